/*
 * Feeds a ListView with one conversation: each Msg becomes either a chat bubble (text, picture or
 * voice) or a pushed notice card, and sent and received messages use separate layouts and view
 * types. Taps on avatars, bubbles and cards open other activities through the stored Activity.
 * Voice playback goes through DealAdapter. Clicking a voice bubble records that row in
 * RecordProcessID and starts an AdapterPlayUI thread. While DealAdapter reports playing, the
 * thread advances a three-step frame counter every 500 ms and messages the Handler, which redraws
 * only that row's icon through updateView.
 */
package com.selrebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.ImageBigActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.msg.MsgDetailActivity;
import com.selrebex.activity.teacher.AssessDetailActivity;
import com.selrebex.activity.teacher.ExamDetialActivity;
import com.selrebex.activity.teacher.WorkDetailActivity;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.User;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.ExpressionUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天详情
 */
public class ChatMsgAdapter extends BaseAdapter {
    /**
     * Used for inflating, toasts, span conversion and DealAdapter; mActivity is used only to start
     * activities.
     */
    private Context context;
    private Activity mActivity;
    /**
     * Read only when building the tip text of pushed notices, through MsgBLL.getWorkEvelMsg.
     */
    private int mTalkUserId;
    /**
     * Starts empty; initMsg replaces it with the caller's list itself rather than a copy.
     */
    private List<Msg> mMsgList;
    private LayoutInflater mInflater;

    /**
     * Set through setListView; updateView dereferences it, so it must be set before any voice
     * bubble is clicked.
     */
    private ListView myListView;
    /**
     * Owns media playback and supplies local bitmaps and animation drawables.
     */
    public DealAdapter myDealAdapter;
    /**
     * Shared by the UI thread and AdapterPlayUI: positon is the list index of the playing voice
     * row, or -1 for none, and playingId is the current animation frame.
     */
    private RecordProcessID myProcessID;

