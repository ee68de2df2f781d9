/*
 * Shows ChidrenInfoEntity records, one row each with avatar, name, school and class, and lets
 * callers remove rows by position or by item. The LinkedList given to the constructor is kept and
 * edited in place, so removals also change the caller's list, and each removal refreshes the view.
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
import com.selrebex.model.ChidrenInfoEntity;

import java.util.LinkedList;

public class ChildrenAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private LinkedList<ChidrenInfoEntity> mChildrenList;

    public ChildrenAdapter(Context context, LinkedList<ChidrenInfoEntity> childrenList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mChildrenList = childrenList;
    }

    public void remove(int position) {
        // Positions at or past the end are ignored; a negative position reaches LinkedList.remove,
        // which throws.
        if (position < mChildrenList.size()) {
            mChildrenList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void remove(ChidrenInfoEntity item) {
        // Matches by equals and removes only the first equal entry; an absent item leaves the list
        // and the view untouched.
        if (mChildrenList.contains(item)) {
            mChildrenList.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mChildrenList.size();
    }

    @Override
    public Object getItem(int position) {
        return mChildrenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are inflated once and their holder is kept in the tag; all four views are refilled
        // on every call, so recycled rows never show stale data.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.children_listview_item, null);
            holder = new Holder();
            holder.item_chidren_name = (TextView) convertView.findViewById(R.id.item_chidren_name);
            holder.item_chidren_school = (TextView) convertView.findViewById(R.id.item_chidren_school);
            holder.item_chidren_banji = (TextView) convertView.findViewById(R.id.item_chidren_banji);
            holder.item_chidren_userface = (SmartImageView) convertView.findViewById(R.id.item_chidren_userface);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ChidrenInfoEntity item = mChildrenList.get(position);
        holder.item_chidren_userface.setImageUrl(item.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
        // The full name is followed by the nickname in parentheses, as in "A(B)", and the school
        // and class get fixed label prefixes.
        holder.item_chidren_name.setText(item.getFullName() + "(" + item.getNickName() + ")");
        holder.item_chidren_school.setText("学校：" + item.getSchoolName());
        holder.item_chidren_banji.setText("班级：" + item.getBanjiName());
        return convertView;
    }

    private static class Holder {
        public TextView item_chidren_name;
        public TextView item_chidren_school;
        public TextView item_chidren_banji;
        public SmartImageView item_chidren_userface;
    }
}
