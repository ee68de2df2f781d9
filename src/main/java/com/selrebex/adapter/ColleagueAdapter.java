/*
 * Lists User entries as contact rows, showing either a president-mailbox row with a fixed icon and
 * label or a colleague row with avatar and full name.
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
import com.selrebex.image.SmartImageView;
import com.selrebex.model.User;

import java.util.List;

/**
 * 班级同事和校长信息
 */
public class ColleagueAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater;


    private List<User> mData;

    public ColleagueAdapter(Context context, List<User> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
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
        User item = mData.get(position);
        if (convertView == null) {
            // Rows are recycled without a holder, so the three views are looked up again on every
            // call.
            convertView = mInflater.inflate(R.layout.constact_teacherchild_item, null);
        }
        SmartImageView img_face = (SmartImageView) convertView.findViewById(R.id.item_userface);
        ImageView img_president = (ImageView) convertView.findViewById(R.id.item_president);
        TextView item_name = (TextView) convertView.findViewById(R.id.item_title);
        // Only the value 1 marks the mailbox entry; each branch sets the visibility of both
        // images, so a recycled row never keeps the other kind's icon.
        if (item.getIsForPresident() == 1) {//校长信箱
            img_president.setVisibility(View.VISIBLE);
            img_face.setVisibility(View.GONE);
            item_name.setText("校长信箱");
        } else {//班级同事
            img_face.setImageUrl(item.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
            img_president.setVisibility(View.GONE);
            img_face.setVisibility(View.VISIBLE);
            item_name.setText(item.getFullName());
        }
        return convertView;
    }
}
