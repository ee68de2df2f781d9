/*
 * Lists the recent-message summaries from MsgBLL for a teacher, with search, per-row navigation,
 * long-press delete and pull-to-load-more. The list is reloaded into mMsgList on every resume and
 * whenever onReceivedNewMsg fires, and each display change rebuilds a RecentAdapter around either
 * that list or a filtered copy. Load-more runs in a fixed order: onLoadMore records the smallest
 * message id, a delayed post sends GetDataSuc to MessageHandler, and LoadMorData appends older
 * rows, re-sorts, redraws and scrolls back to that id. Two preference flags mark when this screen
 * is in the foreground.
 */
package com.selrebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selrebex.activity.msg.AlertNoticeActivity;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.activity.msg.CourseDetailActivity;
import com.selrebex.activity.msg.OperationNoticeActivity;
import com.selrebex.activity.msg.SchoolNoticeActivity;
import com.selrebex.activity.teacher.SelectTeacherContactsActivity;
import com.selrebex.adapter.RecentAdapter;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.RecentMsg;
import com.selrebex.model.User;
import com.selrebex.utils.MatchSearch;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.widget.ClearEditText;
import com.selrebex.widget.XListView;

import java.util.LinkedList;

public class TeacherNewMsgActivity extends MainBaseActivity implements
		XListView.IXListViewListener {
	private RecentAdapter mAdapter;
	private EditText mClearEditText;

	/**
	 * Holds the full unfiltered list; filterData reads it, and initData replaces it rather than
	 * clearing it.
	 */
	private LinkedList<RecentMsg> mMsgList = new LinkedList<RecentMsg>();
	private ImageButton mTeatcher_btn;
	private XListView mListView;
	private TextView txtTitle;
	private Handler mHandler;

	public static final int GetDataSuc = 1;

	private Handler messageHandler;
	/**
	 * Smallest message id seen when the last load-more started; LoadMorData passes it to MsgBLL
	 * and scrolls back to the row that has it.
	 */
	private int lastLoadMoreMsgId=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_activity);

		// The soft keyboard stays hidden on entry even though the search box is on screen.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		setMainIsRun();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume shows the full list, not the last search result, until the
		// search text changes again.
		initData();
		setMainIsRun();
	}

	@Override
	protected void onStop() {
		super.onStop();
		setMainIsStop();
	}

	private void setMainIsRun() {
		// Marks this screen as running and the chat screen as not running; onStop clears only the
		// first flag.
		PreferencesUtils.setBooleanPreference(this, "mainIsRuning", true);
		PreferencesUtils.setBooleanPreference(this, "talkIsRuning", false);
	}

	private void setMainIsStop() {
		PreferencesUtils.setBooleanPreference(this, "mainIsRuning", false);
	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.info_title);
		txtTitle.setText(R.string.main_newmsg);

		mClearEditText = (EditText) findViewById(R.id.search);

		// 使用自定义的EditText
		mClearEditText = (ClearEditText) findViewById(R.id.search);

		mTeatcher_btn = (ImageButton) findViewById(R.id.info_btn);
		// 给EditText添加内容监听
		mClearEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Every edit re-runs the filter on the whole text, so deleting characters widens the
			// result again.
			public void afterTextChanged(Editable s) {
				filterData(mClearEditText.getText().toString());
			}
		});

		// 让该EditText失去焦点
		TextView notUseView = (TextView) findViewById(R.id.text_notuse);
		notUseView.requestFocus();

		mTeatcher_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TeacherNewMsgActivity.this,
						SelectTeacherContactsActivity.class);
				startActivity(intent);
			}
		});

		mListView = (XListView) findViewById(R.id.lv_recent);
		setXListView();
		ItemOnLongClick();
		// 最近联系人列表事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				RecentMsg entity;
				// The row as shown (the search may have filtered the list), past the list header.
				entity = (RecentMsg) arg0.getItemAtPosition(arg2);
				// Only non-Talk rows with unread items are marked read here, by type alone,
				// passing 0 for both other arguments.
				if (entity.getMsgType() != ConstantsConfig.MsgType.Talk
						&& entity.getUnReadCount() > 0)
					MsgBLL.setMsgHasRead(entity.getMsgType(), 0, 0);

				if (entity.getMsgType() == ConstantsConfig.MsgType.Exam
						|| entity.getMsgType() == ConstantsConfig.MsgType.Evel
						|| entity.getMsgType() == ConstantsConfig.MsgType.Work) {
					Intent intent = new Intent(TeacherNewMsgActivity.this,
							OperationNoticeActivity.class);
					intent.putExtra("msgType", entity.getMsgType());
					startActivity(intent);

				} else if (entity.getMsgType() == ConstantsConfig.MsgType.Talk) // 个人消息
				{
					// The chat screen receives a User built from the row's fields, passed as the
					// serializable extra "obj".
					User talkUser = new User();
					talkUser.setUserId(entity.getUserId());
					talkUser.setNickname(entity.getNickName());
					talkUser.setClassId(entity.getClassId());
					talkUser.setFullName(entity.getFullName());
					talkUser.setUserType(entity.getUserType());
					talkUser.setIsForPresident(entity.getIsForPresident());

					Bundle bundle = new Bundle();
					bundle.putSerializable("obj", talkUser);

					Intent intent = new Intent(TeacherNewMsgActivity.this,
							ChatActivity.class);

					intent.putExtras(bundle);
					startActivity(intent);
				} else if (entity.getMsgType() == ConstantsConfig.MsgType.Inform) {
					Intent intent = new Intent(TeacherNewMsgActivity.this,
							SchoolNoticeActivity.class);
					startActivity(intent);
				} else if (entity.getMsgType() == ConstantsConfig.MsgType.Safe) {
					Intent intent = new Intent(TeacherNewMsgActivity.this,
							AlertNoticeActivity.class);
					startActivity(intent);
				} else if (entity.getMsgType() == ConstantsConfig.MsgType.Course) {
					Intent intent = new Intent(TeacherNewMsgActivity.this,
							CourseDetailActivity.class);
					startActivity(intent);
				}

			}
		});
		setHandler();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		LinkedList<RecentMsg> filterDateList = new LinkedList<RecentMsg>();

		if (filterStr == null || filterStr.equals("")) {
			// With empty text the adapter wraps mMsgList itself, not a copy.
			filterDateList = mMsgList;
		} else {
			for (RecentMsg sortModel : mMsgList) {
				String name = sortModel.getNickName();
				// Rows with a null nickname never match a non-empty search.
				if (name == null) continue;
				// It matches on plain substring, capital initials or pinyin.
				if (name.contains(filterStr)
						|| MatchSearch.containsUpLetters(name, filterStr)
						|| MatchSearch.containsPinyin(name, filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// When nothing matches, the list shows no rows.
		if (filterDateList != null) {
			mAdapter = new RecentAdapter(TeacherNewMsgActivity.this,
					filterDateList);
			mListView.setAdapter(mAdapter);
		}
	}

	public void initData() {
		mMsgList = MsgBLL.getNewRecentMsgList();
		initListView();
	}

	public void initListView() {
		// An empty list hides the view and keeps whatever adapter was set before.
		if (mMsgList.size() > 0) {
			mAdapter = new RecentAdapter(TeacherNewMsgActivity.this, mMsgList);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
	}

	private void ItemOnLongClick() {
		// 列表长按事件
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				final RecentMsg item = (RecentMsg) arg0.getItemAtPosition(arg2);
				new AlertDialog.Builder(
						TeacherNewMsgActivity.this)
						.setTitle(item.getNickName())
						.setIcon(android.R.drawable.ic_delete)
						.setItems(R.array.arrcontent,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										String[] array = getResources()
												.getStringArray(
														R.array.arrcontent);
										// Deletion runs only when the chosen entry's text equals
										// the delete label, so other entries in R.array.arrcontent
										// do nothing.
										if (array[which].equals("删除")) {
											// The row is removed locally, then from MsgBLL;
											// initData then reloads from MsgBLL, so the store's
											// state is what finally shows.
											mMsgList.remove(item);
											MsgBLL.removeRecentMsg(
													item.getMsgType(),
													item.getUserId(),
													item.getIsForPresident());
											initData();
											MsgBLL.notifyMsgTotalUnreadCountChanged();
										}
									}
								}).show();
				// Returning true consumes the long press, so the item click listener does not fire
				// as well.
				return true;
			}

		});
	}

	@Override
	public void onReceivedNewMsg() {
		initData();

	}

	private void setXListView() {

		mListView.setXListViewListener(this);

		// Both gestures call back into this activity through IXListViewListener.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true); // 刷新

	}

	private void setHandler() {
		// Both handlers are created in onCreate on the main thread, so the delayed load and
		// LoadMorData run there and may touch views.
		mHandler = new Handler();
		Looper looper = Looper.myLooper();
		messageHandler = new MessageHandler(looper);
	}

	private void onLoad() {
		mListView.stopRefresh();
		// Both indicators are stopped because onLoad is shared by refresh and load-more.
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	private int getMinMsgId() {
		// On an empty list the result stays Integer.MAX_VALUE, which onLoadMore treats as nothing
		// to load; for ids 42, 17 and 30 it returns 17.
		int minMsgId = Integer.MAX_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() < minMsgId) {
				minMsgId = mMsgList.get(i).getMsgId();
			}
		}
		return minMsgId;
	}

	@Override
	public void onRefresh() {

		// Pull-to-refresh only stops the indicator; new rows come from onResume or
		// onReceivedNewMsg.
		onLoad();
	}

	public void LoadMorData() {

		LinkedList<RecentMsg> moreMsgList = MsgBLL
				.getOldRecentList(lastLoadMoreMsgId);
		if (moreMsgList.size() > 0) {
			for (RecentMsg msg : moreMsgList) {
				mMsgList.add(msg);
			}
			MsgBLL.sortRecentMsgByMsgId(mMsgList, false);
			initListView();
			setXListViewPositon();
		}
		// Indicators are stopped whether or not older rows came back.
		onLoad();
	}

	private void setXListViewPositon() {
		if (mMsgList.size() > 0) {

			int index = getMsgIndex();
			mListView.setSelection(index);
		}
	}

	private int getMsgIndex() {
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() == lastLoadMoreMsgId)
				return i;
		}
		// Falls back to the top when no row has lastLoadMoreMsgId.
		return 0;
	}

	@Override
	public void onLoadMore() {
		lastLoadMoreMsgId = getMinMsgId();
		if (lastLoadMoreMsgId == Integer.MAX_VALUE) {
			onLoad();
			return;
		}
		// The 2000 ms delay keeps the load-more indicator visible before LoadMorData runs.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				message.what = GetDataSuc;
				messageHandler.sendMessage(message);
			}
		}, 2000);
	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == GetDataSuc) {
				LoadMorData();
			}

		}
	}

}
