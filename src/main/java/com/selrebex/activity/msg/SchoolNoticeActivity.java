/*
 * Shows inform-type messages from local storage in a pull-to-refresh list and opens a detail
 * screen for a tapped one. Pulling down or up waits two seconds, then asks the server for messages
 * newer than the highest stored id or older than the lowest. Fetched messages are saved locally,
 * and a GetDataSuc message makes initData rebuild the list from storage and scroll to the anchor
 * message. isRefresh and the two lastXMsgId fields carry the direction and the anchor id from the
 * gesture to the request and to the scroll. onLoad closes both list indicators on every outcome:
 * success, failure, or an empty list with no anchor.
 */
package com.selrebex.activity.msg;

import android.content.Intent;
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
import com.selrebex.adapter.SchoolNoticeAdapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.widget.XListView;

import java.util.List;

public class SchoolNoticeActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView mListView;
	private Button reback_btn;
	private Handler mHandler;
	private SchoolNoticeAdapter mAdapter;
	private TextView mEmpty;
	public static final int GetDataSuc = 1;
	private Handler messageHandler;
	private List<Msg> mMsgList;
	private boolean isRefresh;
	/**
	 * Anchor ids for the last pull; they stay 0 until the first pull, so the first getMsgIndex
	 * call looks for id 0.
	 */
	private int lastRefreshMsgId = 0;
	private int lastLoadMoreMsgId = 0;

	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.school_notice_activity);
		AppApplication.getInstance().addActivity(this);
		
		initView();
		initData();
	}

	private void initView()
	{
		mEmpty = (TextView)findViewById(R.id.empty);
		reback_btn = (Button)findViewById(R.id.reback_btn);
		reback_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView = (XListView)findViewById(R.id.list_work);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
			{	
				// position is offset by the list header
				Msg item = mMsgList.get(position-1);
				Intent noticeInt = new Intent(SchoolNoticeActivity.this, SchoolNoticeDetailActivity.class);
				noticeInt.putExtra("msgId", item.getMsgId());
				noticeInt.putExtra("title", item.getMsgTitle());
				startActivity(noticeInt);
			}
		});
		setXListView();
		setHandler();
	}

	private void initData()
	{
		// Every call replaces mMsgList and builds a new adapter from storage, so after a fetch the
		// list shows saved rows, not just the server reply.
		mMsgList = MsgBLL.getMsgList(ConstantsConfig.MsgType.Inform, 0, 0);
		if(mMsgList.size()>0)
		{
			mAdapter = new SchoolNoticeAdapter(this, mMsgList);
			mListView.setAdapter(mAdapter);
			mEmpty.setVisibility(View.GONE);
		}
		else
		{
			mListView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
		}
		setXListViewPositon();
	}

	private void setXListView() 
	{
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}

	private void setHandler()
	{
		mHandler = new Handler();
		Looper myLoop=Looper.myLooper();
		// Bound to the looper of the thread running onCreate, the UI thread, so handleMessage runs
		// initData there even when sendMessage is called from the HTTP callback.
		messageHandler = new MessageHandler(myLoop);
	}

	@Override
	public void onRefresh() 
	{
		// getMaxMsgId returns Integer.MIN_VALUE only when mMsgList is empty, so with no rows there
		// is nothing to ask after and the header just closes.
		lastRefreshMsgId = getMaxMsgId();
		if(lastRefreshMsgId == Integer.MIN_VALUE)
		{
			onLoad();
		}
		else
		{
			// isRefresh is set inside the delayed task, so whichever pull fires last decides the
			// direction used by GetMsgFromServer and getMsgIndex.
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
	public void onLoadMore() 
	{
		// Mirror of onRefresh: Integer.MAX_VALUE means the list is empty.
		lastLoadMoreMsgId = getMinMsgId();
		if(lastLoadMoreMsgId == Integer.MAX_VALUE)
		{
			onLoad();
		}
		else
		{
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isRefresh = false;
					GetMsgFromServer();
				}
			}, 2000);
		}
	}

	private void GetMsgFromServer()
	{
		// For example, refreshing with stored ids 12, 40 and 57 sends 57 with MsgQuery.New and
		// MsgOrder.Desc; loading more sends 12 with Old and Asc.
		int MsgId = isRefresh?lastRefreshMsgId:lastLoadMoreMsgId;
		int getNext = isRefresh?ConstantsConfig.MsgQuery.New:ConstantsConfig.MsgQuery.Old;
		int msgdir = isRefresh?ConstantsConfig.MsgOrder.Desc:ConstantsConfig.MsgOrder.Asc;
		Api.getMyMsgList(new IApiCallBack() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String result) {
				List<Msg> myMsgList = MsgBLL.GetMyMsgListFromJson(result);
				// An empty reply saves nothing and skips the reload, but the indicators still
				// close below.
				if(myMsgList.size()>0)
				{
					for(Msg item : myMsgList)
					{
						MsgBLL.saveMsg(item);
					}
					Message msg=Message.obtain();
					msg.what=GetDataSuc;			
					messageHandler.sendMessage(msg);
				}
				onLoad();
			}
			
			@Override
			public void onFailure(Throwable error) {
				onLoad();
			}
		}, false, MsgId, ConstantsConfig.MsgType.Inform, getNext, msgdir,0,0);
	}

	private void onLoad() 
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private int getMinMsgId()
	{
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) 
		{
			if(mMsgList.get(i).getMsgId() < min)
			{
				min = mMsgList.get(i).getMsgId();
			}
		}
		return min;
	}

	private int getMaxMsgId()
	{
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) 
		{
			if(mMsgList.get(i).getMsgId() > max)
			{
				max = mMsgList.get(i).getMsgId();
			}
		}
		return max;
	}

	private int getMsgIndex()
	{
		// Returns the first position whose id equals the anchor, and 0, the top, when none
		// matches.
		int msgId = isRefresh?lastRefreshMsgId:lastLoadMoreMsgId;
		for (int i = 0; i < mMsgList.size(); i++) 
		{
			if(mMsgList.get(i).getMsgId() == msgId)
			{
				return i;
			}
		}
		return 0;
	}

	private void setXListViewPositon()
	{
		if(mMsgList.size()>0){
			int index = getMsgIndex();
			mListView.setSelection(index);
		}
	}

	class MessageHandler extends Handler
	{
		public MessageHandler(Looper loop)
		{
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case GetDataSuc:
					initData();
					break;

			    default:
			    	break;
			}
		}
	}
}
