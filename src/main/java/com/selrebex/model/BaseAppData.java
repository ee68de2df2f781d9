/*
 * Process-wide singleton holding the logged-in user. The first getUserInfo rebuilds a UserInfo
 * from stored preferences, but only while setUserInfo has not yet been called in this process.
 * After any setUserInfo, even with null, the stored values are never read again. userLogin follows
 * whether the restore found a user.
 */
package com.selrebex.model;

import android.content.Context;

import com.selrebex.activity.AppApplication;
import com.selrebex.utils.PreferencesUtils;

/**
 * 进程内的登录状态
 */
public class BaseAppData {

	private static BaseAppData instance;

	private UserInfo userInfo;
	private boolean userLogin;
	// 本进程还没登录或退出过时才从配置恢复
	private boolean restorable = true;

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public static synchronized BaseAppData getInstance() {
		if (instance == null) {
			instance = new BaseAppData();
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		if (userInfo == null && restorable) {
			// 进程重启后按 Appstart 的方式从配置恢复
			userInfo = loadUserInfo(AppApplication.getInstance());
			userLogin = userInfo != null;
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
		// Blocks later restores, so setting null on logout is not undone by the stored values.
		restorable = false;
	}

	public void setUserLogin(boolean userLogin) {
		this.userLogin = userLogin;
	}

	private static UserInfo loadUserInfo(Context context) {
		if (context == null) {
			return null;
		}
		try {
			// A stored UserId that is missing or not positive means nobody is logged in. Any
			// non-numeric stored number makes the whole restore return null instead of a partly
			// filled user.
			int userId = Integer.parseInt(PreferencesUtils.getStringPreference(context, "UserId", "0"));
			if (userId <= 0) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.setUserId(userId);
			info.setFullName(PreferencesUtils.getStringPreference(context, "FullName", ""));
			info.setNickname(PreferencesUtils.getStringPreference(context, "NickName", ""));
			info.setUserType(Integer.parseInt(PreferencesUtils.getStringPreference(context, "UserType", "0")));
			info.setSchoolId(Integer.parseInt(PreferencesUtils.getStringPreference(context, "SchoolId", "0")));
			info.setUserFace(PreferencesUtils.getStringPreference(context, "UserFace", ""));
			info.setAuthToken(PreferencesUtils.getStringPreference(context, "AuthToken", ""));
			info.setGender(Integer.parseInt(PreferencesUtils.getStringPreference(context, "Gender", "0")));
			info.setChildren(PreferencesUtils.getStringPreference(context, "Children", ""));
			return info;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
