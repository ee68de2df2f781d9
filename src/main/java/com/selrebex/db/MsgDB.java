/*
 * Reads and updates the msg table for whichever user BaseAppData reports as logged in, matching
 * that user's id against ownId. Messages are saved one at a time by saveMsg. Read state is tracked
 * through matching pairs: each update...IsRead method clears exactly the rows its
 * get...UnReadCount counterpart counts. The list queries all pass their cursor to GetMsgList,
 * which maps each row to a Msg and closes the cursor.
 */
package com.selrebex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrebex.config.ConstantsConfig.UserType;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MsgDB
{

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	/*
	 * 构造函数
	 */
	public MsgDB(Context context)
	{
		dbHelper = new DBHelper(context, DBHelper.Db_Version);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 是否已经保存数据库了
	 * 
	 * @param MsgId
	 * @return
	 */
	public boolean isMsgHasSave(int MsgId)
	{
		int mCount = 0;
		// Scoped to the current owner, so the same msgId stored for another account does not
		// count.
		Cursor c = db.rawQuery("SELECT count(*) from msg where ownId="
				+ BaseAppData.getInstance().getUserInfo().getUserId()
				+ " and  msgId=" + MsgId, null);
		// 循环游标，如果有数据
		while (c.moveToNext())
		{
			mCount = c.getInt(0);
		}
		c.close();
		if (mCount > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * 保存到数据库
	 * 
	 * @param entity
	 */
	public void saveMsg(Msg entity)
	{
		// Values are bound positionally to the 21 placeholders, so this array must follow the
		// column list order.
		db.execSQL(
				"insert into msg (ownId,msgId,msgType,msgTime,msgContent,msgTitle,classId,className,subjectId,subjectName,sosType,userId,fullName,nickName,faceUrl,isMySend,isRead,contentType,userType,isForPresident,refStudents) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[]
				{ entity.getOwnId(), entity.getMsgId(), entity.getMsgType(),
						entity.getMsgTime(), entity.getMsgContent(),
						entity.getMsgTitle(), entity.getClassId(),
						entity.getClassName(), entity.getSubjectId(),
						entity.getSubjectName(), entity.getSosType(),
						entity.getUserId(), entity.getFullName(),
						entity.getNickName(), entity.getFaceUrl(),
						entity.getIsMySend(), entity.getIsRead(),
						entity.getContentType(), entity.getUserType(),
						entity.getIsForPresident(), entity.getRefStudents() });
	}

	/**
	 * 更新用户消息为已读
	 * 
	 * @param userId
	 */
	public void updateTalkMsgIsRead(int userId)
	{
		ContentValues cv = new ContentValues();
		cv.put("isRead", "1");
		// Marks received (isMySend 0), non-president chat messages (msgType 1) from one sender as
		// read; the same filter with isRead 0 is counted by getTalkUnReadCount.
		db.update("msg", cv, "isMySend=? and isForPresident=? and userId=? and msgType=? and ownId=?", new String[]
		{ "0", "0", userId + "", "1", BaseAppData.getInstance().getUserInfo().getUserId() + "" });
	}

	/**
	 * 更新校长未读消息为已读
	 */
	public void updatePresidentMsgIsRead()
	{
		ContentValues cv = new ContentValues();
		cv.put("isRead", "1");
		// Like updateTalkMsgIsRead, but for chats with isForPresident 1, from any sender.
		db.update("msg", cv, "isMySend=? and isForPresident=? and msgType=? and ownId=?", new String[]
		{ "0", "1", "1", BaseAppData.getInstance().getUserInfo().getUserId() + "" });
	}

	/**
	 * 更新其他消息为已读
	 * 
	 * @param MsgType
	 */
	public void updateNotTalkMsgIsRead(int MsgType)
	{
		ContentValues cv = new ContentValues();
		cv.put("isRead", "1");
		// This filter has no isForPresident condition, so for type 1 it also clears president
		// chats.
		db.update("msg", cv, "isMySend=? and msgType=? and ownId=?", new String[]
		{ "0", MsgType + "", BaseAppData.getInstance().getUserInfo().getUserId() + "" });
	}

	/**
	 * 获取此用户未读消息数量
	 * 
	 * @param userId
	 * @return
	 */
	public int getTalkUnReadCount(int userId)
	{
		// The count comes from the cursor's row count rather than count(*); each matching row is
		// one unread message.
		Cursor c = db.rawQuery("SELECT isRead from msg where isMySend=? and isRead=? and isForPresident=? and userId=? and msgType=? and ownId=?", new String[]
		{ "0", "0", "0", userId + "", "1", BaseAppData.getInstance().getUserInfo().getUserId() + "" });

		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 获取此类型未读消息数量
	 * 
	 * @param msgType
	 * @return
	 */
	public int getNotTalkUnReadCount(int msgType)
	{
		Cursor c = db.rawQuery("SELECT isRead from msg where isMySend=? and isRead=? and msgType=? and ownId=?", new String[]
		{ "0", "0", msgType + "", BaseAppData.getInstance().getUserInfo().getUserId() + "" });
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 获取校长未读消息数量
	 * 
	 * @return
	 */
	public int getPresidentUnReadCount()
	{
		// Counts what updatePresidentMsgIsRead clears.
		Cursor c = db.rawQuery("SELECT isRead from msg where isMySend=? and isRead=? and isForPresident=? and  msgType=? and ownId=?", new String[]
		{ "0", "0", "1", "1", BaseAppData.getInstance().getUserInfo().getUserId() + "" });
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 获取总未读消息数量(除自己发送)
	 * 
	 * @return
	 */
	public int getTotalUnReadMsgCount()
	{
		// Covers every type and president flag, so it sums all the per-kind counts.
		Cursor c = db.rawQuery("SELECT isRead from msg where isRead=0 and isMySend=0 and ownId="
				+ BaseAppData.getInstance().getUserInfo().getUserId(), null);
		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * 获取用户消息列表
	 * 
	 * @param userId
	 * @return
	 */
	public List<Msg> getTalkMsgList(int userId)
	{
		UserInfo userInfo = BaseAppData.getInstance().getUserInfo();
		Cursor c = null;
		// Teachers see types 4, 3 and 2 linked through work_eval_receiver to the given recipient,
		// together with direct chats with that user. UNION drops duplicate rows, and the result is
		// sorted by MsgId ascending. Parents get all four types straight from msg with userId.
		switch (userInfo.getUserType())
		{
		case UserType.TEACHER:
			c = db.rawQuery(
					"select * from(SELECT m.* from msg as m inner join (select msgId from work_eval_receiver where recUserId="
							+ userId
							+ ")as mr on m.msgid=mr.msgid where m.ownId="
							+ userInfo.getUserId()
							+ " and m.isForPresident=0 and m.msgType in(4,3,2)"
							+ "union SELECT * from msg where ownId="
							+ userInfo.getUserId()
							+ " and  userId="
							+ userId
							+ " and isForPresident=0 and msgType =1) B ORDER BY MsgId asc ",
					null);
			break;
		case UserType.PAEENT:
			c = db.rawQuery("SELECT * from msg where ownId="
					+ userInfo.getUserId() + " and  userId=" + userId
					+ " and isForPresident=0 and msgType in(1,4,3,2) "
					+ "ORDER BY MsgId asc ", null);
			break;
		default:
			break;
		}

		return GetMsgList(c);
	}

	/**
	 * 获取校长消息列表
	 * 
	 * @return
	 */
	public List<Msg> getPrisidentMsgList()
	{
		// Sorted ascending, like the chat lists.
		Cursor c = db.rawQuery("SELECT * from msg where ownId="
				+ BaseAppData.getInstance().getUserInfo().getUserId()
				+ " and isForPresident=1 and msgType=1 " + "ORDER BY MsgId asc ", null);

		return GetMsgList(c);
	}

	/**
	 * 获取非聊天消息列表
	 * 
	 * @param msgType
	 * @return
	 */
	public List<Msg> getNotTalkMsgList(int msgType)
	{
		// Sorted newest first, unlike the chat lists.
		Cursor c = db.rawQuery("SELECT * from msg where ownId="
				+ BaseAppData.getInstance().getUserInfo().getUserId()
				+ " and  msgtype=" + msgType + " " + "ORDER BY MsgId desc ", null);

		return GetMsgList(c);
	}

	/**
	 * 获取消息
	 * 
	 * @param msgId
	 * @return
	 */
	public Msg getMsgById(int msgId)
	{
		// Matches msgId alone, with no ownId filter, and returns the first row or null when none
		// exist.
		Cursor c = db.rawQuery("SELECT * from msg where msgId=" + msgId, null);

		List<Msg> msgList = GetMsgList(c);
		return msgList.size() > 0 ? msgList.get(0) : null;
	}

	/**
	 * 转换游标为Msg列表
	 * 
	 * @param c
	 *            游标
	 * @return
	 */
	private List<Msg> GetMsgList(Cursor c)
	{
		// 创建一个集合
		List<Msg> list = new ArrayList<Msg>();
		// 检测数据库中数据，如果有就循环数据取出来
		while (c.moveToNext())
		{
			// 新建一个实体
			Msg entity = new Msg();
			// Columns are read by name, so their order in the table does not matter. The TEXT
			// columns read with getInt go through SQLite's conversion, and text that is not
			// numeric gives 0.
			entity.setOwnId(c.getInt(c.getColumnIndex("ownId")));
			entity.setId(c.getInt(c.getColumnIndex("_id")));
			entity.setMsgId(c.getInt(c.getColumnIndex("msgId")));
			entity.setMsgType(c.getInt(c.getColumnIndex("msgType")));
			entity.setMsgTime(c.getString(c.getColumnIndex("msgTime")));
			entity.setMsgContent(c.getString(c.getColumnIndex("msgContent")));
			entity.setMsgTitle(c.getString(c.getColumnIndex("msgTitle")));
			entity.setClassId(c.getInt(c.getColumnIndex("classId")));
			entity.setClassName(c.getString(c.getColumnIndex("className")));
			entity.setSubjectId(c.getInt(c.getColumnIndex("subjectId")));
			entity.setSubjectName(c.getString(c.getColumnIndex("subjectName")));
			entity.setSosType(c.getInt(c.getColumnIndex("sosType")));
			entity.setUserId(c.getInt(c.getColumnIndex("userId")));
			entity.setFullName(c.getString(c.getColumnIndex("fullName")));
			entity.setNickName(c.getString(c.getColumnIndex("nickName")));
			entity.setFaceUrl(c.getString(c.getColumnIndex("faceUrl")));
			entity.setIsMySend(c.getInt(c.getColumnIndex("isMySend")));
			entity.setIsRead(c.getInt(c.getColumnIndex("isRead")));
			entity.setContentType(c.getInt(c.getColumnIndex("contentType")));
			entity.setUserType(c.getInt(c.getColumnIndex("userType")));
			entity.setIsForPresident(c.getInt(c
					.getColumnIndex("isForPresident")));
			entity.setRefStudents(c.getString(c.getColumnIndex("refStudents")));
			// 添加集合中
			list.add(entity);
		}
		// 关闭游标
		c.close();
		// 返回
		return list;
	}

	/**
	 * 获取当前用户最新的消息ID
	 * 
	 * @return
	 */
	public int getMaxMsgID()
	{
		// 0 when the user has no messages. Otherwise it is the highest msgId, from the single row
		// of the DESC LIMIT 1 query.
		int msgID = 0;
		Cursor c = db.rawQuery("SELECT * from msg where ownId="
				+ BaseAppData.getInstance().getUserInfo().getUserId()
				+ " "
				+ " ORDER BY msgId DESC  limit 1 ", null);
		while (c.moveToNext())
		{
			msgID = c.getInt(c.getColumnIndex("msgId"));
		}
		c.close();
		return msgID;
	}

	/**
	 * 删除消息
	 * 
	 * @param msgId
	 */
	public void delMsgByMsgId(int msgId)
	{
		// Deletes only the current owner's copy of the message.
		db.execSQL("delete from  msg where msgId="+msgId+" and ownId="+BaseAppData.getInstance().getUserInfo().getUserId());
	}

	public void close()
	{
		if (db != null)
		{
			db.close();
		}
	}
}
