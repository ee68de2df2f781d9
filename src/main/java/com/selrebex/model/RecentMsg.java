/*
 * One row per conversation in table recent_msg. It holds a message id, type, time and text, the
 * other party's names, face, user type and class, and an unread counter. The local row id has a
 * setter but no getter, so it can be written but not read through this class. All other members
 * are plain accessors with no checks.
 */
package com.selrebex.model;

/**
 * 最近会话，每个对话一行，对应表 recent_msg
 */
public class RecentMsg {

	private int id;
	private int ownId;
	private int msgId;
	private int userId;
	private String nickName;
	private String fullName;
	private int msgType;
	private String msgTime;
	private int classId;
	private String message;
	private String faceUrl;
	/**
	 * A plain count with no bounds or increment logic here, so callers do every increment and
	 * reset.
	 */
	private int unReadCount;
	private int userType;
	private int isForPresident;

	public void setId(int id) {
		this.id = id;
	}

	public int getOwnId() {
		return ownId;
	}

	public void setOwnId(int ownId) {
		this.ownId = ownId;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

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

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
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
}
