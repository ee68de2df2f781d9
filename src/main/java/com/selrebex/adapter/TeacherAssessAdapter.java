/*
 * Binds each Msg into a work_list_item row whose title joins the class name and referenced
 * students with a colon. The row also shows relative time from DateUtil and content turned into a
 * spannable by ExpressionUtil. The list is held by reference, and child views are looked up on
 * every bind.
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
import com.selrebex.utils.ExpressionUtil;

import java.util.List;

public class TeacherAssessAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<Msg> mData;

	public TeacherAssessAdapter(Context context, List<Msg> items) {
		mContext = context;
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

		Msg msg = mData.get(position);
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.work_list_item, null);

		TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
		TextView item_time = (TextView) convertView.findViewById(R.id.item_time);
		TextView item_content = (TextView) convertView.findViewById(R.id.item_content);

		// For example, class "C2" and students "A, B" give "C2:A, B". A null part is concatenated
		// as the text "null".
		item_title.setText(msg.getClassName() + ":" + msg.getRefStudents());
		item_time.setText(DateUtil.getTimeDiff(msg.getMsgTime()));
		item_content.setText(ExpressionUtil.convertNormalStringToSpannableString(mContext, msg.getMsgContent()), TextView.BufferType.SPANNABLE);

		return convertView;
	}
}
