/*
 * Builds an untitled dialog from dialog_layout with the given tip set in its tvLoad text; the
 * caller decides when to show and dismiss it.
 */
package com.selrebex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.selrebex.activity.R;

/**
 * 对话框工厂
 */
public class DialogFactory {

	/**
	 * 创建（不显示）请求中的等待对话框
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		Dialog dialog = new Dialog(context);
		// This must come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_layout, null);
		TextView tvLoad = (TextView) view.findViewById(R.id.tvLoad);
		tvLoad.setText(tip);
		dialog.setContentView(view);
		return dialog;
	}
}
