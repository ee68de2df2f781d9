/*
 * Shows a teacher's list of assessment messages in a pull-to-refresh list and opens
 * AssessDetailActivity for a tapped row or for the assign button. Each resume rebuilds the list
 * from MsgBLL's stored messages. Pulling down or up records an anchor message id, waits two
 * seconds, then asks Api for newer or older messages from that anchor. Fetched messages are saved
 * through MsgBLL, and a GetDataSuc message to messageHandler makes initData reload the list and
 * scroll to the anchor. isRefresh, set just before each fetch, tells the fetch and getMsgIndex
 * which anchor to use.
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
import com.selrebex.adapter.TeacherAssessAdapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class AssessListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Button mBtnBack;
	private XListView mListView;
	private Handler mHandler;
	/**
	 * Built in setHandler with the looper of the thread running onCreate, so initData called from
	 * the network callback runs on that thread.
	 */
	private Handler messageHandler;
	private List<Msg> mMsgList = new ArrayList<Msg>();
	/**
	 * Newest id seen at the last pull-down, reused by getMsgIndex to restore the scroll position.
	 */
	private int lastRefreshMsgId = 0;
	private int lastLoadMoreMsgId = 0;
	public final static int GetDataSuc = 1;
	private boolean isRefresh;
	private Button mBtnAssign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_assesslist_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnAssign = (Button) findViewById(R.id.btn_save);
		mBtnBack.setOnClickListener(this.listener);
		mBtnAssign.setOnClickListener(this.listener);

		mListView = (XListView) findViewById(R.id.lvList);
		setXListView();
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Bundle bundle = new Bundle();
						// position 0 is the list header
						Msg model = mMsgList.get(arg2 - 1);
						bundle.putSerializable("obj", model);
						Intent intentChild = new Intent(
								AssessListActivity.this,
								AssessDetailActivity.class);
						intentChild.putExtras(bundle);
						startActivity(intentChild);
					}
				});
		setHandler();
	}

	private void setXListView() {
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void setHandler() {
		mHandler = new Handler();
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
	}

	@Override
	protected void onResume() {
		// Reloading on every resume also picks up changes made in the detail screen before
		// returning here.
		initData();
		super.onResume();
	}

	private void initData() {
		// Replaces the list object, so the item click handler always indexes the list the adapter
		// currently shows.
		mMsgList = MsgBLL.getMsgList(ConstantsConfig.MsgType.Evel, 0, 0);
		assessAdapter = new TeacherAssessAdapter(this, mMsgList);
		mListView.setAdapter(assessAdapter);
		setXListViewPositon();

	}

	private void setXListViewPositon() {
		if (mMsgList.size() > 0) {
			int index = getMsgIndex();
			mListView.setSelection(index);
		}
	}

	private int getMsgIndex() {
		// Falls back to row 0 when the anchor id is absent, as on first load when both anchors are
		// still 0.
		int msgId = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() == msgId)
				return i;
		}
		return 0;
	}

	public void onRefresh() {
		lastRefreshMsgId = getMaxMsgId();
		// An empty list leaves the MIN_VALUE sentinel, so there is no anchor to query from and
		// only the spinner is stopped.
		if (lastRefreshMsgId == Integer.MIN_VALUE) {
			onLoad();
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					// Set inside the runnable so GetMsgFromServer and the later getMsgIndex read
					// the matching anchor.
					isRefresh = true;
					GetMsgFromServer();
				}
			}, 2000);
		}
	}

	public void onLoadMore() {
		lastLoadMoreMsgId = getMinMsgId();
		// An empty list leaves the MAX_VALUE sentinel, so loading more just stops the footer.
		if (lastLoadMoreMsgId == Integer.MAX_VALUE) {
			onLoad();
		} else {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					isRefresh = false;
					GetMsgFromServer();
				}
			}, 2000);
		}
	}

	private void GetMsgFromServer() {
		// Refresh sends the newest id with the newest messages in descending order, while load-more
		// sends the oldest id with the older ones in ascending order. With ids 7, 3 and 9, refresh
		// anchors on 9 and load-more on 3.
		int msgId = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		int getNext = isRefresh ? ConstantsConfig.MsgQuery.New : ConstantsConfig.MsgQuery.Old;
		int msgdir = isRefresh ? ConstantsConfig.MsgOrder.Desc : ConstantsConfig.MsgOrder.Asc;
		Api.getMyMsgList(new IApiCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {
				List<Msg> myMsgList = MsgBLL.GetMyMsgListFromJson(result);
				// The list is reloaded only when something new arrived, but onLoad below runs
				// either way to end both indicators.
				if (myMsgList.size() > 0) {
					for (Msg msg : myMsgList) {
						MsgBLL.saveMsg(msg);
					}
					Message message = Message.obtain();
					message.what = GetDataSuc;
					messageHandler.sendMessage(message);
				}
				onLoad();
			}

			@Override
			public void onFailure(Throwable error) {
				// A failed request still ends both indicators so the list is not left spinning.
				onLoad();
			}
		}, false, msgId, ConstantsConfig.MsgType.Evel, getNext, msgdir, 0, 0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Sets the fixed header time label after any finished or skipped load.
		mListView.setRefreshTime("刚刚");
	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GetDataSuc) {
				initData();
			}
		}

	}

	private int getMinMsgId() {
		// MAX_VALUE acts as the empty-list sentinel; with ids 7, 3 and 9 the loop ends at 3.
		int msgId = Integer.MAX_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() < msgId)
				msgId = mMsgList.get(i).getMsgId();
		}
		return msgId;
	}

	private int getMaxMsgId() {
		// MIN_VALUE acts as the empty-list sentinel; with ids 7, 3 and 9 the loop ends at 9.
		int msgId = Integer.MIN_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() > msgId)
				msgId = mMsgList.get(i).getMsgId();
		}
		return msgId;
	}
	
	private TeacherAssessAdapter assessAdapter;
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.reback_btn:
				finish();
				break;
			// Opens the detail screen without an obj extra, unlike a row tap.
			case R.id.btn_save:{
				Intent intent = new Intent(AssessListActivity.this,AssessDetailActivity.class);
				startActivity(intent);
				break;
			}
			}//end switch
		}
	};

	

}
