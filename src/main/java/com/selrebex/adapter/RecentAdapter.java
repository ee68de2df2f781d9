/*
 * Shows recent conversations and notices, reusing each row's child views through a Holder kept as
 * the row's tag. The caller's LinkedList is held by reference and changed in place by remove and
 * addFirst. Each of these calls notifyDataSetChanged so the attached list redraws. getView picks
 * the title and icon from the message type: talk messages show the sender's avatar unless flagged
 * by getIsForPresident. Other types show a fixed title and type icon, and an unread badge appears
 * for counts above zero.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrebex.activity.R;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.RecentMsg;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.ExpressionUtil;
import com.selrebex.utils.Utils;

import java.util.LinkedList;

public class RecentAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<RecentMsg> mRecentMsgList;
	private LayoutInflater mInflater;

	public RecentAdapter(Context context, LinkedList<RecentMsg> lms) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mRecentMsgList = lms;
	}

	/**
	 * Only the upper bound is checked, so a negative index reaches LinkedList.remove, which throws
	 * IndexOutOfBoundsException. Larger positions leave the list and view untouched.
	 */
	public void remove(int pos) {
		if (pos < mRecentMsgList.size()) {
			mRecentMsgList.remove(pos);
			notifyDataSetChanged();
		}
	}

	/**
	 * Matching uses RecentMsg's equals. If the item is absent, nothing changes and no refresh is
	 * sent.
	 */
	public void remove(RecentMsg rm) {
		if (mRecentMsgList.contains(rm)) {
			mRecentMsgList.remove(rm);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加到列表首位，已存在则先移除
	 */
	public void addFirst(RecentMsg rm) {
		// remove(Object) drops only the first equal entry, so the list holds at most one copy as
		// long as every insertion goes through this method.
		if (mRecentMsgList.contains(rm)) {
			mRecentMsgList.remove(rm);
		}
		mRecentMsgList.addFirst(rm);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mRecentMsgList.size();
	}

	public Object getItem(int position) {
		return mRecentMsgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A newly inflated row has its child views looked up once and cached in a Holder, and
		// recycled rows read that Holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.family_listview_item, null);

			holder = new Holder();
			holder.item_userface_msg = (TextView) convertView.findViewById(R.id.item_userface_msg);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_date = (TextView) convertView.findViewById(R.id.item_date);
			holder.item_msg = (TextView) convertView.findViewById(R.id.item_msg);
			holder.item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);
			holder.item_msgtype = (ImageView) convertView.findViewById(R.id.item_msgtype);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		RecentMsg rms = mRecentMsgList.get(position);
		String title = rms.getFullName();
		// Each branch sets both icon and avatar visibility because a recycled row may come from
		// another type. A type matching no branch keeps the full name as title and the visibility
		// the recycled row last had.
		if (rms.getMsgType() == ConstantsConfig.MsgType.Talk) {
			// A value of 1 swaps the sender for a fixed title and icon. Any other value shows the
			// name plus the user-type suffix and loads the avatar URL, with mini_avatar passed for
			// both drawable arguments.
			if (rms.getIsForPresident() == 1) {
				title = "校长信箱";
				holder.item_msgtype.setVisibility(View.VISIBLE);
				holder.item_userface.setVisibility(View.GONE);
				holder.item_msgtype.setBackgroundResource(R.drawable.icon_president);
			} else {
				title = rms.getFullName() + Utils.GetUserType(rms.getUserType());
				 holder.item_msgtype.setVisibility(View.GONE);
				 holder.item_userface.setVisibility(View.VISIBLE);
				 holder.item_userface.setImageUrl(rms.getFaceUrl(), R.drawable.mini_avatar, R.drawable.mini_avatar);
			}
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Evel) {
			title = "在校表现评价";

			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_school);
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Exam) {
			title = "考试成绩";

			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_kao);
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Work) {
			title = "布置作业";

			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_work);
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Inform) {
			title = "通知公告";
			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_notice);
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Safe) {
			title = "平安校园";
			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_safe);
		} else if (rms.getMsgType() == ConstantsConfig.MsgType.Course) {
			title = "课程表更新";
			// Overwrites the message stored in the RecentMsg itself, so the fixed text stays in
			// the list item after this bind.
			rms.setMessage("课程表有更新");
			holder.item_msgtype.setVisibility(View.VISIBLE);
			holder.item_userface.setVisibility(View.GONE);
			holder.item_msgtype.setBackgroundResource(R.drawable.icon_course);
		}
		holder.item_title.setText(title);
		holder.item_date.setText(DateUtil.getTimeDiff(rms.getMsgTime()));
		holder.item_msg.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, rms.getMessage()), TextView.BufferType.SPANNABLE);

		// For example, a count of 3 shows "3" on tab_unread_bg and 12 shows "12" on
		// tab_unread_more. A count of zero or below hides the badge.
		if (rms.getUnReadCount() > 0) {
			holder.item_userface_msg.setVisibility(View.VISIBLE);
			int num = rms.getUnReadCount();
			holder.item_userface_msg.setText(num + "");
			if (num >= 10) {
				holder.item_userface_msg.setBackgroundResource(R.drawable.tab_unread_more);
			} else {
				holder.item_userface_msg.setBackgroundResource(R.drawable.tab_unread_bg);
			}
		} else {
			holder.item_userface_msg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	private static class Holder {

		public TextView item_userface_msg, item_title, item_date, item_msg;
		public SmartImageView item_userface;
		public ImageView item_msgtype;
	}
}
