/*
 * Reads and writes attachment rows in the msg_attach table, using its own DBHelper and writable
 * connection opened in the constructor. save inserts without any duplicate check;
 * isMsgAttachHasSave tests for an existing msgId and attachId pair, and getMsgAttachList rebuilds
 * MsgAttach objects for one message.
 */
package com.selrebex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrebex.model.MsgAttach;

import java.util.ArrayList;
import java.util.List;

public class MsgAttachDB
{

	private DBHelper dbHelper;
	private SQLiteDatabase db;

	/*
	 * 构造函数
	 */
	public MsgAttachDB(Context context)
	{
		dbHelper = new DBHelper(context, DBHelper.Db_Version);
		// Opening here runs DBHelper's create or upgrade when needed.
		db = dbHelper.getWritableDatabase();
	}

	/*
	 * 保存
	 */
	public void save(MsgAttach item)
	{
		db.execSQL(
				"insert into msg_attach (attachId,msgId,attachType,attachThumnailUrl,attachDownUrl) values(?,?,?,?,?)",
				new Object[]
				{ item.attachId, item.msgId, item.attachType, item.attachThumnailUrl, item.attachDownUrl });
	}

	/**
	 * 是否已经保存数据库了
	 * 
	 * @param MsgId
	 * @param AttachId
	 * @return
	 */
	public boolean isMsgAttachHasSave(int MsgId, int AttachId)
	{
		int mCount = 0;
		// count(*) always yields exactly one row, so the loop reads it once; any count above zero
		// means the pair is stored.
		Cursor c = db.rawQuery("SELECT count(*) from msg_attach where attachId="
				+ AttachId + " and  msgId=" + MsgId, null);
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

	/*
	 * 执行查询语句，提取数据
	 */
	public List<MsgAttach> getMsgAttachList(int msgId)
	{
		// The query's MsgId matches the msgId column because SQLite column names ignore case.
		List<MsgAttach> list = new ArrayList<MsgAttach>();
		// 查询获得游标
		Cursor c = db.rawQuery("SELECT * from msg_attach where MsgId=" + msgId,
				null);
		while (c.moveToNext())
		{
			MsgAttach item = new MsgAttach();
			item.attachId = c.getInt(c.getColumnIndex("attachId"));
			item.msgId = c.getInt(c.getColumnIndex("msgId"));
			item.attachType = c.getInt(c.getColumnIndex("attachType"));
			item.attachThumnailUrl = c.getString(c
					.getColumnIndex("attachThumnailUrl"));
			item.attachDownUrl = c.getString(c.getColumnIndex("attachDownUrl"));

			list.add(item);
		}
		c.close();
		return list;
	}

	/**
	 * Closes this instance's connection; it is not reopened later.
	 */
	public void close()
	{
		if (db != null)
		{
			db.close();
		}
	}
}
