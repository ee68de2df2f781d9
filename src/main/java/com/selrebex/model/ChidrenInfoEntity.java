/*
 * Holds one child's display data for a parent: nickname, full name, banjiName, face image address
 * and school name. Each value is read and written through a getter and setter with no checks or
 * defaults, so every value starts as null.
 */
package com.selrebex.model;

/**
 * 家长的孩子信息
 */
public class ChidrenInfoEntity {

	private String nickName;
	private String fullName;
	private String banjiName;
	private String userFace;
	private String schoolName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getBanjiName() {
		return banjiName;
	}

	public void setBanjiName(String banjiName) {
		this.banjiName = banjiName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
