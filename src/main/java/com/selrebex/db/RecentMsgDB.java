/*
 * Keeps one "recent contact" row per conversation in the recent_msg table, scoped to the logged-in
 * user's id (ownId) taken from BaseAppData. saveRecent sorts an incoming message into one of three
 * keys: a chat with one user, the chat for the president, or one row per non-chat message type. It
 * then updates that row's latest message fields or inserts a new row. Reads return pages of 20
 * rows ordered by msgId descending. Each instance opens its own writable database in the
 * constructor, which close() releases.
 */
package com.selrebex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.RecentMsg;

import java.util.LinkedList;

public class RecentMsgDB {
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	
	public RecentMsgDB(Context context){
		dbHelper = new DBHelper(context, DBHelper.Db_Version);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * A chat message for the president ignores userId, so all such messages share a single row.
	 */
	public void saveRecent(RecentMsg item){
			//判断是不是即时聊天消息:msgType=1为聊天消息
			if(item.getMsgType()==ConstantsConfig.MsgType.Talk)
			{
				//判断是不是发给园长的消息:1表示是发给园长的
				if(item.getIsForPresident()==1)
					savePresidentRecent(item);
				else
					saveTalkRecent(item);
			}
			else
			{
				saveNotTalkRecent(item);
			}
	}

	/**
	 * A non-chat row is keyed only by msgType and ownId, so every message of one type collapses
	 * into a single row.
	 */
	private void saveNotTalkRecent(RecentMsg item) {
		//判断是否已经存在该类型的非聊天最近联系人(即msgType=? and ownId=?)
		if(isExitNotTalkRecent(item.getMsgType()))
		{
			// Only the four columns from getNeedUpdateColum change on an existing row; nickName,
			// faceUrl, userType and the other identity columns keep the values from the first
			// insert.
			ContentValues cv=getNeedUpdateColum(item);
			db.update("recent_msg", cv, "msgType=? and ownId=?",
					new String[] { item.getMsgType() + "",BaseAppData.getInstance().getUserInfo().getUserId()+"" });
		}
		else
		{
			insert(item);
		}
	}

	private void saveTalkRecent(RecentMsg item) {
		//判断是否已经存在聊天的最近联系人(即msgType=1 and isForPresident=0,userId=? and ownId=?)
		if(isExistTalkRecent(item.getUserId()))
		{
			ContentValues cv=getNeedUpdateColum(item);
			db.update("recent_msg", cv, "userId=? and msgType=? and ownId=? and isForPresident=?",
					new String[] { item.getUserId() + "", "1" ,BaseAppData.getInstance().getUserInfo().getUserId()+"" , "0" });
		}
		else
		{
			insert(item);
		}
	}

	private void savePresidentRecent(RecentMsg item) {
		//判断是否已经存在园长的最近联系人(即msgType=1 and isForPresident=1 and ownId=?)
		if(isExistPresidentRecent())
		{
			ContentValues cv=getNeedUpdateColum(item);
			db.update("recent_msg", cv, " msgType=? and ownId=? and isForPresident=?",
					new String[] { "1",BaseAppData.getInstance().getUserInfo().getUserId()+"" ,"1"});
		}
		else
		{
			insert(item);
		}
	}

	/**
	 * The new unReadCount replaces the stored value rather than adding to it, so the caller must
	 * pass the running total.
	 */
	private ContentValues getNeedUpdateColum(RecentMsg item) {
		ContentValues cv=new ContentValues();
		cv.put("msgTime", item.getMsgTime());
		cv.put("message", item.getMessage());
		cv.put("msgId",item.getMsgId());
		cv.put("unReadCount", item.getUnReadCount());
		return cv;
	}

	/**
	 * The row's ownId comes from the item itself, while every lookup, update and delete here
	 * filters by the current user's id from BaseAppData.
	 */
	private void insert(RecentMsg item) {
		db.execSQL("insert into recent_msg (ownId,userId,nickName,fullName,msgType,msgTime,classId,message,faceUrl,unReadCount,userType,isForPresident,msgId)"
				+ " values(?,?,?,?,?,?,?,?,?,?,?,?,?)", 
				new Object[]{item.getOwnId(),item.getUserId(),item.getNickName(),item.getFullName(),item.getMsgType(),item.getMsgTime(),
							item.getClassId(),item.getMessage(),item.getFaceUrl(),item.getUnReadCount(),item.getUserType(),item.getIsForPresident(),item.getMsgId()});
	}
	
	/**
	 * 获取最新的前20条最近联系人记录
	 * @return
	 */
	public LinkedList<RecentMsg> getNewRecentList(){
		Cursor c = db.rawQuery("SELECT * from recent_msg where ownId=" + BaseAppData.getInstance().getUserInfo().getUserId()+" order by msgId desc limit 20", null);
		return getRecentMsgFromCursor(c);
	}
	
	/**
	 * 获取位于MsgId之前的20条最近联系人记录
	 * @return
	 */
	public LinkedList<RecentMsg> getOldRecentList(int msgId){
		// Use this for paging by passing the smallest msgId already shown. For example, if a page
		// ended at msgId 41, passing 41 returns up to 20 rows with msgId 40 or lower.
		Cursor c = db.rawQuery("SELECT * from recent_msg where ownId=" +BaseAppData.getInstance().getUserInfo().getUserId()+" and msgId<"+msgId + " order by msgId desc limit 20", null);
		return getRecentMsgFromCursor(c);
	}

	/**
	 * The cursor is closed here, so callers must not reuse it. An empty result gives an empty
	 * list.
	 */
	private LinkedList<RecentMsg> getRecentMsgFromCursor(Cursor c) {
		LinkedList<RecentMsg> list = new LinkedList<RecentMsg>();
		while(c.moveToNext()){
			int id = c.getInt(c.getColumnIndex("_id"));
			int userId=c.getInt(c.getColumnIndex("userId"));
			String nickName = c.getString(c.getColumnIndex("nickName"));
			String fullName = c.getString(c.getColumnIndex("fullName"));
			int msgType=c.getInt(c.getColumnIndex("msgType"));
			int classId=c.getInt(c.getColumnIndex("classId"));
			String msgTime = c.getString(c.getColumnIndex("msgTime"));
			String message = c.getString(c.getColumnIndex("message"));
			String faceUrl = c.getString(c.getColumnIndex("faceUrl"));
			int isForPresident=c.getInt(c.getColumnIndex("isForPresident"));
			int userType = c.getInt(c.getColumnIndex("userType"));
			int unReadCount = c.getInt(c.getColumnIndex("unReadCount"));
			int msgId=c.getInt(c.getColumnIndex("msgId"));
			
			RecentMsg item = new RecentMsg();
			item.setId(id);
			item.setUserId(userId);
			item.setClassId(classId);
			item.setNickName(nickName);
			item.setFullName(fullName);
			item.setMsgType(msgType);
			item.setMsgTime(msgTime);
			item.setMessage(message);
			item.setFaceUrl(faceUrl);
			item.setIsForPresident(isForPresident);
			item.setUserType(userType);
			item.setUnReadCount(unReadCount);
			item.setMsgId(msgId);
			list.add(item);
		}
		c.close();
		return list;
	}
	
	public void delPresidentRecent() {
		db.delete("recent_msg", "isForPresident=? and msgType=? and ownId=?",new String[]{ 1 + "", 1 + "",BaseAppData.getInstance().getUserInfo().getUserId() + "" });
	}
	
	public void delTalkRecent(int userId) {
		db.delete("recent_msg", "isForPresident=? and msgType=? and ownId=? and userId=?",new String[]{ 0 + "", 1 + "",BaseAppData.getInstance().getUserInfo().getUserId() + "", userId+"" });
	}
	
	/**
	 * The filter uses only msgType and ownId, so passing the chat type would also delete every
	 * chat row, including the president's.
	 */
	public void delNotTalkRecent(int msgType) {
		db.delete("recent_msg", "msgType=? and ownId=?",new String[]{ +msgType + "",BaseAppData.getInstance().getUserInfo().getUserId()+"" });
	}
	
	private boolean isExistTalkRecent(int userId) {
		Cursor c = db.rawQuery("SELECT * FROM recent_msg WHERE userId =" + userId + " and msgType=1 and isForPresident=0" + " and ownId=" + BaseAppData.getInstance().getUserInfo().getUserId() ,null);
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}
	
	private boolean isExistPresidentRecent() {
		Cursor c = db.rawQuery("SELECT * FROM recent_msg WHERE isForPresident=1 and msgType=1" + " and ownId=" + BaseAppData.getInstance().getUserInfo().getUserId(), null);
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}
	
	/**
	 * moveToFirst returns true when at least one row matches, which is enough to choose update
	 * over insert.
	 */
	private boolean isExitNotTalkRecent(int msgType) {
		Cursor c=db.rawQuery("SELECT * FROM recent_msg WHERE  msgType="+msgType + " and ownId=" + BaseAppData.getInstance().getUserInfo().getUserId()  ,null);
		boolean exist = c.moveToFirst();
		c.close();
		return exist;
	}

	public void clearTalkMsgUnReadCount(int userId) {
		ContentValues cv=new ContentValues();
		cv.put("unReadCount", 0);
		db.update("recent_msg", cv, " isForPresident=? and userId=? and msgType=? and ownId=?",new String[]{0+"",userId+"",1+"",BaseAppData.getInstance().getUserInfo().getUserId()+""});
	}
	
	public void clearPresidentMsgUnReadCount() {
		ContentValues cv=new ContentValues();
		cv.put("unReadCount", 0);
		db.update("recent_msg", cv, " isForPresident=? and msgType=? and ownId=?",new String[]{1+"",1+"",BaseAppData.getInstance().getUserInfo().getUserId()+""});
	}
	
	/**
	 * Like delNotTalkRecent, passing the chat type here would zero the count on all chat rows of
	 * this user.
	 */
	public void clearNotTalkMsgUnReadCount(int msgType) {
		ContentValues cv=new ContentValues();
		cv.put("unReadCount", 0);
		db.update("recent_msg", cv, " msgType=? and ownId=?",new String[]{msgType+"",BaseAppData.getInstance().getUserInfo().getUserId()+""});
	}

	/**
	 * After this the instance's database handle is closed and must not be used again.
	 */
	public void close() {
		if(db!=null)
			db.close();
	}
}
