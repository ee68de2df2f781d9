/*
 * Lists classes by name. Each class_list_item row shows the ClassName of the MapEntity at that
 * position. The list is the caller's own, held by reference, and ids are positions, so callers map
 * a click back through getItem.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrebex.activity.R;
import com.selrebex.model.MapEntity;

import java.util.List;

/**
 * 班级列表，只显示班级名
 */
public class ClassAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MapEntity> mData;

	public ClassAdapter(Context context, List<MapEntity> items) {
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
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.class_list_item, null);
		TextView tvclassname = (TextView) convertView.findViewById(R.id.tvclassname);
		tvclassname.setText(mData.get(position).ClassName);
		return convertView;
	}
}
