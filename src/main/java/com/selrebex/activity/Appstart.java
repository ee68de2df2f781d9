/*
 * A launch screen that decides where the user goes. With no network it shows a dialog and goes no
 * further. Otherwise, a first launch opens Whatsnew; a saved user id rebuilds UserInfo from
 * preferences into BaseAppData and opens MainActivity; anything else opens LoginActivity. Each
 * route finishes this screen.
 */
package com.selrebex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.selrebex.model.BaseAppData;
import com.selrebex.model.UserInfo;
import com.selrebex.utils.NetworkUtils;
import com.selrebex.utils.PreferencesUtils;

public class Appstart extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appstart);
		
		// The dialog button only dismisses the dialog; init is not retried, so the screen stays as
		// it is.
		if(!NetworkUtils.isNetworkAvaliable(this)){
			Dialog dialogMap = new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("当前网络连接无法连接")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
			dialogMap.show();
		}else{
			init();
		}
	}

	private void init() {
		// The default is true, so a missing preference counts as a first launch; this class never
		// sets it to false.
		boolean isFirst = PreferencesUtils.getBooleanPreference(this, "isFirst", true);//判断是否是第一次启动
		if (isFirst) {
			Intent intent = new Intent(Appstart.this, Whatsnew.class);
			startActivity(intent);
			finish();
		} else {
			String userId = PreferencesUtils.getStringPreference(Appstart.this, "UserId", "0");
			// "0" is the default for a missing id and means no saved login.
			if(userId!=null&&!userId.equals("0")){//传递过来为空的情况下跳转到登录页面
				// Stored numbers are kept as strings and parsed here; a non-numeric value would
				// throw NumberFormatException.
				int gender=Integer.parseInt(PreferencesUtils.getStringPreference(Appstart.this,"Gender", "0"));
				String fullName = PreferencesUtils.getStringPreference(Appstart.this,"FullName", "");
				String NickName = PreferencesUtils.getStringPreference(Appstart.this,"NickName", "");
				int UserType = Integer.parseInt(PreferencesUtils.getStringPreference(Appstart.this,"UserType", "0"));
				int SchoolId = Integer.parseInt(PreferencesUtils.getStringPreference(Appstart.this,"SchoolId", "0"));
				String UserFace = PreferencesUtils.getStringPreference(Appstart.this,"UserFace", "");
				String AuthToken = PreferencesUtils.getStringPreference(Appstart.this,"AuthToken", "");
				String Children = PreferencesUtils.getStringPreference(Appstart.this,"Children", "");
				UserInfo userInfo = new UserInfo();
				userInfo.setUserId(Integer.parseInt(userId));
				userInfo.setFullName(fullName);
				userInfo.setNickname(NickName);
				userInfo.setUserType(UserType);
				userInfo.setSchoolId(SchoolId);
				userInfo.setUserFace(UserFace);
				userInfo.setAuthToken(AuthToken);
				userInfo.setGender(gender);
				userInfo.setChildren(Children);
				//保存用户信息
				BaseAppData.getInstance().setUserInfo(userInfo);
				BaseAppData.getInstance().setUserLogin(true);
				Intent intent = new Intent(Appstart.this, MainActivity.class);
				startActivity(intent);
				// Finished so that Back does not return to the launch screen.
				finish();
			}else {
				Intent intent = new Intent(Appstart.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
}
