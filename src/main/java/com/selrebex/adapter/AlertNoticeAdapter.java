/*
 * List adapter for alert messages that binds one Msg per row from the caller's list. The list is
 * held by reference, so the caller must call notifyDataSetChanged after changing it. Rows reuse
 * convertView but look up their three TextViews again on every call.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrebex.activity.R;
import com.selrebex.model.Msg;
import com.selrebex.utils.DateUtil;

import java.util.List;

/**
 * 平安校园提醒：标题、时间、内容
 */
public class AlertNoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Msg> mData;

	public AlertNoticeAdapter(Context context, List<Msg> items) {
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
		// The id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.alert_list_item, null);
		TextView item_username = (TextView) convertView.findViewById(R.id.item_username);
		TextView item_date = (TextView) convertView.findViewById(R.id.item_date);
		TextView item_content = (TextView) convertView.findViewById(R.id.item_content);

		Msg item = mData.get(position);
		item_username.setText(item.getMsgTitle());
		// Shows a relative time difference from DateUtil.getTimeDiff instead of the raw timestamp.
		item_date.setText(DateUtil.getTimeDiff(item.getMsgTime()));
		item_content.setText(item.getMsgContent());
		return convertView;
	}
}
