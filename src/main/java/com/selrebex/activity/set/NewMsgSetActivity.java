/*
 * Settings screen with on/off switches for sound and vibration on new messages. The stored
 * preferences are the only state: each tap reads the saved value, writes its inverse, then redraws
 * both icons from storage through showState, so the screen always matches what is saved. One
 * shared listener dispatches on the view id.
 */
package com.selrebex.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.utils.PreferencesUtils;

/**
 * 新消息提醒设置：声音、震动（PollingService 读取同样的键）
 */
public class NewMsgSetActivity extends BaseActivity {
	// 偏好设置键，默认 true
	public static final String KEY_NEW_MSG_SOUND = "newMsgSound";
	public static final String KEY_NEW_MSG_SHAKE = "newMsgShake";

	private RelativeLayout mSetSound, mSetShake;
	private ImageView mImgSound, mImgShake;
	private Button mBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_newmsg);
		AppApplication.getInstance().addActivity(this);
		mSetSound = (RelativeLayout) findViewById(R.id.set_new_sound);
		mSetShake = (RelativeLayout) findViewById(R.id.set_new_shake);
		mImgSound = (ImageView) findViewById(R.id.img_sound);
		mImgShake = (ImageView) findViewById(R.id.img_shake);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mSetSound.setOnClickListener(listener);
		mSetShake.setOnClickListener(listener);
		mBtnBack.setOnClickListener(listener);
		showState();
	}

	/**
	 * A missing key reads as true, the same default toggle uses, so a fresh install shows both
	 * switches on.
	 */
	private void showState() {
		mImgSound.setImageResource(PreferencesUtils.getBooleanPreference(this, KEY_NEW_MSG_SOUND, true)
				? R.drawable.btn_on : R.drawable.btn_off);
		mImgShake.setImageResource(PreferencesUtils.getBooleanPreference(this, KEY_NEW_MSG_SHAKE, true)
				? R.drawable.btn_on : R.drawable.btn_off);
	}

	// 切换开关
	private void toggle(String key) {
		// With nothing stored yet, the first tap reads true and stores false, turning the option
		// off.
		boolean value = PreferencesUtils.getBooleanPreference(this, key, true);
		PreferencesUtils.setBooleanPreference(this, key, !value);
		showState();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			case R.id.set_new_sound:
				toggle(KEY_NEW_MSG_SOUND);
				break;
			case R.id.set_new_shake:
				toggle(KEY_NEW_MSG_SHAKE);
				break;
			}
		}
	};
}
