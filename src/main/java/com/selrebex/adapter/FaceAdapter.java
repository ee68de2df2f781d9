/*
 * Fills one page of the emoji grid from AppApplication's face map. The constructor copies the
 * map's values in iteration order and keeps only this page's slice. getItem maps each cell to a
 * resource id, and isEnabled and getView agree on which cells stay blank.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情一页：21 格（7 列 3 行），格 0-19 是第 page*20+格 个表情，格 20 是删除键；
 * 最后一页不足 20 个表情时，空格不显示也不可点。
 */
public class FaceAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 20;

	private LayoutInflater mInflater;
	private List<Integer> mFaces = new ArrayList<Integer>();

	public FaceAdapter(Context context, int page) {
		mInflater = LayoutInflater.from(context);
		Map<String, Integer> faceMap = AppApplication.getInstance().getFaceMap();
		if (faceMap != null) {
			// Page contents depend on the iteration order of the map returned by getFaceMap.
			List<Integer> all = new ArrayList<Integer>(faceMap.values());
			// For example, with 47 faces, page 1 takes indices 20 to 39. Page 2 takes 40 to 46,
			// leaving seven faces and thirteen blank cells before the delete key.
			for (int i = page * PAGE_SIZE; i < all.size() && i < (page + 1) * PAGE_SIZE; i++) {
				mFaces.add(all.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return PAGE_SIZE + 1;
	}

	/** 表情或删除键的图片资源 id，空格为 null */
	@Override
	public Object getItem(int position) {
		if (position == PAGE_SIZE) {
			return R.drawable.emotion_del_selector;
		}
		return position < mFaces.size() ? mFaces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position == PAGE_SIZE || position < mFaces.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.face, null);
		ImageView face_iv = (ImageView) convertView.findViewById(R.id.face_iv);
		Integer resId = (Integer) getItem(position);
		if (resId != null) {
			face_iv.setImageResource(resId);
		} else {
			// Clears the image so a recycled cell does not keep the previous face.
			face_iv.setImageDrawable(null);
		}
		return convertView;
	}
}
