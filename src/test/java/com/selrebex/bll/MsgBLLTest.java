package com.selrebex.bll;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.selrebex.AppTest;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.RecentMsg;
import com.selrebex.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class MsgBLLTest extends AppTest {

	private static JSONObject msg(int id, int type, String content, Object attach, Object recs) throws Exception {
		return new JSONObject().put("MsgId", id).put("MsgTime", "2024-05-20 08:0" + id % 10 + ":00")
				.put("MsgBanJiId", 101).put("MsgBanJiName", "三年级(1)班").put("MsgUserId", 1)
				.put("MsgFullName", "王丽").put("MsgNickName", "王老师").put("MsgSubjectId", 1)
				.put("MsgSubjectName", "语文").put("MsgSosType", 0).put("MsgTitle", "").put("MsgContent", content)
				.put("MsgType", type).put("MsgUserFace", "").put("IsMySend", 0).put("IsRead", 0)
				.put("MsgUserType", 0).put("IsForPresident", 0).put("MsgRefStudents", "陈小雨")
				.put("AttachList", attach).put("RecUserList", recs);
	}

	private static JSONObject attach(int id, int msgId, int type) throws Exception {
		return new JSONObject().put("AttachId", id).put("MsgId", msgId).put("AttachType", type)
				.put("AttachThumnailUrl", "http://h/t" + id).put("AttachDownUrl", "http://h/d" + id);
	}

	private static JSONObject rec(int id, int userId, int type) throws Exception {
		return new JSONObject().put("Id", id).put("MsgId", 103).put("MsgType", 2).put("RecUserId", userId)
				.put("RecUserType", type).put("RecUserFullName", "").put("RecUserFace", "")
				.put("RefStuUserId", 11).put("RefStuFullName", "陈小雨");
	}

	private static RecentMsg recent(int msgType) {
		for (RecentMsg r : MsgBLL.getNewRecentMsgList())
			if (r.getMsgType() == msgType)
				return r;
		return null;
	}

	/** A chat text, a chat picture and a homework, received twice: each saved once; recents (their cursors closed), unread, read. */
	@Test
	public void feedIsStoredOnceWithRecentsAndUnreadCounts() throws Exception {
		UserInfo me = new UserInfo();
		me.setUserId(21);
		me.setUserType(2);
		BaseAppData.getInstance().setUserInfo(me);
		JSONArray list = new JSONArray().put(msg(101, 1, "您好", JSONObject.NULL, JSONObject.NULL))
				.put(msg(102, 1, "null", new JSONArray().put(attach(7, 102, 1)), JSONObject.NULL))
				.put(msg(103, 2, "预习第三课", new JSONArray().put(attach(8, 103, 1)).put(attach(9, 103, 2)),
						new JSONArray().put(rec(1, 11, 1)).put(rec(2, 21, 2))));
		String reply = new JSONObject().put("Code", 0).put("Msg", "")
				.put("Data", new JSONObject().put("MsgList", list)).toString();
		List<Cursor> opened = new ArrayList<Cursor>(); // the cursors the recent list opens
		SQLiteDatabase recentDB = ReflectionHelpers.getField(app.getRecentDB(), "db");
		ReflectionHelpers.setField(recentDB, "mCursorFactory", (SQLiteDatabase.CursorFactory) (db, driver, table, query) -> {
			opened.add(new SQLiteCursor(driver, table, query));
			return opened.get(opened.size() - 1);
		});
		for (int round = 0; round < 2; round++) {
			List<Msg> got = MsgBLL.GetMyMsgListFromJson(reply);
			assertEquals(3, got.size());
			for (Msg m : got) {
				MsgBLL.saveMsg(m);
				MsgBLL.saveRecentMsg(m);
			}
		}
		List<Msg> chat = MsgBLL.getMsgList(1, 1, 0);
		assertEquals(3, chat.size()); // a parent's thread with a teacher holds the homework too
		assertEquals(2, chat.get(1).getContentType());
		assertEquals("http://h/t7", chat.get(1).getMsgContent());
		assertEquals(5, chat.get(2).getContentType());
		assertEquals(1, MsgBLL.getMsgAttachList(102).size());
		assertEquals(2, MsgBLL.getMsgAttachList(103).size());
		assertEquals(1, MsgBLL.getWorkAssessStuList(103).size());
		assertEquals("陈小雨", MsgBLL.getWorkEvelRecUser(103, 21).refStuFullName);
		assertEquals(2, MsgBLL.getNewRecentMsgList().size());
		assertEquals("图片", recent(1).getMessage());
		assertEquals(2, recent(1).getUnReadCount());
		assertEquals(1, recent(2).getUnReadCount());
		assertEquals(3, MsgBLL.getTotalUnReadMsgCount());
		MsgBLL.setMsgHasRead(1, 1, 0);
		assertEquals(0, recent(1).getUnReadCount());
		assertEquals(1, recent(2).getUnReadCount());
		assertEquals(1, app.getUnReadMsgCount());
		assertEquals(1, MsgBLL.getOldRecentList(103).size());
		assertFalse(opened.isEmpty());
		for (Cursor c : opened)
			assertTrue(c.isClosed());
		// a broken reply gives an empty list
		assertTrue(MsgBLL.GetMyMsgListFromJson("{\"Code\":1,\"Msg\":\"x\",\"Data\":{}}").isEmpty());
		assertTrue(MsgBLL.GetMyMsgListFromJson("oops").isEmpty());
	}
}
