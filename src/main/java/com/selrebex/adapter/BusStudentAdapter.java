/*
 * List adapter for the students on one bus, binding User objects into the same row layout as
 * StudentSingleAdapter. The avatar is loaded from getUserFace through SmartImageView. The status
 * line applies the shared stateText rule to getVehicleCode and getIsOnLine.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrebex.activity.R;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.User;

import java.util.List;

/**
 * 乘坐某校车的学生：头像、姓名、设备状态。getItem 返回 User。
 */
public class BusStudentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<User> mData;

	public BusStudentAdapter(List<User> list, Context context) {
		mInflater = LayoutInflater.from(context);
		mData = list;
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
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.student_single_list_item, null);
		SmartImageView item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);

		User item = mData.get(position);
		// Both image resource arguments are mini_avatar, so the row shows the same default picture
		// whichever one SmartImageView applies.
		item_userface.setImageUrl(item.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
		item_name.setText(item.getFullName());
		item_desc.setText(StudentSingleAdapter.stateText(item.getVehicleCode(), item.getIsOnLine()));
		return convertView;
	}
}
