/*
 * Binds each Msg of a caller-supplied list into an operation_list_item row showing the sender name
 * with a user-type suffix, the relative time, the class and subject, and the content as a
 * spannable. For picture-record messages it loads the attachments through MsgBLL and shows them in
 * a nested grid. The send button opens ChatActivity with a User built from the sender and then
 * finishes the host Activity. The avatar opens ContactsInfoActivity with a smaller User.
 */
package com.selrebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;
import com.selrebex.model.User;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.ExpressionUtil;
import com.selrebex.utils.Utils;

import java.util.List;

public class OperationNoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged;
	 * positions index straight into it.
	 */
	private List<Msg> mData;
	private Activity mActivity;

	public OperationNoticeAdapter(Context context, List<Msg> items, Activity activity) {
		mContext = context;
		mActivity = activity;
		mInflater = LayoutInflater.from(context);
		mData = items;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Msg item = mData.get(position);
		// Recycled rows are reused as they are, but no view holder is kept, so every bind repeats
		// the findViewById lookups below.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.operation_list_item, null);

		TextView item_username = (TextView) convertView.findViewById(R.id.item_username);
		TextView item_date = (TextView) convertView.findViewById(R.id.item_date);
		TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);
		TextView item_content = (TextView) convertView.findViewById(R.id.item_content);

		GridView mattachlist = (GridView) convertView.findViewById(R.id.rel_attachlist);
		RelativeLayout rlAttach = (RelativeLayout) convertView.findViewById(R.id.rel_attach);

		Button item_btn_send = (Button) convertView.findViewById(R.id.item_btn_send);
		SmartImageView item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);

		item_username.setText(item.getFullName() + Utils.GetUserType(item.getUserType()));
		item_date.setText(DateUtil.getTimeDiff(item.getMsgTime()));
		item_desc.setText(item.getClassName() + " " + item.getSubjectName());
		item_content.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, item.getMsgContent()), TextView.BufferType.SPANNABLE);
		item_userface.setImageUrl(item.getFaceUrl(), R.drawable.mini_avatar, R.drawable.mini_avatar);

		// Hidden first on every bind because a recycled row may still show an earlier item's grid.
		// It is shown again only for a picture-record message with at least one attachment.
		rlAttach.setVisibility(View.GONE);
		if (item.getContentType() == ConstantsConfig.Type_Picture_Record) {
			// Attachments are fetched on each bind by message id. A null or empty result leaves
			// the section hidden.
			List<MsgAttach> listAttach = MsgBLL.getMsgAttachList(item.getMsgId());
			if (listAttach != null && listAttach.size() > 0) {
				rlAttach.setVisibility(View.VISIBLE);
				AttachAdapter attachAdapter = new AttachAdapter(mContext, listAttach);
				mattachlist.setAdapter(attachAdapter);
				attachAdapter.notifyDataSetChanged();
			}
		}

		// Listeners are replaced on every bind, so a recycled row's buttons act on the current
		// item captured as final above.
		item_btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Copies the sender's id, nickname, full name, class, type and avatar URL into a
				// Serializable User stored under the key "obj" in the intent extras.
				User contacts = new User();
				contacts.setUserId(item.getUserId());
				contacts.setNickname(item.getNickName());
				contacts.setFullName(item.getFullName());
				contacts.setClassId(item.getClassId());
				contacts.setUserType(item.getUserType());
				contacts.setUserFace(item.getFaceUrl());

				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", contacts);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				// The host Activity is finished after the chat starts, so it no longer sits on the
				// back stack below the chat.
				mActivity.finish();
			}
		});

		item_userface.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Only id, nickname and class id are copied here, fewer fields than for the chat,
				// and the host Activity is left running.
				User contacts = new User();
				contacts.setUserId(item.getUserId());
				contacts.setNickname(item.getNickName());
				contacts.setClassId(item.getClassId());

				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", contacts);
				Intent intent = new Intent(mContext, ContactsInfoActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
}
