/*
 * Profile and auth token of the logged-in user. BaseAppData rebuilds it from stored preferences,
 * where missing text fields become empty strings and missing numbers become 0. schoolId can be set
 * but has no getter here. children packs all names into one string, so callers split it
 * themselves.
 */
package com.selrebex.model;

/**
 * 当前登录用户
 */
public class UserInfo {

	private int userId;
	/**
	 * Restored from the AuthToken preference as an empty string when none is stored.
	 */
	private String authToken;
	private int userType;// 0老师 2家长
	private String userFace;
	private String nickname;
	private String fullName;
	private int gender;// 1男 2女
	private String children;// 孩子姓名，逗号分隔
	private int schoolId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getChildren() {
		return children;
	}

	public void setChildren(String children) {
		this.children = children;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}
}
