/*
 * Settings screen that shows the logged-in user's avatar and nickname and offers account,
 * new-message, about, feedback, version-check and logout actions. One shared listener handles
 * every row by its view id. The account screen is opened for a result, and any return from it
 * reloads the avatar after clearing its cached image. Logout clears the in-memory user, resets
 * each stored preference, stops the polling service and opens LoginActivity.
 */
package com.selrebex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrebex.activity.set.AboutActivity;
import com.selrebex.activity.set.FeedBackActivity;
import com.selrebex.activity.set.MyAccountActivity;
import com.selrebex.activity.set.NewMsgSetActivity;
import com.selrebex.image.SmartImageView;
import com.selrebex.image.WebImage;
import com.selrebex.model.BaseAppData;
import com.selrebex.service.AppUpgradeService;
import com.selrebex.service.PollingService;
import com.selrebex.service.PollingUtils;
import com.selrebex.utils.PreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class SettingActivity extends MainBaseActivity {
	private RelativeLayout set_myaccount, set_newmsg, set_about, set_feedback,
			set_version;
	private Button btnExitLogin;

	private SmartImageView mUserface;
	private TextView mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * The cached image for this URL is dropped first, so the avatar is loaded again even when the
	 * URL has not changed.
	 */
	private void setUserInfo() {
		WebImage.removeFromCache(BaseAppData.getInstance().getUserInfo()
				.getUserFace());
		mUserface.setImageUrl(BaseAppData.getInstance().getUserInfo()
				.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
		mUserName.setText(BaseAppData.getInstance().getUserInfo().getNickname());
	}

	private void initView() {
		set_myaccount = (RelativeLayout) findViewById(R.id.set_myaccount);
		set_newmsg = (RelativeLayout) findViewById(R.id.set_newmsg);
		set_about = (RelativeLayout) findViewById(R.id.set_about);
		set_feedback = (RelativeLayout) findViewById(R.id.set_feedback);
		set_version = (RelativeLayout) findViewById(R.id.set_version);
		btnExitLogin = (Button) findViewById(R.id.btnExitLogin);
		mUserface = (SmartImageView) findViewById(R.id.item_userface);// 头像
		mUserName = (TextView) findViewById(R.id.item_username);// 姓名

		// Here the avatar is loaded without clearing its cache, unlike setUserInfo.
		mUserface.setImageUrl(BaseAppData.getInstance().getUserInfo()
				.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
		mUserName.setText(BaseAppData.getInstance().getUserInfo().getNickname());

		set_myaccount.setOnClickListener(listener);
		set_newmsg.setOnClickListener(listener);
		set_about.setOnClickListener(listener);
		set_feedback.setOnClickListener(listener);
		set_version.setOnClickListener(listener);
		btnExitLogin.setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_myaccount:
				Intent account = new Intent(SettingActivity.this,
						MyAccountActivity.class);
				// Request code 1 is the only one this screen uses, and onActivityResult ignores
				// the code and result, so any return, even a cancel, refreshes the user info.
				startActivityForResult(account, 1);
				break;
			case R.id.set_newmsg:
				Intent newmsg = new Intent(SettingActivity.this,
						NewMsgSetActivity.class);
				startActivity(newmsg);
				break;
			case R.id.set_about:
				Intent about = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(about);
				break;
			case R.id.set_feedback:
				Intent feedback = new Intent(SettingActivity.this,
						FeedBackActivity.class);
				startActivity(feedback);
				break;
			case R.id.set_version:
				// An upgrade is offered only when the latest known code is strictly greater than
				// the local one; an equal or lower code shows the up-to-date message.
				if (AppApplication.gLocalVersionCode < AppApplication.gLatestVersionCode) {
					AlertDialog updateDlg = new android.app.AlertDialog.Builder(
							SettingActivity.this)
							.setTitle(R.string.check_new_version)
							.setMessage("新版本")
							.setPositiveButton(
									R.string.app_upgrade_confirm,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The download itself runs in AppUpgradeService, which
											// receives the APK URL in the "downloadUrl" extra; an
											// AlertDialog button closes its dialog by default.
											Toast toast = Toast
													.makeText(
															SettingActivity.this
																	.getApplicationContext(),
															"下载已进入后台", 2000);
											toast.setGravity(Gravity.CENTER, 0,
													0);
											toast.show();
											Intent intent = new Intent(
													SettingActivity.this,
													AppUpgradeService.class);
											intent.putExtra("downloadUrl",
													AppApplication.gApkDownloadUrl);
											startService(intent);

										}
									})
							.setNegativeButton(
									R.string.app_upgrade_cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					updateDlg.show();

				} else {
					alert("已经是最新版本");
				}
				break;
			case R.id.btnExitLogin:

				Dialog dialogExit = new AlertDialog.Builder(
						SettingActivity.this).setTitle("提示").setMessage("您确定要退出登录吗")
								.setPositiveButton("确定",

										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The in-memory user is cleared first, then each
												// stored preference is overwritten with "0" or ""
												// instead of being removed.
												BaseAppData.getInstance()
														.setUserInfo(null);
												BaseAppData.getInstance()
														.setUserLogin(false);

												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"Gender", "0");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"UserId", "0");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"FullName", "");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"NickName", "");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"UserType", "0");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"SchoolId", "0");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"UserFace", "");
												PreferencesUtils
														.setStringPreferences(
																SettingActivity.this,
																"AuthToken", "");
												// Stops the polling service so it does not keep
												// running for a logged-out user.
												PollingUtils
														.stopPollingService(
																SettingActivity.this,
																PollingService.class,
																"com.selrebex.service.PollingService");
												// 重新登录
												Intent intentLogin = new Intent(
														SettingActivity.this,
														LoginActivity.class);
												// finish() after starting login removes Settings
												// from the back stack, so Back from the login screen
												// cannot return here.
												intentLogin.putExtra(
														"actionId", 4);
												startActivity(intentLogin);
												finish();
											}
										})
								.setNegativeButton("取消", null)
								.create();
				dialogExit.show();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setUserInfo();
	}

	/**
	 * Posts the AuthToken to Setting/GetUserInfo. On Code 0 the Data text is parsed into a
	 * JSONObject that is not stored anywhere, and a parse error is only printed. A network failure
	 * shows the error message and closes the request dialog.
	 */
	public void getSubjectList() {
		try {
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			client.post(this, AppConfig.REQUEST_URL + "Setting/GetUserInfo", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject obj = new JSONObject(result);
								if (obj.getInt("Code") == 0) {
									new JSONObject(obj.getString("Data"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
