/*
 * Binds each Msg of a caller-supplied list into a school_list_item row showing the title, relative
 * time from DateUtil, class name and message content. Rows are recycled, but their child views are
 * looked up again on every bind. The constructor also fetches the application's MsgDB from the
 * AppApplication instance.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;
import com.selrebex.db.MsgDB;
import com.selrebex.model.Msg;
import com.selrebex.utils.DateUtil;

import java.util.List;

public class SchoolNoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Msg> mData;
	private MsgDB mMessageDB;

	public SchoolNoticeAdapter(Context context, List<Msg> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = items;

		mMessageDB = AppApplication.getInstance().getMsgDB();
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
		// Position serves as the id, so ids shift whenever items are removed or inserted before a
		// row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Msg item = mData.get(position);
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.school_list_item, null);

		TextView item_username = (TextView) convertView.findViewById(R.id.item_username);
		TextView item_date = (TextView) convertView.findViewById(R.id.item_date);
		TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);
		TextView item_content = (TextView) convertView.findViewById(R.id.item_content);

		item_username.setText(item.getMsgTitle());
		item_date.setText(DateUtil.getTimeDiff(item.getMsgTime()));
		item_desc.setText(item.getClassName());
		// Content is set as plain text, with no ExpressionUtil spannable conversion as in the
		// other adapters here.
		item_content.setText(item.getMsgContent());

		return convertView;
	}
}
