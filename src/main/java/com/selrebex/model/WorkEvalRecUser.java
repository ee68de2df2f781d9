/*
 * Public-field record for one receiver of a homework or grade message, linking the receiving user
 * to the student it concerns.
 */
package com.selrebex.model;

/**
 * 作业/成绩的接收人，对应表 work_eval_receiver
 */
public class WorkEvalRecUser {

	public int recId;
	public int msgId;
	public int msgType;
	public int recUserType;// 1学生本人 2家长
	public int recUserId;
	public String recUserFace;
	public String recFullName;
	public int refStuUserId;
	public String refStuFullName;
}
