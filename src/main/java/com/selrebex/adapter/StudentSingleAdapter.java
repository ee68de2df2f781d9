/*
 * Single-select student list for the map screen. Each row shows the avatar loaded from UserFace,
 * the full name and a status line. stateText is package-visible so the bus adapters can reuse the
 * same wording.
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
import com.selrebex.model.MapEntity;

import java.util.List;

/**
 * 单选学生列表（地图定位用）：头像、姓名、定位设备状态
 */
public class StudentSingleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MapEntity> mData;

	public StudentSingleAdapter(List<MapEntity> list, Context context) {
		mInflater = LayoutInflater.from(context);
		mData = list;
	}

	/** 设备状态：没有设备号（null、"null"、"<null>"）时为未关联设备，否则在线或离线 */
	static String stateText(String vehicleCode, boolean isOnline) {
		// The vehicle code is checked first, so isOnline only matters once a real code is present.
		// For example, a code of "<null>" with isOnline true still shows the unlinked text.
		if (vehicleCode == null || vehicleCode.equals("null") || vehicleCode.equals("<null>")) {
			return "未关联设备";
		}
		return isOnline ? "在线" : "离线";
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

		MapEntity item = mData.get(position);
		// The avatar is set on every bind, so a recycled row switches to this item's avatar.
		item_userface.setImageUrl(item.UserFace, R.drawable.mini_avatar, R.drawable.mini_avatar);
		item_name.setText(item.FullName);
		item_desc.setText(stateText(item.VehicleCode, item.IsOnline));
		return convertView;
	}
}
