package com.selrebex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selrebex.model.BaseAppData;
import com.selrebex.model.UserInfo;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.utils.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

public class LoginActivity extends BaseActivity {

	private EditText mLoginUserName;
	private EditText mLoginPwd;
	private Button mBtnLogin;
	private TextView mForgetPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mLoginUserName = (EditText) findViewById(R.id.login_username);
		mLoginPwd = (EditText) findViewById(R.id.login_pwd);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(listener);

		mForgetPwd = (TextView) findViewById(R.id.login_forgetpassword);
		mForgetPwd.setOnClickListener(listener);

		String rememberName = PreferencesUtils.getStringPreference(this, "UserName", "");
		String rememberPwd = PreferencesUtils.getStringPreference(this, "Password", "");

		mLoginUserName.setText(rememberName);
		mLoginPwd.setText(rememberPwd);

	}

	private void Login() {
		final String userName = mLoginUserName.getText().toString();
		final String passWord = mLoginPwd.getText().toString();
		if (userName == null || userName.equals("")) {
			mLoginUserName.setFocusable(true);
			mLoginUserName.setFocusableInTouchMode(true);
			return;
		}
		if (passWord == null || passWord.equals("")) {
			mLoginPwd.setFocusable(true);
			mLoginPwd.setFocusableInTouchMode(true);
			return;
		}

		showRequestDialog("正在登录...");

		try {
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("UserName", userName);
			params.put("PassWord", StringUtils.EncodeMD5(passWord));
			client.post(AppConfig.REQUEST_URL + "auth/logon", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("Code") == 0) {
							PreferencesUtils.setStringPreferences(LoginActivity.this, "UserName", userName);
							PreferencesUtils.setStringPreferences(LoginActivity.this, "Password", ""); // 不保存密码
							final JSONObject userObj = new JSONObject(obj.getString("Data"));
							if (userObj.getInt("UserType") == ConstantsConfig.UserType.STUDENT) {
								mDialog.dismiss();
								new AlertDialog.Builder(LoginActivity.this).setTitle("提示")
										.setMessage("系统目前只支持家长和老师登录")
										.setPositiveButton("确认", null)
										.show();
							}
							else {
								// 保存用户登录信息
								SaveUserLoginInfo(userObj);
								mDialog.dismiss();
								mDialog.setCancelable(false);
								mDialog.setCanceledOnTouchOutside(false);
								new Runnable() {
									@Override
									public void run() {
										IniAppData iniApp = new IniAppData(LoginActivity.this);
										try {
											if (userObj.getInt("UserType") == ConstantsConfig.UserType.PAEENT) { //家长缓存数据
												Log.d("缓存数据", "缓存班级老师");
												iniApp.getClassTeacherList();
												
												Log.d("缓存数据", "缓存学生校车");
												iniApp.getParentChildBusList();
												
												Log.d("缓存数据", "缓存学生列表");
												iniApp.getParentChildList();
											}
											else { //教师缓存数据
												Log.d("缓存数据", "缓存班级学生");
												iniApp.getClassStudentList();
												
												Log.d("缓存数据", "缓存班级家长");
												iniApp.getClassParentList();
												
												Log.d("缓存数据", "缓存同事");
												iniApp.getColleagueList();
												
												Log.d("缓存数据", "缓存班级列表");
												iniApp.getClassList();
												
												Log.d("缓存数据", "缓存校车列表");
												iniApp.getBusList();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}.run();
								
								enterMainActivity();
							}
						} else {
							mDialog.dismiss();
							alert(obj.getString("Msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						mDialog.dismiss();
					}
				}

				@Override
				public void onFailure(Throwable error) {
					mDialog.dismiss();
					alert("网络访问异常，请稍候重试");
				}

			});

		} catch (Exception e) {
			mDialog.dismiss();
		}

	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_login:
					Login();
					break;
				case R.id.login_forgetpassword:
					Uri uri = Uri.parse("http://www.edu-portal.example/FindPassword");
					Intent itWeb = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(itWeb);
					break;
			}
		}
	};

	private void SaveUserLoginInfo(JSONObject userObj) throws JSONException {
		PreferencesUtils.setStringPreferences(this, "Gender", userObj.getInt("Gender") + "");
		PreferencesUtils.setStringPreferences(this, "UserId", userObj.getInt("UserId") + "");
		PreferencesUtils.setStringPreferences(this, "FullName", userObj.getString("FullName"));
		PreferencesUtils.setStringPreferences(this, "NickName", userObj.getString("NickName"));
		PreferencesUtils.setStringPreferences(this, "UserType", userObj.getInt("UserType") + "");
		PreferencesUtils.setStringPreferences(this, "SchoolId", userObj.getInt("SchoolId") + "");
		PreferencesUtils.setStringPreferences(this, "UserFace", userObj.getString("UserFace"));
		PreferencesUtils.setStringPreferences(this, "AuthToken", userObj.getString("AuthToken"));

		String strChildren = userObj.getString("Children");
		if (strChildren == null || strChildren.equals("") || strChildren.equals("null")) {
			strChildren = "";
		}

		PreferencesUtils.setStringPreferences(this, "Children", strChildren);
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(userObj.getInt("UserId"));
		userInfo.setFullName(userObj.getString("FullName"));
		userInfo.setNickname(userObj.getString("NickName"));
		userInfo.setUserType(userObj.getInt("UserType"));
		userInfo.setSchoolId(userObj.getInt("SchoolId"));
		userInfo.setUserFace(userObj.getString("UserFace"));
		userInfo.setAuthToken(userObj.getString("AuthToken"));
		userInfo.setGender(userObj.getInt("Gender"));
		userInfo.setChildren(strChildren);

		BaseAppData.getInstance().setUserInfo(userInfo);
		BaseAppData.getInstance().setUserLogin(true);
	}

	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(LoginActivity.this.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mLoginPwd.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	public void enterMainActivity() {
		mDialog.dismiss();
		Intent inMain = new Intent(this, MainActivity.class);
		this.startActivity(inMain);
		finish();
	}
}
