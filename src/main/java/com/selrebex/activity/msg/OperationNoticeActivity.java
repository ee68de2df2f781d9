/*
 * Lists stored messages of the type given by the "msgType" extra in a pull-to-refresh list, and
 * fetches newer or older messages of that type from the server. initData reads the store into a
 * new adapter and scrolls to a remembered row. onRefresh and onLoadMore record the newest or
 * oldest id shown; two seconds later GetMsgFromServer asks for the next page. A non-empty reply is
 * saved, then messageHandler reruns initData, so the list is rebuilt from the store.
 */
package com.selrebex.activity.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.OperationNoticeAdapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.widget.XListView;

import java.util.List;

/**
 * 作业通知&考试成绩
 * 
 */
public class OperationNoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * MessageHandler reads this code as a reload signal; any other code is ignored.
	 */
	public static final int GetDataSuc = 1;

	private List<Msg> mMsgList;
	/**
	 * This is only a default; onCreate overwrites it before any view or query uses it.
	 */
	private int mMsgType = ConstantsConfig.MsgType.Undefined;// 区分是作业还是考试
	private TextView mTitle;
	private XListView mListView;
	private TextView mEmpty;
	private OperationNoticeAdapter mAdapter;
	private Button reback_btn;
	private Handler messageHandler;
	private Handler mHandler;
	private boolean isRefresh;
	/**
	 * Both ids stay zero until the first pull, so the first initData searches for id 0 and falls
	 * back to row 0.
	 */
	private int lastRefreshMsgId = 0;
	private int lastLoadMoreMsgId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_activity);
		AppApplication.getInstance().addActivity(this);
		// Defaults to homework when the intent carries no msgType. The value picks the title, the
		// local query and the server request.
		mMsgType = this.getIntent().getIntExtra("msgType", ConstantsConfig.MsgType.Work);
		initView();
		initData();
	}

	private void initView() {
		mEmpty = (TextView) findViewById(R.id.empty);
		mTitle = (TextView) findViewById(R.id.ope_title);
		// The title follows the resolved type, and anything other than Work or Exam gets the third
		// title.
		if (mMsgType == ConstantsConfig.MsgType.Work) {
			mTitle.setText("作业通知");
		} else if (mMsgType == ConstantsConfig.MsgType.Exam) {
			mTitle.setText("考试成绩");
		} else {
			mTitle.setText("在校表现评价");
		}

		reback_btn = (Button) findViewById(R.id.reback_btn);
		reback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.list_work);
		setXListView();
		setHandler();
	}

	private void setXListView() {
		// 设置监听器
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void setHandler() {
		mHandler = new Handler();
		// messageHandler uses the looper of the thread running onCreate, so reload messages sent
		// from the API callback are handled there.
		Looper myLooper = Looper.myLooper();
		messageHandler = new MessageHandler(myLooper);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mMsgList = MsgBLL.getMsgList(mMsgType, 0, 0);
		if (mMsgList.size() > 0) {
			mAdapter = new OperationNoticeAdapter(this, mMsgList, this);
			mListView.setAdapter(mAdapter);
			mEmpty.setVisibility(View.GONE);
		} else {
			// 如果没有数据
			mListView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}
		setXListViewPositon();
	}

	@Override
	public void onRefresh() {
		// MIN_VALUE means the list is empty and there is no id to page from, so the indicator is
		// stopped straight away.
		this.lastRefreshMsgId = getMaxMsgId();
		if (this.lastRefreshMsgId == Integer.MIN_VALUE) {
			onLoad();
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isRefresh is set only when the delayed task fires, and getMsgIndex reads it
				// again after the reload.
				isRefresh = true;
				GetMsgFromServer();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		this.lastLoadMoreMsgId = getMinMsgId();
		if (this.lastLoadMoreMsgId == Integer.MAX_VALUE) {
			onLoad();
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh = false;
				GetMsgFromServer();
			}
		}, 2000);
	}

	private void GetMsgFromServer() {
		// A refresh sends the newest id, a load-more the oldest. Both ask for the same mMsgType.
		int msgid = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		int getNext = isRefresh ? ConstantsConfig.MsgQuery.New : ConstantsConfig.MsgQuery.Old;
		int msgdir = isRefresh ? ConstantsConfig.MsgOrder.Desc : ConstantsConfig.MsgOrder.Asc;
		Api.getMyMsgList(new IApiCallBack() {

			@Override
			public void onSuccess(String data) {
				List<Msg> list = MsgBLL.GetMyMsgListFromJson(data);
				// An empty reply saves nothing and sends no reload, but the indicators are still
				// stopped below.
				if (list.size() > 0) {
					for (Msg msg : list) {
						MsgBLL.saveMsg(msg);
					}
					Message message = Message.obtain();
					message.what = GetDataSuc;
					messageHandler.sendMessage(message);
				}
				onLoad();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable error) {
				onLoad();
			}

		}, false, msgid, mMsgType, getNext, msgdir, 0, 0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		// Both indicators are stopped because one helper ends either kind of pull.
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Returns MAX_VALUE for an empty list, which is the value onLoadMore tests; for ids 20, 8 and
	 * 15 it returns 8.
	 */
	private int getMinMsgId() {
		int Id = Integer.MAX_VALUE;

		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() < Id) {
				Id = mMsgList.get(i).getMsgId();
			}
		}
		return Id;
	}

	private int getMaxMsgId() {
		int Id = Integer.MIN_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() > Id) {
				Id = mMsgList.get(i).getMsgId();
			}
		}
		return Id;
	}

	// 获取指定消息的索引
	private int getMsgIndex() {
		// 下拉刷新Msg,显示已更新Msg最后一
		// 如果是上拉加载Msg，显示上一次浏览Msg的第一个
		int Id = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() == Id) {
				return i;
			}
		}
		// An id that is not in the list, such as the initial 0, selects the first row.
		return 0;
	}

	// 显示指定消息
	private void setXListViewPositon() {
		if (mMsgList.size() > 0) {
			int index = getMsgIndex();
			// For example, a load-more from ids 20, 15 and 8 remembers 8; after older messages are
			// stored and the list rebuilt, the view is scrolled to the row holding 8.
			mListView.setSelection(index);
		}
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
}
