/*
 * Tests the recent-conversation lists of both roles. Each row opens the screen for its message
 * type and is marked read. Searches by characters or letter keys narrow the list, and a long press
 * offers to delete the row shown. Pull-to-refresh and load-more page through more than twenty
 * conversations. Messages arrive by polling ApiServer, by sending through the chat screen, or by
 * saving Msg rows straight through MsgBLL. rows, row, poll, longPress, tokenOf and postAs come
 * from MsgTest.
 */
package com.selrebex.activity;

import static com.selrebex.activity.msg.MsgTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selrebex.AppTest;
import com.selrebex.activity.msg.AlertNoticeActivity;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.activity.msg.CourseDetailActivity;
import com.selrebex.activity.msg.OperationNoticeActivity;
import com.selrebex.activity.msg.SchoolNoticeActivity;
import com.selrebex.bll.MsgBLL;
import com.selrebex.model.Msg;
import com.selrebex.model.RecentMsg;
import com.selrebex.model.User;
import com.selrebex.stub.ApiServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * A 1000dp-tall screen lets the list lay out every row the tests read by position.
 */
@Config(qualifiers = "h1000dp")
public class RecentMsgTest extends AppTest {

	@Test
	public void parentRowsOpenTheirConversationsAndAreMarkedRead() {
		signIn("chenjun");
		poll();
		FamilyInteractionActivity tab = launch(FamilyInteractionActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.lv_recent);
		String[] titles = { "王丽老师", "课程表更新", "平安校园", "考试成绩", "通知公告" }; // 新的在前
		Class<?>[] opens = { ChatActivity.class, CourseDetailActivity.class, AlertNoticeActivity.class,
				OperationNoticeActivity.class, SchoolNoticeActivity.class };
		// Conversations are read from position 1 onward; position 0 is not a conversation row.
		assertEquals(5, rows(list));
		assertEquals("2", text(row(list, 5), R.id.item_userface_msg)); // 两条未读通知
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], text(row(list, i + 1), R.id.item_title));
			// Clicking each row in turn must open the screen for its type. The chat row carries
			// the other user as "obj" and the exam row passes msgType 3.
			list.performItemClick(row(list, i + 1), i + 1, i + 1);
			Intent next = shadowOf(tab).getNextStartedActivity();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			if (i == 0)
				assertEquals(1, ((User) next.getSerializableExtra("obj")).getUserId());
			if (i == 3)
				assertEquals(3, next.getIntExtra("msgType", 0));
		}
		// After every row has been opened nothing is unread for the 0,0,0 query; only the chat
		// stays unread until the chat screen marks it.
		assertEquals(0, MsgBLL.getUnReadMsgCount(0, 0, 0));
		assertEquals(1, MsgBLL.getUnReadMsgCount(1, 1, 0)); // 聊天由聊天界面置为已读
		// Read marks reach the server asynchronously; in the end every copy for user 21 except
		// chats (type 1) must be read there.
		waitFor(() -> ApiServer.copies(21).stream().allMatch(c -> c.msg.type == 1 || c.isRead == 1));
	}

	@Test
	public void parentSearchOpensAndDeletesTheRowShown() {
		signIn("chenjun");
		poll();
		searchOpenDelete(launch(FamilyInteractionActivity.class, null), new String[] { "李", "lixiao", "lxz" }, 2,
				AlertNoticeActivity.class, "李校长");
	}

	/** 校长信箱的会话没有昵称：搜索跳过它，照样显示别的行 */
	@Test
	public void searchSkipsThePrincipalMailboxRow() {
		signIn("chenjun");
		poll();
		SelectContactsActivity choose = launch(SelectContactsActivity.class, null);
		click(choose, R.id.ll_president);
		ChatActivity chat = launch(ChatActivity.class, shadowOf(choose).getNextStartedActivity());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("校长您好");
		click(chat, R.id.btn_send);
		// Sending to the principal makes a new most recent conversation flagged IsForPresident.
		// Waiting for it ensures the tab is launched only after it is saved.
		waitFor(() -> MsgBLL.getNewRecentMsgList().get(0).getIsForPresident() == 1);
		FamilyInteractionActivity tab = launch(FamilyInteractionActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.lv_recent);
		assertEquals(6, rows(list));
		((EditText) tab.findViewById(R.id.search)).setText("王");
		settle(100);
		assertEquals(3, rows(list)); // 昵称是王老师的三行
		assertEquals("王丽老师", text(row(list, 1), R.id.item_title));
	}

	@Test
	public void teacherListShowsPolledMessagesAndSearchOpensAndDeletesTheRowShown() {
		// The parent's token is taken before signing in as the teacher, so postAs can send as the
		// parent while the teacher is signed in.
		String parent = tokenOf("chenjun");
		signIn("wangli");
		poll();
		TeacherNewMsgActivity tab = launch(TeacherNewMsgActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.lv_recent);
		assertEquals(3, rows(list));
		postAs(parent, "msg/sendtalkmsg", "ReceiveUserId", "1", "MsgContent", "王老师好[微笑]");
		// A second poll brings the parent's new chat to the top, showing its text and one unread.
		poll();
		assertEquals("陈军家长", text(row(list, 1), R.id.item_title));
		assertEquals("王老师好[微笑]", text(row(list, 1), R.id.item_msg));
		assertEquals("1", text(row(list, 1), R.id.item_userface_msg));
		searchOpenDelete(tab, new String[] { "张", "zhanglao", "zls" }, 1, CourseDetailActivity.class, "张老师");
	}

	/** 超过 20 个会话：先显示最新的 20 个，下拉刷新收起，加载更多两秒后接上更早的会话 */
	@Test
	public void refreshAndLoadMoreShowOlderConversations() {
		signIn("chenjun");
		poll();
		// Twenty chats saved with ids 101 to 120 raise the total to 25 conversations, more than
		// the first page of 20.
		for (int k = 1; k <= 20; k++) { // 20 位家长后来发的聊天，照轮询服务那样存下
			Msg m = new Msg();
			m.setMsgId(100 + k);
			m.setMsgType(1);
			m.setUserId(100 + k);
			m.setFullName("家长" + k);
			m.setNickName("家长" + k);
			m.setUserType(2);
			m.setOwnId(21);
			m.setMsgContent("您好");
			m.setMsgTime("2024-05-21 08:00:00");
			MsgBLL.saveMsg(m);
			MsgBLL.saveRecentMsg(m);
		}
		FamilyInteractionActivity tab = launch(FamilyInteractionActivity.class, null);
		ListView list = (ListView) tab.findViewById(R.id.lv_recent);
		assertEquals(20, rows(list));
		assertEquals("家长20家长", text(row(list, 1), R.id.item_title));
		long t = SystemClock.uptimeMillis(); // 下拉刷新
		// A down, a move 390 px lower and an up within 100 ms make the pull gesture. Afterwards
		// the header's progress bar is hidden and its time text is updated.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(View.GONE, tab.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		assertEquals("刚刚", text(tab, R.id.xlistview_header_time));
		// Selecting position 20 scrolls to the last loaded row, so the footer can take the click.
		list.setSelection(20); // 滑到底部，点加载更多
		shadowOf(Looper.getMainLooper()).idle();
		click(tab, R.id.xlistview_footer_content);
		// Load more appends only after two seconds. Right after the click there are still 20 rows;
		// after idling 2 s there are 25, with the five earlier conversations at positions 21 to
		// 25.
		assertEquals(20, rows(list));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(25, rows(list));
		assertEquals("王丽老师", text(row(list, 21), R.id.item_title));
		assertEquals("通知公告", text(row(list, 25), R.id.item_title));
	}

	/** 搜索后点击和长按删除的都是显示出来的那一行，长按不再打开会话 */
	private static void searchOpenDelete(MainBaseActivity tab, String[] keys, int found, Class<?> opens, String title) {
		// Each key must leave exactly found rows; the assertion message names the key that failed.
		ListView list = (ListView) tab.findViewById(R.id.lv_recent);
		for (String key : keys) {
			((EditText) tab.findViewById(R.id.search)).setText(key);
			settle(100);
			assertEquals(key, found, rows(list));
		}
		// getItemAtPosition uses the same positions as the clicks, so last is the conversation
		// shown at position found after the final search.
		RecentMsg last = (RecentMsg) list.getItemAtPosition(found);
		assertEquals(title, last.getNickName());
		// The count taken before deleting lets the test check that exactly one conversation was
		// removed from the store.
		int before = MsgBLL.getNewRecentMsgList().size();
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(opens.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		// A long press must not open the conversation. Its dialog is titled with the row's
		// nickname, and item 0 deletes the row.
		longPress(list, found);
		assertNull(shadowOf(tab).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(0); // 删除
		settle(100);
		// The deleted row must be the filtered one shown: no remaining conversation may have its
		// message type.
		assertEquals(before - 1, MsgBLL.getNewRecentMsgList().size());
		for (RecentMsg r : MsgBLL.getNewRecentMsgList())
			assertNotEquals(last.getMsgType(), r.getMsgType());
	}
}
