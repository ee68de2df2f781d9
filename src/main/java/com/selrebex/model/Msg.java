/*
 * Serializable message record for notices, chats, homework, exams, grades, safety and course
 * messages. It matches one row of table msg, plus two fields used only by the view. Flags such as
 * isMySend, isRead and isForPresident are ints holding 0 or 1 rather than booleans. The getters
 * and setters do no checking, so callers keep every range and format rule.
 */
package com.selrebex.model;

import java.io.Serializable;
import java.util.List;

/**
 * 消息（通知、聊天、作业、考试、成绩、安全、课程），对应表 msg
 */
public class Msg implements Serializable {

	/**
	 * Kept fixed; Java serialization compares it when a Msg is read back from serialized form.
	 */
	private static final long serialVersionUID = 1L;

	private int id;// 本地 _id
	private int ownId;// 所属登录用户
	/**
	 * Separate from the local id. PollingService asks for messages after the largest stored MsgId,
	 * so this value is what orders and pages new messages.
	 */
	private int msgId;
	private int msgType;// 0通知 1聊天 2作业 3考试 4成绩 5安全 6课程
	private String msgTime;// yyyy-MM-dd HH:mm:ss
	private String msgContent;
	private String msgTitle;
	private int classId;
	private String className;
	private int subjectId;
	private String subjectName;
	private int sosType;
	private int userId;// 发送者
	private String fullName;
	private String nickName;
	private String faceUrl;
	/**
	 * PollingService shows a notification only for messages where this is 0.
	 */
	private int isMySend;// 0/1
	private int isRead;// 0/1
	/**
	 * PollingService replaces the content of picture and voice messages with a fixed word in the
	 * notification.
	 */
	private int contentType;// 1文字 2图片 4声音 5附件
	private int userType;// 0老师 1学生 2家长
	private int isForPresident;// 0/1
	private String refStudents;
	private String groupDate;// 界面分组用，不存库
	private List<MsgAttach> msgAttach;// 附件，不存库

	public int getId() {
		return id;
	}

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
		// Kept as plain text; nothing here parses or checks the pattern.
		this.msgTime = msgTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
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

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getSosType() {
		return sosType;
	}

	public void setSosType(int sosType) {
		this.sosType = sosType;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getFaceUrl() {
		return faceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	public int getIsMySend() {
		return isMySend;
	}

	public void setIsMySend(int isMySend) {
		this.isMySend = isMySend;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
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

	public String getRefStudents() {
		return refStudents;
	}

	public void setRefStudents(String refStudents) {
		this.refStudents = refStudents;
	}

	public String getGroupDate() {
		return groupDate;
	}

	public void setGroupDate(String groupDate) {
		this.groupDate = groupDate;
	}

	public List<MsgAttach> getMsgAttach() {
		// Returns the field itself, which stays null until setMsgAttach is called.
		return msgAttach;
	}

	public void setMsgAttach(List<MsgAttach> msgAttach) {
		this.msgAttach = msgAttach;
	}
}
