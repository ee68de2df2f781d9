/*
 * Runs a one-to-one chat screen: it loads the stored conversation with the user passed in the
 * launch extras, shows it in a pull-to-refresh list, and sends text, voice recordings and pictures
 * to the server. A message is stored locally only after the server returns a positive message id.
 * After that, a Message sent to MessageHandler reloads the list through initAdapter. Pulling the
 * list down asks the server for messages older than the smallest loaded id and reloads while
 * keeping that message in view. onGetNewMsg sorts pushed messages into the current chat and
 * others, then updates read state and counters. A paged emoji panel and a media-type panel share
 * the bottom bar, and the isFaceShow and isMediaTypeShow flags track which one is open.
 */
package com.selrebex.activity.msg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.ChatBaseActivity;
import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.recorditem.FileInfo;
import com.selrebex.adapter.ChatMsgAdapter;
import com.selrebex.adapter.FaceAdapter;
import com.selrebex.adapter.FacePageAdeapter;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.User;
import com.selrebex.utils.CirclePageIndicator;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.JazzyViewPager;
import com.selrebex.utils.JazzyViewPager.TransitionEffect;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.utils.StreamItem;
import com.selrebex.utils.Utils;
import com.selrebex.widget.RecordButton;
import com.selrebex.widget.XListView;
import com.selrebex.widget.XListView.IXListViewListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

/**
 * Receives IXListViewListener callbacks from the message list: onRefresh loads older history, and
 * onLoadMore is left empty.
 */