    public ChatMsgAdapter(Activity activity, Context context, int userid) {
        this.context = context;
        mActivity = activity;
        mTalkUserId = userid;
        mMsgList = new ArrayList<Msg>();
        mInflater = LayoutInflater.from(context);

        myDealAdapter = new DealAdapter(this.context);
        myProcessID = new RecordProcessID();
        // With -1, updateView returns at once until a voice row is clicked.
        myProcessID.positon = -1;
        myProcessID.playingId = 0;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The two types match the two layouts getView inflates, so a recycled convertView always
        // has the right layout; this holds only while getIsMySend is 0 or 1, because getView
        // treats every value other than 1 as received.
        Msg mMsg = mMsgList.get(position);
        if (mMsg.getIsMySend() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayOnPause() {
        // Lets the host stop playback when it pauses; AdapterPlayUI then sees playing end and
        // resets the row index.
        myDealAdapter.stopMyMedia();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 2;
    }

    public void initMsg(List<Msg> mMsgs) {
        // Later changes to the caller's list appear after the next notifyDataSetChanged.
        mMsgList = mMsgs;
        notifyDataSetChanged();
    }

    /**
     * Cached in each inflated row's tag so getView avoids repeated findViewById calls; isMySendMsg
     * records which of the two layouts the row holds.
     */
    static class ViewHolder {
        public TextView item_content;
        public TextView item_time_chat;
        public TextView item_time_midia;
        private TextView item_othertip;
        public TextView item_group_date;
        public SmartImageView item_userface;
        public SmartImageView item_image_content;
        private RelativeLayout item_chat;
        private RelativeLayout item_media_chat;
        private TextView item_record_time;

        private LinearLayout item_talk_container;
        private TextView item_other_msg;
        private TextView item_other_time;
        private LinearLayout item_other_container;
        public boolean isMySendMsg = true;//是否是本人发送的信息
    }

    private ViewHolder getViewHolder(boolean isMySendMsg, View convertView) {
        // Called only for freshly inflated rows; recycled rows take their holder from the view
        // tag.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
        viewHolder.item_time_chat = (TextView) convertView.findViewById(R.id.item_time_chat);
        viewHolder.item_time_midia = (TextView) convertView.findViewById(R.id.item_time_midia);
        viewHolder.item_othertip = (TextView) convertView.findViewById(R.id.item_othertip);
        viewHolder.item_group_date = (TextView) convertView.findViewById(R.id.item_group_date);
        viewHolder.item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);
        viewHolder.item_image_content = (SmartImageView) convertView.findViewById(R.id.item_image_content);
        viewHolder.item_chat = (RelativeLayout) convertView.findViewById(R.id.item_chat);
        viewHolder.item_media_chat = (RelativeLayout) convertView.findViewById(R.id.item_media_chat);
        viewHolder.item_record_time = (TextView) convertView.findViewById(R.id.item_record_time);

        viewHolder.item_other_msg = (TextView) convertView.findViewById(R.id.item_other_msg);
        viewHolder.item_other_time = (TextView) convertView.findViewById(R.id.item_other_time);
        //聊天信息的节点
        viewHolder.item_talk_container = (LinearLayout) convertView.findViewById(R.id.item_talk_container);
        //非聊天推送信息的节点
        viewHolder.item_other_container = (LinearLayout) convertView.findViewById(R.id.item_other_container);
        viewHolder.isMySendMsg = isMySendMsg;
        return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A value of 1 means sent by the current user and selects the right-hand layout; anything
        // else selects the left-hand one.
        final Msg msg = mMsgList.get(position);
        boolean isMySendMsg;
        if (msg.getIsMySend() == 1) {
            isMySendMsg = true;
        } else {
            isMySendMsg = false;
        }
        final ViewHolder viewHolder;
        // Only a null convertView is inflated; otherwise the view type guarantees the recycled row
        // already has the right layout.
        if (convertView == null) {
            if (isMySendMsg) {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
            } else {
                convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
            }
            viewHolder = getViewHolder(isMySendMsg, convertView);
            convertView.setTag(viewHolder); // 设置tag
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /***********************
         * 时间节点
         *************/
        if (msg.getGroupDate() == null || msg.getGroupDate().equals("")) {
            // Set to GONE explicitly because a recycled row may still show the header from an
            // earlier message.
            viewHolder.item_group_date.setVisibility(View.GONE);
        } else {
            viewHolder.item_group_date.setVisibility(View.VISIBLE);
            viewHolder.item_group_date.setText(msg.getGroupDate());
        }
        /***********************
         * 显示 类型
         *************/
        if (msg.getMsgType() == ConstantsConfig.MsgType.Talk) {//聊天信息
            // Talk messages show the bubble container and hide both the notice card and its tip,
            // which a recycled notice row may have left visible.
            viewHolder.item_talk_container.setVisibility(View.VISIBLE);
            viewHolder.item_other_container.setVisibility(View.GONE);
            viewHolder.item_othertip.setVisibility(View.GONE);
            // Both time labels get the same text; the content-type switch below decides which one
            // is visible.
            viewHolder.item_time_chat.setText(DateUtil.getTimeDiff(msg.getMsgTime()));
            viewHolder.item_time_midia.setText(DateUtil.getTimeDiff(msg.getMsgTime()));
            if (isMySendMsg) {//自己用户头像
                viewHolder.item_userface.setImageUrl(BaseAppData.getInstance().getUserInfo().getUserFace(),
                        R.drawable.mini_avatar, R.drawable.mini_avatar);
            } else {
                if (msg.getIsForPresident() == 0) {//其他人信息
                    viewHolder.item_userface.setImageUrl(msg.getFaceUrl(), R.drawable.mini_avatar, R.drawable.mini_avatar);
                } else {//校长信箱信息
                    // Messages for the president's mailbox show a fixed icon as background instead
                    // of loading a face URL.
                    viewHolder.item_userface.setBackgroundResource(R.drawable.icon_president);
                }
            }
            if (!isMySendMsg) {
                // Only received rows get this listener; because sent rows use a different view
                // type, they are never recycled from a row that carries it.
                viewHolder.item_userface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Bundle bundle = new Bundle();
                        User user = new User();
                        user.setNickname(msg.getNickName());
                        user.setUserId(msg.getUserId());
                        user.setFullName(msg.getFullName());
                        user.setClassId(msg.getClassId());
                        user.setClassName(msg.getClassName());
                        user.setUserType(msg.getUserType());
                        user.setPosition(msg.getSubjectName());
                        user.setUserFace(msg.getFaceUrl());
                        // ContactsInfoActivity receives a User rebuilt from the sender fields of
                        // the message under "obj", plus tab=1.
                        bundle.putSerializable("obj", user);
                        Intent intentChild = new Intent(mActivity, ContactsInfoActivity.class);
                        intentChild.putExtras(bundle);
                        intentChild.putExtra("tab", 1);
                        mActivity.startActivity(intentChild);
                    }
                });
            }
            /*3种聊天模式*/
            switch (msg.getContentType()) {
                // The text is converted by ExpressionUtil into a SpannableString and set with the
                // SPANNABLE buffer type.
                case ConstantsConfig.Type_Text:
                    viewHolder.item_record_time.setVisibility(View.GONE);
                    viewHolder.item_chat.setVisibility(View.VISIBLE);
                    viewHolder.item_media_chat.setVisibility(View.GONE);
                    viewHolder.item_time_chat.setVisibility(View.VISIBLE);
                    viewHolder.item_time_midia.setVisibility(View.GONE);
                    viewHolder.item_content.setText(ExpressionUtil.convertNormalStringToSpannableString(context,
                            msg.getMsgContent()), TextView.BufferType.SPANNABLE);
                    break;
                case ConstantsConfig.Type_Picture:
                    viewHolder.item_record_time.setVisibility(View.GONE);
                    viewHolder.item_chat.setVisibility(View.GONE);
                    viewHolder.item_media_chat.setVisibility(View.VISIBLE);
                    viewHolder.item_time_chat.setVisibility(View.GONE);
                    viewHolder.item_time_midia.setVisibility(View.VISIBLE);
                    // A bitmap already held by DealAdapter is used first; otherwise the content is
                    // loaded as a URL with error_picture as both fallback drawables.
                    if (myDealAdapter.getPictureBmp(msg.getContentType(), msg.getMsgContent()) != null) {
                        viewHolder.item_image_content.setImageBitmap(myDealAdapter.getPictureBmp(msg.getContentType(),
                                msg.getMsgContent()));
                    } else {
                        viewHolder.item_image_content.setImageUrl(msg.getMsgContent(), R.drawable.error_picture,
                                R.drawable.error_picture, 80, 80);
                    }
                    viewHolder.item_image_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The content is passed to ImageBigActivity as "path"; an empty or
                            // null content only shows a file-missing toast.
                            if (msg.getMsgContent() != null && !msg.getMsgContent().equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(mActivity, ImageBigActivity.class);
                                intent.putExtra("path", msg.getMsgContent());
                                mActivity.startActivity(intent);
                            } else {
                                Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;
                case ConstantsConfig.Type_Record:
                    // Voice rows reuse the media bubble and add the record-time label.
                    viewHolder.item_record_time.setVisibility(View.VISIBLE);
                    viewHolder.item_chat.setVisibility(View.GONE);
                    viewHolder.item_media_chat.setVisibility(View.VISIBLE);
                    viewHolder.item_time_chat.setVisibility(View.GONE);
                    viewHolder.item_time_midia.setVisibility(View.VISIBLE);

                    File destDir = null;
                    // For a sent message the content itself is used as a local file path. A null
                    // content reads as "null", which isContentNotNull below treats as no file.
                    File destFile = new File(String.valueOf(msg.getMsgContent()));
                    if (!isMySendMsg) {
                        destDir = new File(Environment.getExternalStorageDirectory().getPath() + AppApplication.gDownloadPath);
                        destFile = new File(destDir.getPath() + "/" + URLEncoder.encode(String.valueOf(msg.getMsgContent())));
                        viewHolder.item_image_content.setImageResource(R.drawable.right_play_normal);
                    } else {
                        viewHolder.item_image_content.setImageResource(R.drawable.left_play_normal);
                    }

                    // Also rejects the literal "null" that String.valueOf produces for a null
                    // content.
                    final boolean isContentNotNull = msg.getMsgContent() != null && !msg.getMsgContent().equals("null") && !msg.getMsgContent().equals("");
                    boolean isFieExit = destFile.exists();
                    // The duration label is set only when the local file exists; getAmrDuration's
                    // result is divided by 1000 and truncated, so 2980 shows as 2'.
                    if (isFieExit) {
                        try {
                            int duration = (int) (getAmrDuration(destFile) / 1000);
                            viewHolder.item_record_time.setText(duration + "'");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each click marks this row as playing at frame 0, starts playback of the
                    // content and launches a new polling thread.
                    viewHolder.item_image_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isContentNotNull) {
                                setProcessId(position, 0);
                                myDealAdapter.onPlayButton(msg.getMsgContent());
                                AdapterPlayUI myUI = new AdapterPlayUI();
                                myUI.start();
                            } else {
                                Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;
            }
        } else {
            /**
             * 显示推送的 Msg 节点
             * */
            //整个栏目作为外层显示
            viewHolder.item_talk_container.setVisibility(View.GONE);
            // A pushed notice hides the whole talk container and shows the card, its timestamp and
            // converted text instead.
            viewHolder.item_other_container.setVisibility(View.VISIBLE);
            viewHolder.item_other_time.setText(DateUtil.getTimeDiff(msg.getMsgTime()));
            viewHolder.item_other_msg.setText(ExpressionUtil.convertNormalStringToSpannableString(context,
                    msg.getMsgContent()), TextView.BufferType.SPANNABLE);
            /***********************
             *作业提示
             **********************/
            viewHolder.item_othertip.setVisibility(View.VISIBLE);
            // The tip text is built from the message and the conversation's user id.
            viewHolder.item_othertip.setText(MsgBLL.getWorkEvelMsg(msg, mTalkUserId));
            /***********************
             *添加点击事件
             ************/
            viewHolder.item_other_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A teacher opens a work, exam or assessment detail depending on the message
                    // type, passing the whole Msg plus IsMsg=true. A parent opens
                    // MsgDetailActivity by id. Any other combination does nothing.
                    switch (BaseAppData.getInstance().getUserInfo().getUserType()) {
                        case ConstantsConfig.UserType.TEACHER:
                            switch (msg.getMsgType()) {
                                case ConstantsConfig.MsgType.Work: {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, WorkDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("obj", msg);
                                    intent.putExtras(bundle);
                                    intent.putExtra("IsMsg", true);
                                    mActivity.startActivity(intent);
                                    break;
                                }
                                case ConstantsConfig.MsgType.Exam: {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, ExamDetialActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("obj", msg);
                                    intent.putExtras(bundle);
                                    intent.putExtra("IsMsg", true);
                                    mActivity.startActivity(intent);
                                    break;
                                }
                                case ConstantsConfig.MsgType.Evel: {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, AssessDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("obj", msg);
                                    intent.putExtras(bundle);
                                    intent.putExtra("IsMsg", true);
                                    mActivity.startActivity(intent);
                                    break;
                                }
                            }
                            break;
                        case ConstantsConfig.UserType.PAEENT: {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, MsgDetailActivity.class);
                            intent.putExtra("msgId", msg.getMsgId());
                            mActivity.startActivity(intent);
                            break;
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /*show duration*/
    private long getAmrDuration(File file) throws IOException {
        // Walks the file frame by frame from offset 6 and returns frameCount * 20 added to a base
        // value. The base is -1 when the walk steps past the end of the file, or (length - 6) /
        // 650 when a read fails. For example, a 6-byte file fails its first read and returns 0. In
        // a 38-byte file whose byte 6 gives index 7, the walk moves to offset 38, the read there
        // fails, and the result is 32 / 650 + 20 = 20.
        long duration = -1;
        // The header byte of each frame selects an entry here; the walk skips that many bytes plus
        // the header byte itself, so an entry of 0 advances by one byte.
        int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rw");
            long length = file.length();
            int pos = 6;
            int frameCount = 0;
            int packedPos = -1;
            byte[] datas = new byte[1];
            // The loop runs while pos equals length, and the read at that offset fails; this is
            // how a walk ending exactly at the end of the file reaches the fallback branch.
            while (pos <= length) {
                randomAccessFile.seek(pos);
                if (randomAccessFile.read(datas, 0, 1) != 1) {
                    duration = length > 0 ? ((length - 6) / 650) : 0;
                    break;
                }
                // Bits 3 to 6 of the header byte give an index from 0 to 15, which always falls
                // inside the 16-entry table.
                packedPos = (datas[0] >> 3) & 0x0F;
                pos += packedSize[packedPos] + 1;
                frameCount++;
            }
            duration += frameCount * 20;
        } finally {
            if (randomAccessFile != null) {
                // Closed in finally so the file is released even when seek or read throws.
                randomAccessFile.close();
            }
        }
        return duration;
    }

    /**
     * 动画
     **/
    public void setListView(ListView myListView) {
        // Must be called before playback, since updateView reads this ListView without a null
        // check.
        this.myListView = myListView;
    }

    /**
     * Holds the state that getView, AdapterPlayUI and the Handler share for the single voice row
     * being animated.
     */
    class RecordProcessID {
        int positon;
        int playingId;
    }

    /**
     * Called from the UI thread on click and from AdapterPlayUI while playing; the two fields are
     * written separately.
     */
    public void setProcessId(int positon, int playingId) {
        myProcessID.playingId = playingId;
        myProcessID.positon = positon;
    }

    private void updateView(int index) {
        // -1 means no row is playing, so nothing is redrawn.
        if (index == -1)
            return;
        Msg mMsg = mMsgList.get(index);
        if (mMsg.getContentType() == ConstantsConfig.Type_Record) {
            boolean mMsgFlag = false;
            int visiblePosition = myListView.getFirstVisiblePosition();
            // The child is looked up at index minus the first visible position plus one, and a row
            // scrolled off screen gives null and is skipped.
            View view = myListView.getChildAt(index - visiblePosition + 1);
            if (view != null) {
                // A fresh holder is filled by findViewById instead of the tag, and only the two
                // views the animation changes are looked up.
                ViewHolder myHolder = new ViewHolder();
                myHolder.item_image_content = (SmartImageView) view.findViewById(R.id.item_image_content);
                myHolder.item_media_chat = (RelativeLayout) view.findViewById(R.id.item_media_chat);
                myHolder.item_media_chat.setVisibility(View.VISIBLE);
                // Rows with isMySend == 0 get the left playing drawable; all others get the right
                // one, both chosen by the current frame.
                if (mMsg.getIsMySend() == 0) {
                    mMsgFlag = true;
                }
                if (mMsgFlag) {
                    myHolder.item_image_content.setImageResource(myDealAdapter.getVoiceLeftPlayingId((myProcessID.playingId)));
                } else {
                    myHolder.item_image_content.setImageResource(myDealAdapter.getVoiceRightPlayingId((myProcessID.playingId)));
                }
            }
        }
    }

    class AdapterPlayUI extends Thread {
        public void run() {
            // Polls DealAdapter every 500 ms; an interrupted sleep is ignored and the loop keeps
            // going.
            while (myDealAdapter.getIsPlaying()) {
                try {
                    sleep(500);
                } catch (Exception e) {
                }
                // The frame cycles 0, 1, 2, 0 and so on, while the row index stays the one set by
                // the click.
                setProcessId(myProcessID.positon, (myProcessID.playingId + 1) % 3);
                myHandler.sendEmptyMessage(1);
            }
            // After playback ends the index becomes -1, so the final message reaches updateView,
            // which returns without drawing.
            setProcessId(-1, 0);
            myHandler.sendEmptyMessage(1);
            super.run();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * updateView runs there rather than on the polling thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateView(myProcessID.positon);
        }
    };
}
