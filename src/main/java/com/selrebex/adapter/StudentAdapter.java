/*
 * Multi-select student list whose checked state lives in one static map keyed by row position.
 * Each new adapter clears the map and seeds false for every row. getView only reads the map, so
 * the screen that toggles a row must update getIsSelected() and refresh the list. A ViewHolder
 * kept in the view tag avoids repeated lookups.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrebex.activity.R;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.MapEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 多选学生列表。选中状态按位置存在静态表里，由选择界面读写。
 */
public class StudentAdapter extends BaseAdapter {

	/**
	 * The map is static, so creating a second adapter resets the selection of the first.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	private LayoutInflater mInflater;
	private List<MapEntity> mData;

	public StudentAdapter(List<MapEntity> list, Context context) {
		mInflater = LayoutInflater.from(context);
		mData = list;
		// 每个位置都要有值，调用方直接拆箱
		isSelected.clear();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map itself, so writes through it show on the next bind.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.student_list_item, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.cb = (CheckBox) convertView.findViewById(R.id.ckbstudent);
			holder.item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MapEntity item = mData.get(position);
		holder.item_name.setText(item.FullName);
		holder.item_userface.setImageUrl(item.UserFace, R.drawable.mini_avatar, R.drawable.mini_avatar);
		// Boolean.TRUE.equals treats a missing entry as unchecked instead of failing when unboxing
		// null.
		holder.cb.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
		return convertView;
	}

	public static class ViewHolder {
		public TextView item_name;
		public CheckBox cb;
		public SmartImageView item_userface;
	}
}
