/*
 * Grid adapter over MsgAttach items that hands media work to its own DealAdapter. A sound
 * attachment gets a fixed speaker icon, and its click goes to DealAdapter.onPlayButton, which
 * toggles playback. Any other attachment first tries a locally decoded thumbnail, then falls back
 * to loading attachThumnailUrl through SmartImageView, and its click opens ImageBigActivity.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrebex.activity.ImageBigActivity;
import com.selrebex.activity.R;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.MsgAttach;

import java.util.List;

/**
 * 附件网格：图片显示缩略图，点开看大图；语音显示喇叭，点击播放（再点停止）。
 * 附件地址可以是网址，也可以是还没上传的本地文件。
 */
public class AttachAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MsgAttach> mData;
	private DealAdapter mDeal;

	public AttachAdapter(Context context, List<MsgAttach> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = items;
		mDeal = new DealAdapter(context);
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
			convertView = mInflater.inflate(R.layout.attach_list_item, null);
		SmartImageView item_attach = (SmartImageView) convertView.findViewById(R.id.item_attach);

		// Declared final so the click listeners below capture this row's attachment. A new
		// listener is set on every bind, so a recycled view never keeps an old item's action.
		final MsgAttach item = mData.get(position);
		if (item.attachType == ConstantsConfig.AttachType.Sound) {
			item_attach.setImageResource(R.drawable.audio);
			item_attach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDeal.onPlayButton(item.attachDownUrl);
				}
			});
		} else {
			// getPictureBmp only returns a bitmap for an existing local file, so a thumbnail given
			// as a web address always takes the else branch.
			Bitmap bmp = mDeal.getPictureBmp(ConstantsConfig.Type_Picture, item.attachThumnailUrl);
			if (bmp != null) {
				item_attach.setImageBitmap(bmp);
			} else {
				item_attach.setImageUrl(item.attachThumnailUrl, R.drawable.error_picture, R.drawable.error_picture);
			}
			item_attach.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = item.attachDownUrl;
					// When there is no download address, the thumbnail path is opened instead.
					if (path == null || path.equals("")) {
						path = item.attachThumnailUrl;
					}
					Intent intent = new Intent(mContext, ImageBigActivity.class);
					intent.putExtra("path", path);
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
