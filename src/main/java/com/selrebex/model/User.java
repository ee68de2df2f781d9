/*
 * Serializable contact record for teachers, students, parents and the president's mailbox. It
 * carries identity, class, user type, face, position, subject, gender, a locating device code and
 * online state. gender has a setter but no getter, so it can be written but not read back here.
 * The online flag is read through getIsOnLine. Every accessor stores or returns the value as
 * given, with no checks.
 */
package com.selrebex.model;

import java.io.Serializable;

/**
 * 联系人（老师、学生、家长、校长信箱）
 */
public class User implements Serializable {

	/**
	 * Kept fixed; Java serialization compares it when a User is read back.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;
	private String nickname;
	private String fullName;
	private int classId;
	private String className;
	private int userType;// 0老师 1学生 2家长
	private int isForPresident;
	private String userFace;
	private String position;
	private String subjectName;
	private int gender;
	/**
	 * May be null or empty for contacts without a device; nothing here checks it.
	 */
	private String vehicleCode;// 定位设备号
	private boolean isOnLine;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getIsForPresident() {
		return isForPresident;
	}

	public void setIsForPresident(int isForPresident) {
		this.isForPresident = isForPresident;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getVehicleCode() {
		return vehicleCode;
	}

	public void setVehicleCode(String vehicleCode) {
		this.vehicleCode = vehicleCode;
	}

	public boolean getIsOnLine() {
		return isOnLine;
	}

	public void setIsOnLine(boolean isOnLine) {
		this.isOnLine = isOnLine;
	}
}
