/*
 * Shows the app version from AppApplication.gVersionName, plus a back button that finishes the
 * screen. The activity registers itself with AppApplication on creation.
 */
package com.selrebex.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;

/**
 * 关于：显示当前版本号
 */
public class AboutActivity extends BaseActivity {
	private Button mBtnBack;
	private TextView mVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about);
		AppApplication.getInstance().addActivity(this);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mVersion = (TextView) findViewById(R.id.item_version);
		// The null check keeps the literal text "null" from appearing after the label when no
		// version name is set.
		mVersion.setText("当前版本：" + (AppApplication.gVersionName == null ? "" : AppApplication.gVersionName));
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
