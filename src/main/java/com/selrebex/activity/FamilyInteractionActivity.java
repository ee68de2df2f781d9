/*
 * Shows the recent-conversation list and opens the matching detail screen for each entry. MsgBLL
 * supplies the entries into mMsgList, which initData reloads on every resume and on every
 * new-message callback. The search box rebuilds the adapter from a filtered copy of that list, and
 * a long press deletes an entry through MsgBLL before reloading. Pull-up load-more finds the
 * smallest shown message id and waits two seconds through mHandler; messageHandler then calls
 * LoadMorData on the same looper to append older entries. Shared-preference flags record whether
 * this screen is in the foreground.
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
import android.util.Log;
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

public class FamilyInteractionActivity extends MainBaseActivity implements XListView.IXListViewListener {
    private XListView mListView;
    private RecentAdapter mAdapter;
    /**
     * Backing list for the adapter: initData replaces it wholesale, LoadMorData appends to it, and
     * filterData reads it as the source for every search.
     */
    private LinkedList<RecentMsg> mMsgList = new LinkedList<RecentMsg>();
    private TextView txtTitle;
    private EditText mClearEditText;
    private ImageButton mTeatcher_btn;//群发消息
    private Handler mHandler;
    public static final int GetDataSuc = 1;
    /**
     * Receives the GetDataSuc message posted after the load-more delay and turns it into a
     * LoadMorData call.
     */
    private Handler messageHandler;
    /**
     * Smallest msgId shown when load-more last began; LoadMorData passes it to MsgBLL, and
     * getMsgIndex uses it to decide where to scroll.
     */
    private int lastLoadMoreMsgId = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_activity);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//输入法不会自动弹出来
        initView();
        setMainIsRun();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        setMainIsRun();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setMainIsStop();
    }

    /**
     * Marks the main screen as running and the chat screen as not running. It is called from both
     * onCreate and onResume, so the flags are set again each time the screen returns.
     */
    private void setMainIsRun() {
        PreferencesUtils.setBooleanPreference(this, "mainIsRuning", true);
        PreferencesUtils.setBooleanPreference(this, "talkIsRuning", false);
    }

    /**
     * Clears only the main flag on stop; talkIsRuning keeps whatever value it had.
     */
    private void setMainIsStop() {
        PreferencesUtils.setBooleanPreference(this, "mainIsRuning", false);
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.info_title);
        txtTitle.setText(R.string.main_jiaxiao);
        mClearEditText = (EditText) findViewById(R.id.search);
        mClearEditText = (ClearEditText) findViewById(R.id.search);
        mTeatcher_btn = (ImageButton) findViewById(R.id.info_btn);
        //搜素
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters from the full list on every edit, so clearing the text back to empty
                // shows all entries again.
                filterData(mClearEditText.getText().toString());
            }
        });
        //让text_notuse获得焦点，用于防止搜素框自动弹出软键盘
        TextView text_notuse = (TextView) findViewById(R.id.text_notuse);
        text_notuse.requestFocus();
        //群发
        mTeatcher_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyInteractionActivity.this, SelectContactsActivity.class);
                startActivity(intent);
            }
        });
        // setXListView and both item listeners need mListView, so it must be looked up before they
        // run.
        mListView = (XListView) findViewById(R.id.lv_recent);
        setXListView();
        ItemOnLongClick();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                RecentMsg entity = (RecentMsg) arg0.getItemAtPosition(arg2);
                Log.d("消息", "点击被读");
                // Chat entries are not marked read here. Other types that have unread messages are
                // cleared through MsgBLL, with both ids passed as 0, before their screen opens.
                if (entity.getMsgType() != ConstantsConfig.MsgType.Talk && entity.getUnReadCount() > 0) {
                    MsgBLL.setMsgHasRead(entity.getMsgType(), 0, 0);
                }
                // Exam, Work and Evel share one screen and are told apart by the msgType extra. A
                // type that matches no branch opens nothing.
                if (entity.getMsgType() == ConstantsConfig.MsgType.Exam || entity.getMsgType() == ConstantsConfig.MsgType.Work || entity.getMsgType() == ConstantsConfig.MsgType.Evel) {
                    Intent intent = new Intent(FamilyInteractionActivity.this, OperationNoticeActivity.class);
                    intent.putExtra("msgType", entity.getMsgType());
                    startActivity(intent);
                } else if (entity.getMsgType() == ConstantsConfig.MsgType.Talk) {//单聊
                    // Rebuilds the chat partner as a User from the entry's fields and passes it,
                    // serialized, under the "obj" key.
                    User talkUser = new User();
                    talkUser.setUserId(entity.getUserId());
                    talkUser.setNickname(entity.getNickName());
                    talkUser.setFullName(entity.getFullName());
                    talkUser.setClassId(entity.getClassId());
                    talkUser.setUserType(entity.getUserType());
                    talkUser.setIsForPresident(entity.getIsForPresident());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("obj", talkUser);
                    Intent intent = new Intent(FamilyInteractionActivity.this, ChatActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (entity.getMsgType() == ConstantsConfig.MsgType.Inform) {
                    Intent intent = new Intent(FamilyInteractionActivity.this, SchoolNoticeActivity.class);
                    startActivity(intent);
                } else if (entity.getMsgType() == ConstantsConfig.MsgType.Safe) {
                    Intent intent = new Intent(FamilyInteractionActivity.this, AlertNoticeActivity.class);
                    startActivity(intent);
                } else if (entity.getMsgType() == ConstantsConfig.MsgType.Course) {
                    Intent intent = new Intent(FamilyInteractionActivity.this, CourseDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Must run before any load-more, since onLoadMore posts through both mHandler and
        // messageHandler.
        setHandler();
    }

    /**
     * 搜索
     * @param strKey
     */
    private void filterData(String strKey) {
        // An entry matches when its nickname contains the key directly, or when MatchSearch's
        // upper-letter or pinyin check accepts it; entries with a null nickname never match. For
        // example, the key "Li" keeps "Li Wei" by plain containment.
        LinkedList<RecentMsg> filterDateList = new LinkedList<RecentMsg>();
        if (strKey == null || strKey.equals("")) {
            // A null or empty key gives the adapter mMsgList itself, not a copy.
            filterDateList = mMsgList;
        } else {
            for (RecentMsg sortModel : mMsgList) {
                String name = sortModel.getNickName();
                if (name == null) continue;
                if (name.contains(strKey) || MatchSearch.containsUpLetters(name, strKey) || MatchSearch.containsPinyin(name, strKey))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        if (filterDateList != null) {
            mAdapter = new RecentAdapter(this, filterDateList);
            mListView.setAdapter(mAdapter);
        }
    }

    public void initData() {
        // Replaces the list with whatever MsgBLL returns, so a search still typed in the box is
        // not reapplied.
        mMsgList = MsgBLL.getNewRecentMsgList();
        initListView();
    }

    //重新绑定数据
    public void initListView() {
        // An empty list hides the view and leaves the previous adapter attached.
        if (mMsgList.size() > 0) {
            mAdapter = new RecentAdapter(this, mMsgList);
            mListView.setAdapter(mAdapter);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.GONE);
        }
    }

    //List长按
    private void ItemOnLongClick() {
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                final RecentMsg item = (RecentMsg) arg0.getItemAtPosition(arg2);
                new AlertDialog.Builder(FamilyInteractionActivity.this).setTitle(item.getNickName())
                        .setIcon(android.R.drawable.ic_delete)
                        .setItems(R.array.arrcontent,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The chosen label is compared with "删除" to decide on
                                        // deletion; picking any other entry of R.array.arrcontent
                                        // does nothing.
                                        String[] PK = getResources().getStringArray(R.array.arrcontent);
                                        if (PK[which].equals("删除")) {
                                            // Removes the entry locally and through MsgBLL, then
                                            // initData reloads from MsgBLL, and listeners are told
                                            // that the total unread count changed.
                                            mMsgList.remove(item);
                                            MsgBLL.removeRecentMsg(item.getMsgType(), item.getUserId(), item.getIsForPresident());
                                            initData();
                                            // 消息未读数量改变
                                            MsgBLL.notifyMsgTotalUnreadCountChanged();
                                        }
                                    }
                                }).show();
                return true;
            }
        });
    }

    @Override
    public void onReceivedNewMsg() {
        initData();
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
        // setHandler is reached from onCreate on the UI thread, so messageHandler uses the main
        // looper and LoadMorData runs there.
        Looper looper=Looper.myLooper();
        messageHandler = new MessageHandler(looper);
    }
    /**
     * Ends both pull indicators and sets the refresh time to a fixed label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
       // Pull-to-refresh fetches nothing; it only closes the indicator.
       onLoad();
    }

    public void LoadMorData()
    {
        // Fetches entries using lastLoadMoreMsgId, appends them, re-sorts the list with MsgBLL's
        // msgId sort (flag false), rebinds, and scrolls to the entry that was oldest before. When
        // nothing comes back, only the indicators are stopped.
        LinkedList<RecentMsg> moreMsgList =MsgBLL.getOldRecentList(lastLoadMoreMsgId);
        if(moreMsgList.size()>0) {
            for(RecentMsg msg:moreMsgList)
            {
                mMsgList.add(msg);
            }
            MsgBLL.sortRecentMsgByMsgId(mMsgList, false);
            initListView();
            setXListViewPositon();
        }
        onLoad();
    }
    private void setXListViewPositon() {
        if (mMsgList.size() > 0) {
            int index = getMsgIndex();
            mListView.setSelection(index);
        }
    }
    /**
     * Returns the position of the entry whose msgId equals lastLoadMoreMsgId, or 0 when none
     * matches.
     */
    private int getMsgIndex() {
        int msgIndex = 0;
        for (int i = 0; i < mMsgList.size(); i++) {
            if (mMsgList.get(i).getMsgId() == this.lastLoadMoreMsgId) {
                msgIndex = i;
                break;
            }
        }
        return msgIndex;
    }
    @Override
    public void onLoadMore() {
        // Example: shown ids 40, 31 and 25 give 25. An empty list gives Integer.MAX_VALUE, which
        // stops the indicator without loading.
        lastLoadMoreMsgId = getMinMsgId();
        if (lastLoadMoreMsgId == Integer.MAX_VALUE) {
             onLoad();
        }
        else {
            // The 2000 ms delay runs on mHandler; afterwards the work is handed to messageHandler
            // as a GetDataSuc message.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = GetDataSuc;
                    messageHandler.sendMessage(msg);
                }
            }, 2000);
        }
    }
    private int getMinMsgId() {
        int minMsgId = Integer.MAX_VALUE;
        for (int i = 0; i < mMsgList.size(); i++) {
            int tmpMsgId = mMsgList.get(i).getMsgId();
            if (tmpMsgId < minMsgId) {
                minMsgId = tmpMsgId;
            }
        }
        return minMsgId;
    }
    class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only GetDataSuc triggers loading; any other what value is ignored.
            if(msg.what==GetDataSuc) {
              LoadMorData();
            }
        }
    }

}
