/*
 * Shows work-type messages from the local store in a pull-to-refresh XListView and fetches newer
 * or older ones from the server. onResume calls initData, which rereads the store via
 * MsgBLL.getMsgList, binds a new TeacherWorkAdapter and scrolls to the last anchor id. A pull down
 * anchors on the largest loaded id and a pull up on the smallest; after a 2 second delay
 * GetMsgFromServer requests messages past that id, saves any that arrive, and signals
 * MessageHandler to run initData again. isRefresh and the two last*MsgId fields are the state
 * shared by the request, the reload and the scroll positioning.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.TeacherWorkAdapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends BaseActivity implements XListView.IXListViewListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_workdlist_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private Button mBtnBack,mBtnAssign;
	private TeacherWorkAdapter workAdapter;
	private XListView mListView;
	private Handler mHandler;
	private List<Msg> mMsgList = new ArrayList<Msg>();
	/**
	 * Message what value that MessageHandler answers by reloading from the store.
	 */
	public static final int GetDataSuc = 1;
	private int lastRefreshMsgId = 0;
	private int lastLoadMoreMsgId = 0;
	private Handler messageHandler;
	/**
	 * Set just before each fetch; chooses which anchor id getMsgIndex and GetMsgFromServer use.
	 */
	private boolean isRefresh;

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			case R.id.btn_save:
				Intent intent =new Intent(WorkListActivity.this,WorkDetailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnAssign = (Button) findViewById(R.id.btn_save);
		mBtnBack.setOnClickListener(listener);
		mBtnAssign.setOnClickListener(listener);
		mListView = (XListView) findViewById(R.id.lvList);
		setXListView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle(); 
				// The clicked position minus one indexes mMsgList, so position 1 opens the first
				// message; the Msg goes to WorkDetailActivity as a Serializable extra under obj.
				Msg model=mMsgList.get(arg2-1);
				bundle.putSerializable("obj", model);
				Intent intentChild=new Intent(WorkListActivity.this,WorkDetailActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
			}
		});
		setHandler();		
	}

	private void setXListView() {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);// 启用加载
		mListView.setPullRefreshEnable(true);
	}

	private void setHandler() {
		mHandler = new Handler();
		Looper looper = Looper.myLooper();
		// Called from onCreate, so this is the main thread's looper and the initData run by a
		// message happens on the UI thread.
		messageHandler = new MessageHandler(looper);
	}

	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}

	private void initData() {		
		// The list is rebuilt from the store on each resume and after each non-empty fetch,
		// replacing both mMsgList and the adapter.
		mMsgList = MsgBLL.getMsgList(ConstantsConfig.MsgType.Work,
				0, 0);
		workAdapter = new TeacherWorkAdapter(this, mMsgList);
		mListView.setAdapter(workAdapter);
		setXListViewPositon();
	}

	private void setXListViewPositon() {
		if (mMsgList.size() > 0) {
			int index = getMsgIndex();
			mListView.setSelection(index);
		}
	}

	/**
	 * Returns the row holding the last fetch's anchor id, or 0 when absent; before any fetch both
	 * anchors are 0, so the top row is used unless a message has id 0.
	 */
	private int getMsgIndex() {
		int msgId = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() == msgId) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onRefresh() {
		// With no messages loaded the max stays Integer.MIN_VALUE, so the indicator is stopped and
		// no request is sent.
		lastRefreshMsgId = getMaxMsgId();
		if (lastRefreshMsgId == Integer.MIN_VALUE) {
			onLoad();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isRefresh = true;
					GetMsgFromServer();
				}
			}, 2000);
		}

	}

	@Override
	public void onLoadMore() {
		lastLoadMoreMsgId = getMinMsgId();
		// An empty list leaves Integer.MAX_VALUE and is handled the same way.
		if (lastLoadMoreMsgId == Integer.MAX_VALUE) {
			onLoad();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isRefresh = false;
					GetMsgFromServer();
				}
			}, 2000);
		}
	}

	private void GetMsgFromServer() {
		// A refresh starts from the newest id and a load-more from the oldest; getNext and msgdir
		// switch with the mode.
		int gotoMsgId = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		int getNext = isRefresh ? ConstantsConfig.MsgQuery.New : ConstantsConfig.MsgQuery.Old;
		int msgdir = isRefresh ? ConstantsConfig.MsgOrder.Desc : ConstantsConfig.MsgOrder.Asc;
		Api.getMyMsgList(new IApiCallBack() {

			public void onStart() {

			}

			public void onSuccess(String result) {
				List<Msg> msgList = MsgBLL.GetMyMsgListFromJson(result);
				// Only a non-empty reply is saved and triggers a reload; onLoad runs either way so
				// the pull indicators stop.
				if (msgList.size() > 0) {
					for (Msg model : msgList) {
						MsgBLL.saveMsg(model);
					}				
					Message message = Message.obtain();
					message.what = GetDataSuc;
					// Posting through messageHandler makes initData run on the looper captured in
					// setHandler rather than in the callback.
					messageHandler.sendMessage(message);
				}
				onLoad();
			}

			public void onFailure(Throwable error) {
				onLoad();
			}

		}, false, gotoMsgId, ConstantsConfig.MsgType.Work, getNext, msgdir, 0, 0);
	}

	/**
	 * Stops both indicators, since either pull may have started the request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private int getMinMsgId() {
		int minId = Integer.MAX_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() < minId) {
				minId = mMsgList.get(i).getMsgId();
			}
		}
		return minId;
	}

	private int getMaxMsgId() {
		int maxId = Integer.MIN_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() > maxId) {
				maxId = mMsgList.get(i).getMsgId();
			}
		}
		return maxId;
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg.what == GetDataSuc) {
				initData();
			}
		}
	}

}
