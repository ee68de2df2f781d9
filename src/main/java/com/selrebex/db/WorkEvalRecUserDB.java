/*
 * Stores and queries the receivers of a work evaluation message in the work_eval_receiver table,
 * each row tied to a msgId and optionally to a student. Rows are only ever inserted; the two count
 * queries let callers check for an existing row before saving. Each instance opens its own
 * writable database and must be closed when done.
 */
package com.selrebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrebex.model.WorkEvalRecUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业评估接收人
 */
public class WorkEvalRecUserDB {
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public WorkEvalRecUserDB(Context context) {
		dbHelper = new DBHelper(context, DBHelper.Db_Version);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * The insert runs unconditionally, so calling it twice for the same recId and msgId stores two
	 * rows; isWorkEvalRecUserHasSave can be checked first.
	 */
	public void save(WorkEvalRecUser item) {
		db.execSQL("insert into work_eval_receiver (recId,msgId,msgType,recUserType,recUserId,recUserFace,recFullName,refStuUserId,refStuFullName)"
						+ " values(?,?,?,?,?,?,?,?,?)",
				new Object[] { item.recId, item.msgId, item.msgType, item.recUserType, item.recUserId, item.recUserFace,item.recFullName, item.refStuUserId, item.refStuFullName });
	}

	public List<WorkEvalRecUser> getWorkAssessUserList(int msgId) {
		Cursor c = db.rawQuery("SELECT * from work_eval_receiver where msgId=" + msgId, null);
		return getListFromCursor(c);
	}
	
	public List<WorkEvalRecUser> getWorkAssessStuList(int msgId) {
		// Narrows the receivers of a message to those whose recUserType is 1.
		Cursor c = db.rawQuery("SELECT * from work_eval_receiver where msgId=" + msgId + " and recUserType=1", null);
		return getListFromCursor(c);
	}
	
	public List<WorkEvalRecUser> getWorkAssessUserList(int msgId,int recUserId) {
		Cursor c = db.rawQuery("SELECT * from work_eval_receiver where msgId=" + msgId + " and recUserId="+recUserId, null);
		return getListFromCursor(c);
	}

	/**
	 * Reads every row into a new list and closes the cursor, so the cursor cannot be reused by the
	 * caller.
	 */
	private List<WorkEvalRecUser> getListFromCursor(Cursor c) {
		List<WorkEvalRecUser> list = new ArrayList<WorkEvalRecUser>();
		while (c.moveToNext()) {
			WorkEvalRecUser item=new WorkEvalRecUser();
			item.recId=c.getInt(c.getColumnIndex("recId"));
			item.msgId=c.getInt(c.getColumnIndex("msgId"));
			item.msgType=c.getInt(c.getColumnIndex("msgType"));
			item.recUserType=c.getInt(c.getColumnIndex("recUserType"));
			item.recUserId=c.getInt(c.getColumnIndex("recUserId"));
			item.recUserFace=c.getString(c.getColumnIndex("recUserFace"));
			item.recFullName=c.getString(c.getColumnIndex("recFullName"));
			item.refStuUserId=c.getInt(c.getColumnIndex("refStuUserId"));
			item.refStuFullName=c.getString(c.getColumnIndex("refStuFullName"));
			list.add(item);
		}
		c.close();
		return list;
	}
	
	/**
	 * 判断作业评估接收人是否已经保存
	 * 
	 * @param MsgId
	 * @param RecId
	 * @return
	 */
	public boolean isWorkEvalRecUserHasSave(int MsgId, int RecId) {
		int mCount = 0;
		// count(*) always yields exactly one row, so the loop runs once and mCount is 0 when
		// nothing matches.
		Cursor c = db.rawQuery("SELECT count(*) from work_eval_receiver where recId=" + RecId+ " and  msgId=" + MsgId, null);
		while (c.moveToNext()) {
			mCount = c.getInt(0);
		}
		c.close();
		if (mCount > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断作业评估消息是否已经发送
	 * 
	 * @param MsgId
	 * @param recUserId
	 * @return
	 */
	public boolean isWorkEvelMsgHasSend(int MsgId, int recUserId) {
		int mCount = 0;
		// Same count pattern as above, but keyed by the receiving user instead of the receiver
		// record id.
		Cursor c = db.rawQuery("SELECT count(*) from work_eval_receiver where recUserId=" + recUserId+ " and  msgId=" + MsgId, null);
		while (c.moveToNext()) {
			mCount = c.getInt(0);
		}
		c.close();
		if (mCount > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public void close() {
		if (db != null)
			db.close();
	}
}
