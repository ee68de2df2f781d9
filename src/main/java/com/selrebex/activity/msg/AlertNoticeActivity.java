/*
 * Shows the stored messages of the Safe type in a pull-to-refresh list and fetches newer or older
 * ones from the server on request. initData reads the store, binds a new adapter and scrolls to a
 * remembered row. onRefresh and onLoadMore record the newest or oldest id on screen and, two
 * seconds later, call GetMsgFromServer. A non-empty reply is saved through MsgBLL, then a
 * GetDataSuc message makes messageHandler rerun initData, so the list is rebuilt from the store
 * rather than from the reply itself.
 */
package com.selrebex.activity.msg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.AlertNoticeAdapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.widget.XListView;

import java.util.List;

/**
 * 平安校园
 * 
 */
public class AlertNoticeActivity extends BaseActivity implements
		XListView.IXListViewListener {
	public static final int NEW_MESSAGE = 0;
	/**
	 * MessageHandler treats this code as a signal that the store changed and the list must be
	 * reloaded; it ignores every other code.
	 */
	public static final int GetDataSuc = 1;

	private List<Msg> mMsgList;
	private TextView mTitle;
	private XListView mListView;
	private TextView mEmpty;
	private AlertNoticeAdapter mAdapter;
	private Button reback_btn;
	private Handler messageHandler;
	private Handler mHandler;
	private boolean isRefresh;
	/**
	 * Both ids start at 0 and isRefresh starts false, so the first initData looks for id 0 in
	 * getMsgIndex and otherwise falls back to row 0.
	 */
	private int lastRefreshMsgId = 0;
	private int lastLoadMoreMsgId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
		initData();
	}

	private void initView() {
		mEmpty = (TextView) findViewById(R.id.empty);
		mTitle = (TextView) findViewById(R.id.ope_title);
		mTitle.setText("平安校园");

		reback_btn = (Button) findViewById(R.id.reback_btn);
		reback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = (XListView) findViewById(R.id.list_work);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}

		});
		setXListView();
		setHandler();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each call rereads the whole list and replaces mMsgList and the adapter instead of
		// appending to them.
		mMsgList = MsgBLL.getMsgList(ConstantsConfig.MsgType.Safe, 0, 0);// 平安校园
		if (mMsgList.size() > 0) {
			mAdapter = new AlertNoticeAdapter(this, mMsgList);
			mListView.setAdapter(mAdapter);
			mEmpty.setVisibility(View.GONE);
		} else {
			// 如果没有数据
			mListView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}
		setXListViewPositon();
	}

	private void setXListView() {
		// 设置监听器
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void setHandler() {
		mHandler = new Handler();
		// messageHandler is bound to the looper of the thread running onCreate, so reloads queued
		// from the API callback run on that thread.
		Looper myLooper = Looper.myLooper();
		messageHandler = new MessageHandler(myLooper);
	}

	@Override
	public void onRefresh() {
		// An empty list gives MIN_VALUE, which leaves no id to send, so the spinner is simply
		// stopped.
		this.lastRefreshMsgId = getMaxMsgId();
		if (this.lastRefreshMsgId == Integer.MIN_VALUE) {
			onLoad();
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isRefresh is set only when the delayed task fires. getMsgIndex reads it again
				// after the reload to pick which remembered id to scroll to.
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
		// A refresh sends the newest id, a load-more the oldest. The fixed type matches the local
		// read in initData.
		int msgid = isRefresh ? lastRefreshMsgId : lastLoadMoreMsgId;
		int getNext = isRefresh ? ConstantsConfig.MsgQuery.New : ConstantsConfig.MsgQuery.Old;
		int msgdir = isRefresh ? ConstantsConfig.MsgOrder.Desc : ConstantsConfig.MsgOrder.Asc;
		Api.getMyMsgList(new IApiCallBack() {

			@Override
			public void onSuccess(String data) {
				List<Msg> list = MsgBLL.GetMyMsgListFromJson(data);
				if (list.size() > 0) {
					for (Msg msg : list) {
						MsgBLL.saveMsg(msg);
					}
					Message message = Message.obtain();
					message.what = GetDataSuc;
					messageHandler.sendMessage(message);
				}
				// The indicators stop whether or not anything arrived; an empty reply saves
				// nothing and sends no reload.
				onLoad();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable error) {
				onLoad();
			}

		}, false, msgid, ConstantsConfig.MsgType.Safe, getNext, msgdir, 0, 0);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Linear scan that returns MAX_VALUE for an empty list, which is the value onLoadMore checks
	 * for; for ids 7, 10 and 12 it returns 7.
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
			// For example, a refresh from ids 7, 10 and 12 remembers 12; after the reload the list
			// is scrolled to whichever row now holds 12.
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
