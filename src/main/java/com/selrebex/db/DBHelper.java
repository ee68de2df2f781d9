/*
 * Creates and migrates the local SQLite database message.db, which MsgDB and MsgAttachDB open
 * through the two-argument constructor. onCreate and the version-3 step both call CreateTable,
 * which drops and rebuilds the message tables. onUpgrade moves an older version forward one step
 * at a time until it reaches Db_Version.
 */
package com.selrebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper
{

	/**
	 * Version passed by MsgDB and MsgAttachDB; raising it makes SQLiteOpenHelper call onUpgrade on
	 * existing installs.
	 */
	public static final int Db_Version = 3;
	public static final String Msg_Table = "msg";
	public static final String Msg_Attach_Table = "msg_attach";
	public static final String Work_Eval_RecUser_Table = "work_eval_receiver";
	public static final String Recent_Msg_Table = "recent_msg";
	private static final String Db_Name = "message.db";

	private static final String TAG = "DBHelper";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version)
	{
		super(context, name, factory, version);
	}

	public DBHelper(Context context, int version)
	{
		this(context, Db_Name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		CreateTable(db);

	}

	/**
	 * The steps chain because oldVersion is raised after each one. From 1, version 2 runs, then 3.
	 * From 2, only version 3 runs. From 3, nothing runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Log.i(TAG, "Upgrading DB from version " + oldVersion + " to "
				+ newVersion);
		if (oldVersion == 1)
		{
			upgradeToVersion2(db);
			oldVersion++;
		}
		if (oldVersion == 2)
		{
			upgradeToVersion3(db);
			oldVersion++;
		}

		Log.v("do upgrade", "我更新了。。。");
	}

	/**
	 * Order matters here. msg is renamed first so that CREATE ... IF NOT EXISTS really builds a
	 * fresh table. INSERT ... SELECT * then copies rows by position, so both tables must have the
	 * same column count and order.
	 */
	private void upgradeToVersion2(SQLiteDatabase db)
	{
		String Msg = "CREATE table IF NOT EXISTS msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,ownId INTEGER,msgid INTEGER,msgtype INTEGER,date TEXT,content TEXT,title TEXT,classId TEXT,className TEXT,subjectId TEXT,subjectName TEXT,sosType TEXT,userid TEXT,fullname TEXT,nickname TEXT,faceUrl TEXT, lastTime TEXT,isLeft TEXT,isRead TEXT,contentType INTEGER,userType INTEGER)";

		// 将msg表改名
		String alterMsgSql = "ALTER TABLE msg RENAME TO msgTemp;";
		// 将msgTemp中的数据复制到msg
		String alterMsgFild = "INSERT INTO msg SELECT * FROM msgTemp;";
		// 删除临时表
		String DropTable = "DROP TABLE msgTemp;";
		db.execSQL(alterMsgSql);
		db.execSQL(Msg);
		db.execSQL(alterMsgFild);
		db.execSQL(DropTable);
	}

	private void upgradeToVersion3(SQLiteDatabase db)
	{
		// CreateTable drops msg and the other tables before recreating them, so existing rows are
		// discarded in this step.
		CreateTable(db);
	}

	/**
	 * Each table is dropped, then recreated. The column names below are the ones MsgDB.GetMsgList
	 * and MsgAttachDB read by name.
	 */
	private void CreateTable(SQLiteDatabase db)
	{
		// 消息表
		db.execSQL("DROP TABLE IF EXISTS msg");
		// isRead is declared TEXT while isMySend is INTEGER; classId, subjectId and sosType are
		// TEXT but are read back with getInt.
		db.execSQL("CREATE table IF NOT EXISTS msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,ownId INTEGER,msgId INTEGER,msgType INTEGER,msgTime TEXT,msgContent TEXT,msgTitle TEXT,classId TEXT,className TEXT,subjectId TEXT,subjectName TEXT,sosType TEXT,userId TEXT,fullName TEXT,nickName TEXT,faceUrl TEXT, isMySend INTEGER,isRead TEXT,contentType INTEGER,userType INTEGER,isForPresident INTEGER,refStudents TEXT)");
		// 消息附件表
		db.execSQL("DROP TABLE IF EXISTS rec_msg_attach");
		db.execSQL("CREATE table IF NOT EXISTS msg_attach (_id INTEGER PRIMARY KEY AUTOINCREMENT,attachId INTEGER,msgId INTEGER,attachType INTEGER,attachThumnailUrl TEXT,attachDownUrl TEXT)");
		// 作业表
		db.execSQL("DROP TABLE IF EXISTS work_eval");
		// 作业附件表
		db.execSQL("DROP TABLE IF EXISTS work_eval_attach");
		// 成绩接收用户表
		db.execSQL("DROP TABLE IF EXISTS work_eval_receiver");
		db.execSQL("CREATE table IF NOT EXISTS work_eval_receiver (_id INTEGER PRIMARY KEY AUTOINCREMENT,msgId INTEGER,msgType INTEGER,recId INTEGER,recUserType INTEGER,recUserId INTEGER,recUserFace TEXT,recFullName TEXT,refStuUserId INTEGER,refStuFullName TEXT)");
		// 最近联系人表
		db.execSQL("DROP TABLE IF EXISTS recent_msg");
		db.execSQL("CREATE table IF NOT EXISTS recent_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT,ownId INTEGER,msgId INTEGER,userId INTEGER,nickName TEXT,fullName TEXT,msgType INTEGER,msgTime TEXT,classId INTEGER,message TEXT,faceUrl TEXT,unReadCount INTEGER,userType INTEGER,isForPresident INTEGER)");
	}
}
