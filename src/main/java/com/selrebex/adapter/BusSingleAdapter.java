/*
 * List adapter for buses that reuses the student single-select row layout. Each row shows a fixed
 * bus icon, the licence number and a device status. The data list is the caller's own and is held
 * by reference.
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
import com.selrebex.model.MapEntity;

import java.util.List;

/**
 * 校车列表：车牌号与设备状态
 */
public class BusSingleAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MapEntity> mData;

	public BusSingleAdapter(List<MapEntity> list, Context context) {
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
		ImageView item_userface = (ImageView) convertView.findViewById(R.id.item_userface);
		TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
		TextView item_desc = (TextView) convertView.findViewById(R.id.item_desc);

		MapEntity item = mData.get(position);
		item_userface.setImageResource(R.drawable.icon_bus);
		item_name.setText(item.LicenceNumber);
		// The status comes from StudentSingleAdapter.stateText, so buses and students share the
		// same wording. With no vehicle code, the unlinked text is shown whatever IsOnline says.
		item_desc.setText(StudentSingleAdapter.stateText(item.VehicleCode, item.IsOnline));
		return convertView;
	}
}