public class ChatActivity extends ChatBaseActivity implements
		IXListViewListener {
	private LinearLayout faceLinearLayout;
	private TextView mChat_title;
	private ChatMsgAdapter mAdapter;
	private List<Msg> mMsgList = new ArrayList<Msg>();
	private Button mBtnback, mBtnSend;
	private ImageButton mBtnInfo;
	private EditText mSendmessage;
	private JazzyViewPager faceViewPager;
	/**
	 * Indexed modulo its length by addEmotionToEdit, so any non-negative face index maps into the
	 * array.
	 */
	private int[] imageIds = new int[107];
	private XListView mListView;
	private ProgressDialog myProgressDlg = null;
	/**
	 * Index of the emoji page currently selected, kept in step by the indicator's page listener;
	 * it offsets grid positions into the global face index.
	 */
	private int mCurPage = 0;
	private Button myVoiceSwitchBtn;
	private RecordButton myRecordVoiceBtn;
	private Button myAddMedia;
	private View myEditView;
	private User talkUser;
	private View myrl_bottomView;
	/**
	 * Mirrors whether the emoji panel is visible, so the back-key handler can close it without
	 * asking the view.
	 */
	private boolean isFaceShow = false;
	private boolean isMediaTypeShow = false;
	private AppApplication mApp;
	private int isForPresident;
	private LinearLayout mMedia_type;
	private TextView mMedia_face;
	private TextView mMedia_img;
	private TextView mMedia_camera;
	private List<String> keys;
	private Dialog myEmoDialog;
	/**
	 * Bound to the looper of the thread that ran onCreate; network callbacks post to it so
	 * initAdapter runs there.
	 */
	private Handler messageHandler;
	/**
	 * Plain handler used only to delay the server fetch in onRefresh.
	 */
	private Handler mHandler;
	/**
	 * Window attributes captured once in initView; the back-key handler reads its softInputMode.
	 */
	private WindowManager.LayoutParams params;
	private InputMethodManager imm;
	/**
	 * Smallest message id loaded when a refresh starts; it is both the server query anchor and the
	 * row to scroll back to afterwards.
	 */
	private int lastRefreshMsgId;
	private StreamItem myStreamItem;
	public int recentRecMsgId; // 最近一条接收消息的ID，发送时作为父消息ID

   /**
    * First visible position and its top offset, written by myScrollListener once initListSrcoll
    * installs it.
    */
   private int ScrollPos;
   private int ScrollTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity);
		AppApplication.getInstance().addActivity(this);
		Looper myLooper = Looper.myLooper();
		messageHandler = new MessageHandler(myLooper);
		// The keyboard stays hidden on entry until the user taps the input field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Flags elsewhere in the app that a chat screen is running.
		PreferencesUtils
				.setBooleanPreference(ChatActivity.this, "talkIsRuning", true);
		// talkUser must be read before initView, which uses it for the adapter, the title and the
		// message query.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			talkUser = (User) bundle.getSerializable("obj");
			isForPresident = talkUser.getIsForPresident();
		}
		initView();
		initFacePage();
		// 把该聊天对象的消息置为已读
		MsgBLL.setMsgHasRead(ConstantsConfig.MsgType.Talk, talkUser.getUserId(), isForPresident);
	}

	/**
	 * Binds the views and their listeners, chooses the title, copies the emoji keys and finally
	 * loads the stored messages with the list scrolled to the newest.
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		params = getWindow().getAttributes();
		initDir();
		mApp = AppApplication.getInstance();
		mChat_title = (TextView) findViewById(R.id.chat_title);
		mBtnback = (Button) findViewById(R.id.reback_btn);
		mBtnInfo = (ImageButton) findViewById(R.id.info_btn);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mSendmessage = (EditText) findViewById(R.id.et_sendmessage);
		// Consumes the back key only while the keyboard state is visible or the emoji panel is
		// open, closing the panel; otherwise back passes through and the activity handles it.
		mSendmessage.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent key) {
				boolean isHide = false;
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& (params.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || isFaceShow)) {
					faceLinearLayout.setVisibility(View.GONE);
					isFaceShow = false;
					isHide = true;
				}
				return isHide;
			}

		});
		mBtnback.setOnClickListener(listener);
		mBtnInfo.setOnClickListener(listener);
		mBtnSend.setOnClickListener(listener);
		faceLinearLayout = (LinearLayout) findViewById(R.id.face_ll);
		faceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);

		mMedia_type = (LinearLayout) findViewById(R.id.media_type);
		mMedia_face = (TextView) findViewById(R.id.media_face);
		mMedia_img = (TextView) findViewById(R.id.media_img);
		mMedia_camera = (TextView) findViewById(R.id.media_camera);

		mMedia_face.setOnClickListener(listener);
		mMedia_img.setOnClickListener(listener);
		mMedia_camera.setOnClickListener(listener);

		myVoiceSwitchBtn = (Button) findViewById(R.id.btn_voicekeybd);
		myRecordVoiceBtn = (RecordButton) findViewById(R.id.edit_record_btn);
		// A finished recording is sent as an attachment through addRecordContent.
		myRecordVoiceBtn
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
					public void onFinishedRecord(String audioPath) {
						addRecordContent(audioPath);
					}
				});
		myRecordVoiceBtn
				.setOnStartTouchRecordListener(new RecordButton.OnStartTouchRecordListener() {

					@Override
					public void onStartTouchRecord() {
						faceLinearLayout.setVisibility(View.GONE);
						isFaceShow = false;
						isMediaTypeShow = false;
						mMedia_type.setVisibility(View.GONE);// 若正在选择媒体类型也隐藏起来
					}

				});
		myEditView = findViewById(R.id.edit_text_model);
		myAddMedia = (Button) findViewById(R.id.pictures_add_btn);
		myrl_bottomView = findViewById(R.id.rl_bottom);

		myVoiceSwitchBtn.setOnClickListener(listener);
		myAddMedia.setOnClickListener(listener);
		mListView = (XListView) findViewById(R.id.listview);
		// The adapter gets the peer's id; it is also given the list view so it can act on the
		// rows.
		mAdapter = new ChatMsgAdapter(this, this, talkUser.getUserId());
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mAdapter.setListView(mListView);
		// Any touch on the message list closes the keyboard and both bottom panels; returning
		// false lets the list still scroll and handle clicks.
		mListView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				imm.hideSoftInputFromWindow(mSendmessage.getWindowToken(), 0);
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isMediaTypeShow = false;
				mMedia_type.setVisibility(View.GONE);
				return false;
			}
		});
		// Only pull-down refresh is active, and it is the way older history is loaded.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		// 判断是否与校长聊天
		if (isForPresident == 1) {
			mChat_title.setText("校长信箱");
			mBtnInfo.setVisibility(View.GONE);
		} else {
			mBtnInfo.setVisibility(View.VISIBLE);
			mChat_title.setText(talkUser.getFullName()
					+ Utils.GetUserType(talkUser.getUserType()));
		}
		ItemOnLongClick();
		// A snapshot of the face map's keys; the grid later indexes this list and the map's values
		// with the same number, relying on keySet and values of one map iterating in the same
		// order.
		keys = new ArrayList<String>();
		Set<String> keySet = mApp.getFaceMap().keySet();
		keys.addAll(keySet);
		// Must follow ItemOnLongClick and the key copy, and comes after mAdapter exists, because
		// it fills the adapter.
		initAdapter(true);
		mHandler = new Handler();
	}

	/**
	 * Re-reads the whole conversation from local storage and replaces the adapter's data. With
	 * isSetToNew the list jumps past the last row, showing the newest message. Otherwise it
	 * returns to the message that was oldest before a refresh, or to the top when no refresh
	 * anchor exists.
	 */
	public void initAdapter(boolean isSetToNew) {
		mMsgList = getMsgList();
		mAdapter.initMsg(mMsgList);
		closeRequestDialog();
		// With zero or one row there is nothing to scroll, so the selection is left alone.
		if (mAdapter.getCount() > 1) {
			if (isSetToNew) {
				mListView.setSelection(mMsgList.size());
			} else {
				if (lastRefreshMsgId > 0) {
					int lastMsgIdPos = getMsgIndex();
					mListView.setSelection(lastMsgIdPos);
				} else {
					mListView.setSelection(0);
				}
			}
		}
	}

	/**
	 * Linear search for lastRefreshMsgId; if that id is not in the list it yields 0, the top row.
	 */
	private int getMsgIndex() {
		int lastMsgIdPos = 0;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() == lastRefreshMsgId) {
				lastMsgIdPos = i;
				break;
			}
		}
		return lastMsgIdPos;
	}

	/**
	 * Builds six emoji pages, one GridView each, and wires them to the pager and the dot
	 * indicator.
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(lv, faceViewPager); // 添加内容
		faceViewPager.setAdapter(adapter);
		faceViewPager.setCurrentItem(mCurPage);
		// The stored effect index picks from mEffects, so it must lie between 0 and 11.
		faceViewPager.setTransitionEffect(mEffects[PreferencesUtils
				.getFaceEffect(this)]);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(faceViewPager);

		adapter.notifyDataSetChanged();
		faceLinearLayout.setVisibility(View.GONE);
		// The listener goes on the indicator, which forwards page changes from the pager it is
		// bound to; mCurPage must track the page for the face index math.
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * Each page has seven columns; its FaceAdapter receives the page number i.
	 */
	private GridView getGridView(int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 设置GRIDVIEW的点击背景色
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Dragging inside a grid is consumed so a page never scrolls vertically; horizontal swipes
		// go to the pager.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 20 acts as the delete key on every page, and faces sit at 0–19, which
				// is why each page advances the face index by 20.
				if (position == 20) {// 删除键
					int selection = mSendmessage.getSelectionStart();
					String text = mSendmessage.getText().toString();
					if (selection > 0) {
						// The substring runs to the end of the text, so it equals "]" only when
						// the cursor is at the very end right after a ']'; then, if the text holds
						// a '[', everything from the last '[' up to the cursor is removed,
						// otherwise one character before the cursor is removed.
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2) && text.contains("[")) {
							int start = text.lastIndexOf("[");
							int end = selection;
							mSendmessage.getText().delete(start, end);
						} else {
							mSendmessage.getText()
									.delete((selection - 1), selection);
						}
					}
				} else {
					// Global face index, e.g. page 2, cell 5 gives 2 * 20 + 5 = 45, used for both
					// the drawable and the text key.
					int count = mCurPage * 20 + position;
					// 动态添加表情到EditText
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(),
							(Integer) AppApplication.getInstance()
									.getFaceMap().values().toArray()[count]);
					// A decodable drawable is shown as an image span over the key text; if
					// decoding returns null, the plain key is inserted at the cursor instead.
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales to a fixed 40x40; a 60x80 source gives widthScale 0.667 and
						// heightScale 0.5.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 按照新的矩阵缩放图片
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
								rawWidth, rawHeigh, matrix,true);
						ImageSpan imageSpan = new ImageSpan(ChatActivity.this,
								newBitmap);
						// The span covers the key from '[' through ']' inclusive, so the sent text
						// still holds the key while the field shows the picture; this bracket form
						// is what the delete key removes in one step.
						String emojiStr = keys.get(count);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						// Appended at the end of the text, whatever the cursor position.
						spannableString
								.setSpan(
										imageSpan,
										emojiStr.indexOf('['),
										emojiStr.indexOf(']') + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mSendmessage.append(spannableString);
					} else {
						// Rebuilding the text drops existing spans, so earlier emoji in the field
						// show as their keys; the cursor is placed right after the inserted key.
						String ori = mSendmessage.getText().toString();
						int index = mSendmessage.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						// 插入字符串
						stringBuilder.insert(index, keys.get(count));
						mSendmessage.setText(stringBuilder.toString());
						mSendmessage.setSelection(index
								+ keys.get(count).length());
					}
				}
			}
		});

		return gv;
	}

	/**
	 * Returns true only for ACTION_MOVE, which swallows drags while taps still reach the item
	 * click listener.
	 */
	private OnTouchListener forbidenScroll() {
		return new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		};
	}

	public void initDir() {
		FileInfo myFileInfo = new FileInfo(this);
		myFileInfo.mkProjectDirect();
	}

   /**
    * Resets the saved scroll state and starts recording it through myScrollListener.
    */
   public void initListSrcoll(){
     ScrollPos=0;
     ScrollTop=0;
     mListView.setOnScrollListener(myScrollListener);
   }
   
  /**
   * Records where the list stood so it can be restored later.
   */
  OnScrollListener myScrollListener = new OnScrollListener() {
     @Override
     public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
         //do nothing  
     }
   
     @Override
     public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The first visible position is taken only once scrolling stops, but the top offset is
        // updated on every state change.
        if(scrollState==SCROLL_STATE_IDLE){
          //滚动停止时记录第一条可见数据的位置
          ScrollPos=mListView.getFirstVisiblePosition(); 
        }
        // 记录item的顶点位置的偏移量
        ScrollTop=0;
        // getChildAt(0) is null when no rows are laid out, leaving the offset at 0.
        View topView = mListView.getChildAt(0);             
        if (topView!=null)
         ScrollTop=topView.getTop(); 
     }
   };
   
	/**
	 * Loads the stored conversation and marks the first message of each date for a header. Along
	 * the way it records the id of the latest received message, which outgoing messages send as
	 * their parent id.
	 */
	private List<Msg> getMsgList() {
		List<Msg> myArrayList = new ArrayList<Msg>();
		List<Msg> list = MsgBLL.getMsgList(ConstantsConfig.MsgType.Talk, talkUser.getUserId(),
				isForPresident);
		// Reset first so a conversation with no received messages sends parent id 0.
		recentRecMsgId = 0; // 最新一条接收消息记录清零
		if (list.size() > 0) {
			String tempDate = "";
			for (Msg entity : list) {
				// Later entries overwrite earlier ones, so the id kept is the last received,
				// server-known message in list order.
				if (entity.getIsMySend() == 0 && entity.getMsgId() != 0) {
					recentRecMsgId = entity.getMsgId();
				}
				// 时间分组
				if (entity.getMsgTime().length() > 11
						&& !tempDate
								.equals(entity.getMsgTime().substring(0, 11))) {
					// The first 11 characters of the time string act as the date key; if two
					// consecutive messages share it, only the first gets groupDate.
					entity.setGroupDate(entity.getMsgTime().substring(0, 11));
				}
				myArrayList.add(entity);
				// Updated for every message, so each comparison is against the immediately
				// preceding message.
				tempDate=entity.getMsgTime().substring(0, 11);
			}
			return myArrayList;
		}
		return myArrayList;
	}

	/**
	 * 长按事件 复制 删除消息
	 */
	private void ItemOnLongClick() {
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The clicked list position minus one indexes mMsgList, so row 1 maps to the first
				// message.
				final Msg item = mMsgList.get(position - 1);
				new AlertDialog.Builder(ChatActivity.this)
						.setTitle("操作")
						// 设置对话框标题
						.setIcon(android.R.drawable.ic_delete)
						// 设置对话框图标
						.setItems(R.array.chatItems,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										String[] PK = getResources()
												.getStringArray(
														R.array.chatItems);
										// Actions are matched by their label text in
										// R.array.chatItems, so renaming an entry there disables
										// its branch.
										if (PK[i].equals("删除")) {
											// The store drops it when the server answers.
											mMsgList.remove(item);
											Api.removeMsg(item);
											mAdapter.notifyDataSetChanged();
										}
										// 复制
										if (PK[i].equals("复制")) {
											ClipboardManager clipboardManager = (ClipboardManager) ChatActivity.this
													.getSystemService(Context.CLIPBOARD_SERVICE);
											// 将文本内容放到系统剪贴板里。
											clipboardManager.setText(item
													.getMsgContent());
										}
									}
								}).show();
				// Returning false leaves the long press unconsumed after the dialog is shown.
				return false;
			}
		});
	}

	/**
	 * Empty strings are ignored; any other content shows the progress dialog, which initAdapter or
	 * a failure path closes.
	 */
	public void addTextContent(String content) {
		if (!content.equals("")) {
			showRequestDialog("正在发送...");
			sendTextMsg(content);
		}
	}

	/**
	 * Voice recordings go out as an attachment with empty text content.
	 */
	public void addRecordContent(String filePath) {
		if (!filePath.equals("")) {
			showRequestDialog("正在发送...");
			sendAttachMsg(filePath, ConstantsConfig.Type_Record, "");
		}
	}

	public void addPicContent(String filePath) {
		if (!filePath.equals("")) {
			showRequestDialog("正在发送...");
			sendAttachMsg(filePath, ConstantsConfig.Type_Picture, "");
		}
	}

	// 保存发送的信息到本地
	private void saveSendMsg(int msgId, int contentType, String content) {
		// Builds the local copy of a message the server accepted. Name, face, type and class come
		// from the peer, while isMySend = 1 and ownId mark it as sent by the signed-in user.
		Msg msg = new Msg();
		msg.setMsgId(msgId);
		msg.setContentType(contentType);
		msg.setMsgTime(DateUtil.getCurrentDateTime());
		msg.setFaceUrl(talkUser.getUserFace());
		msg.setFullName(talkUser.getFullName());
		// Own messages are stored as already read so they never count as unread.
		msg.setIsMySend(1);
		msg.setIsRead(1);
		msg.setMsgContent(content);
		msg.setMsgType(ConstantsConfig.MsgType.Talk);
		msg.setNickName(talkUser.getNickname());
		msg.setUserId(talkUser.getUserId());
		msg.setOwnId(BaseAppData.getInstance().getUserInfo().getUserId());
		msg.setUserType(talkUser.getUserType());
		msg.setClassId(talkUser.getClassId());
		msg.setIsForPresident(isForPresident);
		// Saved both to the message store and to the recent-contacts entry for this peer.
		MsgBLL.saveMsg(msg);
		MsgBLL.saveRecentMsg(msg);// 插入最新联系人记录或更新
	}

	/**
	 * One click handler for every button; each case closes the panels that would clash with what
	 * it opens.
	 */
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.reback_btn:
				ChatActivity.this.finish();
				break;
			case R.id.info_btn:
				// Opens the contact detail screen on its detail tab with the same user object.
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", talkUser);
				Intent intentInfo = new Intent(ChatActivity.this,
						ContactsInfoActivity.class);
				intentInfo.putExtras(bundle);
				intentInfo.putExtra("tab", 1); // 跳转到详细资料
				ChatActivity.this.startActivity(intentInfo);
				break;
			// Toggles between voice and keyboard input and closes both panels first; the button's
			// image shows the mode the next tap will switch to.
			case R.id.btn_voicekeybd:
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				isMediaTypeShow = false;
				mMedia_type.setVisibility(View.GONE);
				if (myRecordVoiceBtn.getVisibility() != View.VISIBLE) {
					myRecordVoiceBtn.setVisibility(View.VISIBLE);
					myEditView.setVisibility(View.GONE);
					myVoiceSwitchBtn
							.setBackgroundResource(R.drawable.keyboard_text_add_btn);
				} else {
					myRecordVoiceBtn.setVisibility(View.GONE);
					myEditView.setVisibility(View.VISIBLE);
					myVoiceSwitchBtn
							.setBackgroundResource(R.drawable.voice_add_btn);
				}
				break;
			case R.id.pictures_add_btn:
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				// The attach button toggles the media-type panel and always closes the emoji
				// panel.
				if (isMediaTypeShow) {
					isMediaTypeShow = false;
					mMedia_type.setVisibility(View.GONE);
				} else {
					isMediaTypeShow = true;
					mMedia_type.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btn_send:
				if (mSendmessage.getText().toString().length() > 0) {
					// addTextContent must run before the field is cleared, because sendTextMsg
					// reads the content from the field itself.
					addTextContent(mSendmessage.getText().toString());
					mSendmessage.setText("");
					InputMethodManager immr = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					immr.hideSoftInputFromWindow(mSendmessage.getWindowToken(),
							0);
				}
				break;
			case R.id.media_face:
				isMediaTypeShow = false;
				mMedia_type.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(mSendmessage.getWindowToken(), 0);
				// Blocks the UI thread for 80 ms between asking the keyboard to hide and showing
				// the emoji panel.
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				faceLinearLayout.setVisibility(View.VISIBLE);
				isFaceShow = true;
				break;
			case R.id.media_img:
				isMediaTypeShow = false;
				mMedia_type.setVisibility(View.GONE);
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setType("image/*");
				/* 使用Intent.ACTION_GET_CONTENT这个Action */
				intent.setAction(Intent.ACTION_GET_CONTENT);
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 7);
				break;
			case R.id.media_camera:
				isMediaTypeShow = false;
				mMedia_type.setVisibility(View.GONE);
				faceLinearLayout.setVisibility(View.GONE);
				isFaceShow = false;
				// Request code 0 makes onActivityResult treat the result as a camera bitmap.
				Intent intentCamere = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intentCamere, 0);
				// Orientation is freed while the camera runs; onActivityResult locks it back to
				// portrait.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			}
		}
	};

	/**
	 * Ends both pull states of the list and sets its refresh-time label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Smallest message id loaded, e.g. ids 12, 7, 30 give 7; an empty list yields
	 * Integer.MAX_VALUE as a sentinel.
	 */
	private int getMinMsgId() {
		int msgId = Integer.MAX_VALUE;
		for (int i = 0; i < mMsgList.size(); i++) {
			if (mMsgList.get(i).getMsgId() < msgId) {
				msgId = mMsgList.get(i).getMsgId();
			}
		}
		return msgId;
	}

	/**
	 * Pull-down refresh loads messages older than the oldest one shown.
	 */
	@Override
	public void onRefresh() {
		lastRefreshMsgId = getMinMsgId();
		// With nothing loaded there is no anchor, so the refresh indicator is closed at once.
		if (lastRefreshMsgId == Integer.MAX_VALUE) {
			onLoad();
		} else {
			// The server fetch starts two seconds after the pull.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GetMsgFromServer();
				}
			}, 2000);
		}
	}

	// 从服务器获取消息列表
	private void GetMsgFromServer() {
		// Asks for Talk messages older than lastRefreshMsgId with this peer and mailbox flag, in
		// descending order.
		Api.getMyMsgList(new IApiCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String content) {
				// Fetched messages are saved locally, and what = 2 reloads the list from storage
				// keeping lastRefreshMsgId in view; an empty result leaves the list untouched.
				List<Msg> tempListMsg = MsgBLL.GetMyMsgListFromJson(content);
				if (tempListMsg.size() > 0) {
					for (Msg msg : tempListMsg) {
						MsgBLL.saveMsg(msg);
					}
					Message message = Message.obtain();
					message.what = 2;
					messageHandler.sendMessage(message);
				}
				// Runs on success and on failure, so the refresh indicator always closes.
				onLoad();
			}

			@Override
			public void onFailure(Throwable error) {
				onLoad();
			}
		}, false, lastRefreshMsgId, ConstantsConfig.MsgType.Talk, ConstantsConfig.MsgQuery.Old, ConstantsConfig.MsgOrder.Desc, talkUser.getUserId(),
				isForPresident);
	}

	/**
	 * Left empty; initView switches off pull-up loading.
	 */
	@Override
	public void onLoadMore() {
	}

	// 收到新信息 分为两种类型（当前聊天与不是当前聊天）
	@Override
	public void onGetNewMsg(List<Msg> msgList) {
		// Splits incoming messages into this conversation and others. Messages for this chat, or
		// for the open principal's mailbox, are marked read, saved and counted. Any other message
		// is saved unchanged, counts toward the global unread total, and may still force a reload
		// depending on the signed-in user's type. Each message also updates its recent-contact
		// entry.
		int talkMsgCount = 0;
		int talkUnReadMsgCount = 0;
		int otherUnReadMsgCount = 0;
		// A null or empty list skips all work and triggers none of the follow-ups below.
		if (msgList != null && msgList.size() > 0) {
			for (int i = 0; i < msgList.size(); i++) {
				Msg msg = msgList.get(i);
				// 是否为当前聊天消息
				boolean isCurTalkMsg = (msg.getMsgType() == ConstantsConfig.MsgType.Talk && msg
						.getUserId() == talkUser.getUserId()) ? true : false;
				// 当前是否和校长聊天
				boolean isForPresidentMsg = (msg.getMsgType() == ConstantsConfig.MsgType.Talk
						&& isForPresident == 1 && msg.getIsForPresident() == isForPresident) ? true
						: false;
				// 判断是未读消息
				boolean isMyRecUnreadMsg = (msg.getIsMySend() == 0 && msg
						.getIsRead() == 0) ? true : false;
				// isForPresidentMsg only applies while this screen is the principal's mailbox
				// (isForPresident == 1).
				if (isCurTalkMsg || isForPresidentMsg) {
					if (isMyRecUnreadMsg) {
						talkUnReadMsgCount++;
					}
					// Stored already read, since it arrives while its conversation is open.
					msg.setIsRead(1);// 设置为已读
					MsgBLL.saveMsg(msg);
					talkMsgCount++;
				} else {
					// Other messages can still trigger a reload, depending on the signed-in user's
					// type.
					switch (BaseAppData.getInstance().getUserInfo()
							.getUserType()) {
					case ConstantsConfig.UserType.TEACHER:
						// A teacher in a normal chat with a non-teacher reloads when
						// MsgBLL.isWorkEvelMsgHasSend holds for that message id and peer.
						if (isForPresident == 0) {
							if (talkUser.getUserType() != ConstantsConfig.UserType.TEACHER
									&& MsgBLL.isWorkEvelMsgHasSend(
											msg.getMsgId(), talkUser.getUserId()))
								talkMsgCount++;
						}
						break;
					// A parent reloads for any Evel, Work or Exam message.
					case ConstantsConfig.UserType.PAEENT:
						if (msg.getMsgType() == ConstantsConfig.MsgType.Evel || msg.getMsgType() == ConstantsConfig.MsgType.Work
								|| msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
							talkMsgCount++;
						}
					}
					MsgBLL.saveMsg(msg);
					if (isMyRecUnreadMsg) {
						otherUnReadMsgCount++;
					}
				}
				// Every message, from this chat or not, updates its recent-contact entry.
				MsgBLL.saveRecentMsg(msg);
			}
		}
		// The reload scrolls to the newest row.
		if (talkMsgCount > 0) {
			initAdapter(true);
		}
		// The server is told this conversation is read only when it held messages received unread.
		if (talkUnReadMsgCount > 0) {
			Api.notifyServerMsgHasRead(ConstantsConfig.MsgType.Talk, talkUser.getUserId(), isForPresident);
		}
		// Unread messages from other chats change the app-wide unread total, which is announced
		// here.
		if (otherUnReadMsgCount > 0) {
			MsgBLL.notifyMsgTotalUnreadCountChanged();
		}
	}

	/**
	 * Inserts an image span keyed by a three-character, zero-padded index at the cursor.
	 */
	public void addEmotionToEdit(int faceIndex) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				imageIds[faceIndex % imageIds.length]);
		ImageSpan imageSpan = new ImageSpan(this, bitmap);
		// Builds "f" plus three digits: 7 gives "f007", 42 gives "f042", 105 gives "f105".
		String faceIndexStr = "f";
		if (faceIndex < 10) {
			faceIndexStr = faceIndexStr + "00" + faceIndex;
		} else if (faceIndex < 100) {
			faceIndexStr = faceIndexStr + "0" + faceIndex;
		} else {
			faceIndexStr = faceIndexStr + faceIndex;
		}
		SpannableString spannableString = new SpannableString(faceIndexStr);
		// The span covers characters 0–4, the whole key while the index has at most three digits.
		spannableString.setSpan(imageSpan, 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int index = mSendmessage.getSelectionStart();
		Editable myEditable = mSendmessage.getEditableText();
		// A cursor at the end, or no selection (-1), appends; otherwise the span goes in at the
		// cursor.
		if (index < 0 || index >= myEditable.length()) {
			myEditable.append(spannableString);
		} else {
			myEditable.insert(index, spannableString);
		}
	}

	/**
	 * Handles the camera (0) and gallery (7) results; code 2 only restores portrait.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera request freed the orientation, so portrait is locked again before anything
		// else.
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = null;
				Bundle extra = data.getExtras();
				// The camera's thumbnail bitmap from the "data" extra is written to a file by
				// StreamItem, sent, and then handed to the media scanner.
				bitmap = (Bitmap) extra.get("data");
				myStreamItem = new StreamItem();
				myStreamItem.bitmapToFIle(bitmap);
				addPicContent(myStreamItem.getPicturePath());
				updateMedia(myStreamItem.getPicturePath());
				Log.d("picturepath", myStreamItem.getPicturePath());
			}
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		// The gallery returns a content Uri; its MediaStore DATA column gives the file path to
		// upload.
		case 7: // 取得相片后返回便会在这里处理
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = cr.query(uri, pojo, null, null, null);
				int column = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				// The picked image's DATA column holds the file path to upload.
				Log.d("path", cursor.getString(column));
				addPicContent(cursor.getString(column));
				cursor.close();
			}
			break;
		}

	}

	/**
	 * Returns the string list stored under key, or null when the intent has no extras.
	 */
	public ArrayList<String> getPicsData(Intent in, String key) {
		Bundle extra = new Bundle();
		extra = in.getExtras();
		ArrayList<String> data = null;
		if (extra != null) {
			data = extra.getStringArrayList(key);
		}
		return data;
	}

	/**
	 * Leaving the screen closes the keyboard and emoji panel and stops any audio the adapter is
	 * playing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		imm.hideSoftInputFromWindow(mSendmessage.getWindowToken(), 0);
		faceLinearLayout.setVisibility(View.GONE);
		isFaceShow = false;
		mAdapter.stopPlayOnPause();
	}

	/**
	 * Broadcasts a media-scan request for the file so other apps can list the new picture.
	 */
	private void updateMedia(String path) {
		sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://"
						+ path)));
	}

	// 发送文本消息
	private void sendTextMsg(final String MsgContent) {
		// Sends the text to the server. A reply with Code 0 and a positive MsgId saves the message
		// locally with that id, then what = 1 reloads the list at the newest row, which also
		// closes the progress dialog.
		final Message message = Message.obtain();
		AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
		RequestParams params = new RequestParams();
		params.put("ReceiveUserId", "" + talkUser.getUserId());
		params.put("BanJiId", "" + talkUser.getClassId());
		params.put("IsForPresident", "" + isForPresident);
		// Reads the field directly rather than MsgContent, which is why the send button clears the
		// field only after this call.
		params.put("MsgContent", mSendmessage.getText().toString());
		params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
				.getAuthToken());
		// Ties the reply to the latest received message from getMsgList.
		params.put("ParentMsgId", "" + recentRecMsgId); // 父消息ID
		client.post(AppConfig.REQUEST_URL + "msg/sendtalkmsg", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String content) {
						// Clears the field again once the server answers, whatever the outcome.
						mSendmessage.setText("");
						try {
							JSONObject obj = new JSONObject(content);
							// Data is read before Code is checked, so a reply without a Data
							// object throws and lands in the catch, which closes the dialog.
							JSONObject msgObj = obj.getJSONObject("Data");
							if (obj.getInt("Code") == 0) {
								int msgId = msgObj.getInt("MsgId");
								// A non-positive id counts as failure, and nothing is stored
								// locally.
								if (msgId > 0) {
									// 信息入库成功再存入本地数据库
									saveSendMsg(msgId, ConstantsConfig.Type_Text, MsgContent);
									// 直接刷新消息列表
									message.what = 1;
									messageHandler.sendMessage(message);
								} else {
									alert("发送失败");
								}
							} else {
								alert(obj.getString("Msg"));
							}
						} catch (Exception e) {
							// Only parse errors and network failures close the dialog here; a
							// successful send closes it through initAdapter.
							closeRequestDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
					}
				});
	}

	// 发送附件消息
	private void sendAttachMsg(final String uploadPath,
			final int msgContentType, final String msgContent) {
		// Uploads a file as a Talk message with the given content type; on success the local
		// record stores the file path as its content.
		final Message message = Message.obtain();
		File file = new File(uploadPath);
		RequestParams params = new RequestParams();
		params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
				.getAuthToken());
		params.put("ReceiveUserId", "" + talkUser.getUserId());
		params.put("BanJiId", "" + talkUser.getClassId());
		params.put("IsForPresident", "" + isForPresident);
		params.put("MsgContent", msgContent);
		params.put("ParentMsgId", "" + recentRecMsgId); // 父消息ID
		// If the file cannot be opened, the exception is logged and the request is still posted
		// without a File part.
		try {
			params.put("File", file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
		// Posts to the same send endpoint as text messages, with the file added.
		client.post(AppConfig.REQUEST_URL + "Msg/SendTalkMsg", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							JSONObject msgObj = obj.getJSONObject("Data");
							if (obj.getInt("Code") == 0) {
								int msgId = msgObj.getInt("MsgId");
								if (msgId > 0) {
									// The local path is saved as the content, so the chat list
									// points at the file on this device.
									saveSendMsg(msgId, msgContentType,
											uploadPath);
									// 直接刷新消息列表
									message.what = 1;
									messageHandler.sendMessage(message);
								} else {
									alert("发送失败");
								}
							} else {
								alert(obj.getString("Msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							closeRequestDialog();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						closeRequestDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * Receives reload requests on the activity's looper: what 1 after a send, what 2 after loading
	 * history.
	 */
	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 1 jumps to the newest message; what 2 restores the refresh anchor.
			if (msg.what == 1) {
				initAdapter(true);
			}
			if (msg.what == 2) {
				initAdapter(false);
			}
		}
	}

	/**
	 * Transition effects indexed by the preference from PreferencesUtils.getFaceEffect; the order
	 * of entries defines what each stored index selects.
	 */
	private JazzyViewPager.TransitionEffect mEffects[] = {
			TransitionEffect.Standard, TransitionEffect.Tablet,
			TransitionEffect.CubeIn, TransitionEffect.CubeOut,
			TransitionEffect.FlipVertical, TransitionEffect.FlipHorizontal,
			TransitionEffect.Stack, TransitionEffect.ZoomIn,
			TransitionEffect.ZoomOut, TransitionEffect.RotateUp,
			TransitionEffect.RotateDown, TransitionEffect.Accordion, };

}
