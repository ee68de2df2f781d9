package com.selrebex.bll;

import com.selrebex.activity.AppApplication;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.db.MsgAttachDB;
import com.selrebex.db.MsgDB;
import com.selrebex.db.RecentMsgDB;
import com.selrebex.db.WorkEvalRecUserDB;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;
import com.selrebex.model.RecentMsg;
import com.selrebex.model.WorkEvalRecUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBLL {
	
	public static void parseMsgRecListAndSaveToDB(JSONObject jsRec) throws JSONException {
		
		WorkEvalRecUser workEvelRecUser = new WorkEvalRecUser();
		workEvelRecUser.msgId = jsRec.getInt("MsgId");
		workEvelRecUser.msgType = jsRec.getInt("MsgType");
		workEvelRecUser.recUserId = jsRec.getInt("RecUserId");
		workEvelRecUser.recId = jsRec.getInt("Id");
		workEvelRecUser.refStuUserId = jsRec.getInt("RefStuUserId");
		workEvelRecUser.recFullName = jsRec.getString("RecUserFullName");
		workEvelRecUser.recUserFace = jsRec.getString("RecUserFace");
		workEvelRecUser.refStuFullName = jsRec.getString("RefStuFullName");
		workEvelRecUser.recUserType = jsRec.getInt("RecUserType");					
		WorkEvalRecUserDB workEvalRecDB = AppApplication.getInstance().getWorkAssessUserDB();
		if(!workEvalRecDB.isWorkEvalRecUserHasSave(workEvelRecUser.msgId, workEvelRecUser.recId)) {
			workEvalRecDB.save(workEvelRecUser);
		}
				
	}
	
	public static boolean isWorkEvelMsgHasSend(int msgId, int recUserId) {
		WorkEvalRecUserDB workEvalRecDB = AppApplication.getInstance().getWorkAssessUserDB();
		return workEvalRecDB.isWorkEvelMsgHasSend(msgId, recUserId);
	}
	
	public static void saveMsgAttach(MsgAttach attachModel) {
		
		MsgAttachDB attachDB = AppApplication.getInstance().getAttachDB();
		
		if(!attachDB.isMsgAttachHasSave(attachModel.msgId, attachModel.attachId)) {
			attachDB.save(attachModel);
		}
	}
	
	public static void saveMsg(Msg msg) {
		
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		if(!msgDB.isMsgHasSave(msg.getMsgId())) {
			msgDB.saveMsg(msg);
		}
	}
	
	public static int getTotalUnReadMsgCount() {
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		return msgDB.getTotalUnReadMsgCount();
	}
	
	/**
	 * 通知未读消息数量改变了
	 */
	public static void notifyMsgTotalUnreadCountChanged() {
		int count = MsgBLL.getTotalUnReadMsgCount();//未读消息数量改变了
		AppApplication.getInstance().setUnReadMsgCount(count);
	}
	
	public static void sortMsgByMsgId(List<Msg> msgList ,final boolean IsAsc) {
		
		//按照消息Id进行排序
		Collections.sort(msgList, new Comparator<Msg>() {
			@Override
			public int compare(Msg o1, Msg o2) {
				if(IsAsc == true) {
					return o1.getMsgId() - o2.getMsgId();
				} else {
					return o2.getMsgId() - o1.getMsgId();
				}
			}
		});
	}
	
	public static void sortRecentMsgByMsgId(LinkedList<RecentMsg> msgList ,final boolean IsAsc) {
		
		//按照消息Id进行排序
		Collections.sort(msgList, new Comparator<RecentMsg>() {
			@Override
			public int compare(RecentMsg o1, RecentMsg o2) {
				if(IsAsc == true) {
					return o1.getMsgId() - o2.getMsgId();
				} else {
					return o2.getMsgId() - o1.getMsgId();
				}
			}
		});
	}	
	
	
	public static List<MsgAttach> getMsgAttachList(int msgId) {
		MsgAttachDB attachDB = AppApplication.getInstance().getAttachDB();
		return attachDB.getMsgAttachList(msgId);
	}
	
	public static int getMaxMsgID() {
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		return msgDB.getMaxMsgID();
	}
	
	/**
	 * 保存最近联系人列表
	 */
	public static void saveRecentMsg(final Msg item) {
		RecentMsgDB recentDB = AppApplication.getInstance().getRecentDB();				
		RecentMsg recent = new RecentMsg();
		
		recent.setOwnId(BaseAppData.getInstance().getUserInfo().getUserId());
		recent.setMsgTime(item.getMsgTime());
		recent.setFaceUrl(item.getFaceUrl());
		recent.setFullName(item.getFullName());
		recent.setIsForPresident(item.getIsForPresident());
		if(item.getContentType() == ConstantsConfig.Type_Picture) {
			recent.setMessage("图片");
		}else if(item.getContentType() == ConstantsConfig.Type_Record) {
			recent.setMessage("声音");
		} else {
			recent.setMessage(item.getMsgContent());
		}
		recent.setMsgId(item.getMsgId());
		recent.setMsgType(item.getMsgType());
		recent.setNickName(item.getNickName());
		recent.setUserId(item.getUserId());
		recent.setUserType(item.getUserType());
		recent.setClassId(item.getClassId());
		
		//只保存单聊消息和收到的其他消息
		if(item.getMsgType() == ConstantsConfig.MsgType.Talk || item.getIsMySend() == 0) { //我自己发出的非单聊消息，不保存
			int unreadMsgCount = MsgBLL.getUnReadMsgCount(item.getMsgType(), item.getUserId(), item.getIsForPresident());
			recent.setUnReadCount(unreadMsgCount);
			recentDB.saveRecent(recent);			
		}
		
	}	
	
	public static void removeMsg(int msgId) {
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		msgDB.delMsgByMsgId(msgId);
	}	
	
	
	public static int getUnReadMsgCount(int msgType, int userId,int isForPresident) {
		
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		if(msgType==ConstantsConfig.MsgType.Talk){
			if(isForPresident == 1) {
				return msgDB.getPresidentUnReadCount();
			} else {
				return msgDB.getTalkUnReadCount(userId);
			}
			
		} else {
			return msgDB.getNotTalkUnReadCount(msgType);
		}	
		
		
	}
	
	public static void removeRecentMsg(int msgType, int userId,int isForPresident) {
		
		RecentMsgDB recentDB = AppApplication.getInstance().getRecentDB();
		if(msgType == ConstantsConfig.MsgType.Talk) { //聊天
			if(isForPresident == 1) {
				recentDB.delPresidentRecent();
			} else {
				recentDB.delTalkRecent(userId);
			}
		}
		else {
			recentDB.delNotTalkRecent(msgType);
		}
	}
	
	
	/**
	 * 根据消息类型，取出对应消息列表
	 * @param msgType 消息类型
	 */
	public static List<Msg> getMsgList(int msgType, int userId,int isForPresident){
		
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		if(msgType == ConstantsConfig.MsgType.Talk) { //聊天
			if(isForPresident == 1) {
				return msgDB.getPrisidentMsgList();  //校长
			} else {
				return msgDB.getTalkMsgList(userId);	
			}
		} else {
			return msgDB.getNotTalkMsgList(msgType);
		}
	}
	
	
	public static Msg getMsgById(int msgId) {
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		return msgDB.getMsgById(msgId);
	}
	
	
	public static void setMsgHasRead(int msgType, int sendUserId,int isForPresident) {
		
		MsgDB msgDB = AppApplication.getInstance().getMsgDB();
		
		if(msgType == ConstantsConfig.MsgType.Talk) {//聊天信息
			if(isForPresident == 1) {
				msgDB.updatePresidentMsgIsRead();
			} else {
				msgDB.updateTalkMsgIsRead(sendUserId);
			}
		} else {
			msgDB.updateNotTalkMsgIsRead(msgType);
		}
		
		//清除Msg表未读消息数后,清除最近联系人表的记录
		MsgBLL.clearRecentMsgUnReadCount(msgType, sendUserId,isForPresident);
		
		//通知服务器，消息列表被已读
		Api.notifyServerMsgHasRead(msgType, sendUserId,isForPresident);
		
		//通知未读消息数量改变了
		MsgBLL.notifyMsgTotalUnreadCountChanged();
	}	
	

	public static void clearRecentMsgUnReadCount(int msgType, int sendUserId,int isForPresident) {
		
		RecentMsgDB recentDB = AppApplication.getInstance().getRecentDB();
		if(msgType == ConstantsConfig.MsgType.Talk) { //聊天信息
			if(isForPresident == 1) {
				recentDB.clearPresidentMsgUnReadCount();
			} else {
				recentDB.clearTalkMsgUnReadCount(sendUserId);
			}
			
		}
		else {
			recentDB.clearNotTalkMsgUnReadCount(msgType);
		}
			
	}	
	
	
	
	public static LinkedList<RecentMsg> getNewRecentMsgList(){
		RecentMsgDB recentDB = AppApplication.getInstance().getRecentDB();
		return recentDB.getNewRecentList();
	}
	
	public static LinkedList<RecentMsg> getOldRecentList(int msgId){
		RecentMsgDB recentDB = AppApplication.getInstance().getRecentDB();
		return recentDB.getOldRecentList(msgId);
	}
	
	public static WorkEvalRecUser getWorkEvelRecUser(int msgId, int recUserId) {
		WorkEvalRecUserDB workEvalRecDB = AppApplication.getInstance().getWorkAssessUserDB();
		if(isWorkEvelMsgHasSend(msgId, recUserId)) {
			return workEvalRecDB.getWorkAssessUserList(msgId, recUserId).get(0);
		} else {
			return null;
		}
	}	
	
	//根据msgId取出该消息关联的接收人列表
	public static List<WorkEvalRecUser> getWorkAssessStuList(int msgId) {
		WorkEvalRecUserDB workEvalRecDB = AppApplication.getInstance().getWorkAssessUserDB();
		return workEvalRecDB.getWorkAssessStuList(msgId);
	}
	
	public static String getWorkEvelMsg(Msg msg,int talkUserId) {
		String reslut = "";
		switch(BaseAppData.getInstance().getUserInfo().getUserType()) {
			case ConstantsConfig.UserType.TEACHER:
			{
				WorkEvalRecUser recUser = getWorkEvelRecUser(msg.getMsgId(), talkUserId);
				if(recUser == null)
				{
					if(msg.getMsgType() == ConstantsConfig.MsgType.Work) {
						reslut = "我布置了一份作业";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Evel) {
						reslut = "我评价了您的孩子";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
						reslut = "我公布了考试成绩";	
					}
					break;
				}
				
				if(recUser.recUserType == ConstantsConfig.UserType.PAEENT) //单个学生，收件人观察员
				{
					if(msg.getMsgType() == ConstantsConfig.MsgType.Work) {
						reslut = "我布置了一份作业给"+recUser.refStuFullName;
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Evel) {
						reslut = "我评价了"+recUser.refStuFullName;
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
						reslut = "我公布了"+recUser.refStuFullName+"的考试成绩";	
					}					
				}
				else if(recUser.recUserType == ConstantsConfig.UserType.STUDENT) //单个学生，通知本人
				{
					if(msg.getMsgType() == ConstantsConfig.MsgType.Work) {
						reslut = "我布置了一份作业给你";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Evel) {
						reslut = "我评价了你";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
						reslut = "我公布了你的考试成绩";	
					}	
				}
				else
				{
					if(msg.getMsgType() == ConstantsConfig.MsgType.Work) {
						reslut = "我布置了一份作业";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Evel) {
						reslut = "我评价了您的孩子";
					} else if(msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
						reslut = "我公布了考试成绩";	
					}	
				}
			}
			break;
			case ConstantsConfig.UserType.PAEENT:
			{
				if(msg.getMsgType() == ConstantsConfig.MsgType.Work) {
					reslut = msg.getFullName()+"老师布置了一份作业";
				} else if(msg.getMsgType() == ConstantsConfig.MsgType.Evel) {
					reslut = msg.getFullName()+"老师评价了您的孩子";
				} else if(msg.getMsgType() == ConstantsConfig.MsgType.Exam) {
					reslut = msg.getFullName()+"老师公布了考试成绩";	
				}
				break;
			}
		}
		return reslut;
	}
	
	public static  List<Msg> GetMyMsgListFromJson(String jsonResult){
		List<Msg> list;
		
		try {
			if (jsonResult != null && !jsonResult.equals("")) {
				JSONObject obj = new JSONObject(jsonResult);
				JSONObject data = new JSONObject(obj.getString("Data"));	
				
				if(obj.getInt("Code") == 0){ //返回是否成功
					JSONArray jsonArray = data.getJSONArray("MsgList");
					
					int size = jsonArray.length();
					if (size > 0) {
						list = new ArrayList<Msg>();
						for (int i = 0; i < size; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							Msg msgModel = getMsgDetailFromJson(json);
							list.add(msgModel);
						}
					} else {
						list = new ArrayList<Msg>();
					}

				} else {
					list = new ArrayList<Msg>();
				}
			} else {
				list = new ArrayList<Msg>();
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		list = new ArrayList<Msg>();
		return list;		
	}

	private static Msg getMsgDetailFromJson(JSONObject json) throws JSONException {
		Msg msg = new Msg();
		msg.setMsgId(json.getInt("MsgId"));
		msg.setMsgTime(json.getString("MsgTime"));
		msg.setClassId(json.getInt("MsgBanJiId"));
		msg.setClassName(json.getString("MsgBanJiName"));
		msg.setUserId(json.getInt("MsgUserId"));
		msg.setFullName(json.getString("MsgFullName"));
		msg.setNickName(json.getString("MsgNickName"));
		msg.setSubjectId(json.getInt("MsgSubjectId"));
		msg.setSubjectName(json.getString("MsgSubjectName"));
		msg.setSosType(json.getInt("MsgSosType"));
		msg.setMsgTitle(json.getString("MsgTitle"));
		if (json.getString("MsgContent").equals("null"))
			msg.setMsgContent("附件");
		else
			msg.setMsgContent(json.getString("MsgContent"));
		msg.setMsgType(json.getInt("MsgType"));
		msg.setFaceUrl(json.getString("MsgUserFace"));
		msg.setIsMySend(json.getInt("IsMySend"));
		msg.setIsRead(json.getInt("IsRead"));
		msg.setContentType(ConstantsConfig.Type_Text);
		msg.setOwnId(BaseAppData.getInstance().getUserInfo().getUserId());
		msg.setUserType(json.getInt("MsgUserType"));
		msg.setIsForPresident(json.getInt("IsForPresident"));
		msg.setRefStudents(json.getString("MsgRefStudents"));
		
		
		if (json.getString("AttachList") != null && !json.getString("AttachList").equals("null")) {
			
			//单聊时把msg表里的内容改为对应Image/Voice显示URL
			JSONArray jsArray = json.getJSONArray("AttachList");
			if(msg.getMsgType() == ConstantsConfig.MsgType.Talk) { //单聊
                JSONObject jsAttach = jsArray.getJSONObject(0);
                int attachType = jsAttach.getInt("AttachType");
                if(attachType == ConstantsConfig.AttachType.Picture) {
                    msg.setContentType(ConstantsConfig.Type_Picture);
                    msg.setMsgContent(jsAttach.getString("AttachThumnailUrl"));
                } else {
                    msg.setContentType(ConstantsConfig.Type_Record);
                    msg.setMsgContent(jsAttach.getString("AttachDownUrl"));
                }				
				
                //对于单聊图片和声音获取的附件
    			parseMsgAttachAndSaveToDB(jsAttach);
				
			} else {
				msg.setContentType(ConstantsConfig.Type_Picture_Record);
				
				//无论是教务/成绩/作业，全部保存表里面
				for(int i=0;i<jsArray.length();i++){
					JSONObject jsAttach = jsArray.getJSONObject(i);
					parseMsgAttachAndSaveToDB(jsAttach);
				}
			}
		}
		
		
		//保存 布置作业/发布考试成绩 通过msg和stuid关联的列表 表
		if (json.getString("RecUserList") != null && !json.getString("RecUserList").equals("null")) {
			JSONArray jsArray = json.getJSONArray("RecUserList");
			for(int i=0;i<jsArray.length();i++){
				JSONObject jsRec = jsArray.getJSONObject(i);
				parseMsgRecListAndSaveToDB(jsRec);
			}
		}
		
		return msg;
		
	}
	
	private static void parseMsgAttachAndSaveToDB(JSONObject jsAttach) throws JSONException {
		MsgAttach attachModel = new MsgAttach();
		attachModel.attachId = jsAttach.getInt("AttachId");
		attachModel.msgId = jsAttach.getInt("MsgId");
		attachModel.attachType = jsAttach.getInt("AttachType");
		attachModel.attachThumnailUrl = jsAttach.getString("AttachThumnailUrl");
		attachModel.attachDownUrl = jsAttach.getString("AttachDownUrl");
		
		MsgBLL.saveMsgAttach(attachModel);
		
	}
	
	
	
}
