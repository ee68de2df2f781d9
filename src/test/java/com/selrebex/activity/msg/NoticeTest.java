/*
 * Robolectric tests for the parent's notice screens: school notices and their detail page, safety
 * alerts, the homework feed and the class timetable. Each test signs in, polls, then launches the
 * activity and reads its list rows and views through helpers inherited from MsgTest. The homework
 * test first posts two messages as the teacher through the server API, so the parent's feed has
 * known content. The h1000dp qualifier runs every test on a screen 1000dp tall.
 */
package com.selrebex.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrebex.activity.R;
import com.selrebex.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h1000dp")
public class NoticeTest extends MsgTest {

	@Test
	public void schoolNoticesListAndDetail() {
		signIn("chenjun");
		poll();
		SchoolNoticeActivity notices = launch(SchoolNoticeActivity.class, null);
		ListView list = (ListView) notices.findViewById(R.id.list_work);
		assertEquals(2, rows(list));
		assertEquals("家长会通知", text(row(list, 1), R.id.item_username)); // 新的在前
		assertEquals("春季运动会通知", text(row(list, 2), R.id.item_username));
		// The click only records the Intent for the detail screen. The test then launches that
		// Intent itself, because Robolectric does not start the next activity.
		list.performItemClick(row(list, 2), 2, 2);
		Intent next = shadowOf(notices).getNextStartedActivity();
		assertEquals(SchoolNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
		SchoolNoticeDetailActivity detail = launch(SchoolNoticeDetailActivity.class, next);
		// The body text arrives after the screen opens, so the test waits for it before it reads
		// the title and time fields.
		waitFor(() -> text(detail, R.id.item_content).equals("本周五上午举行春季运动会，请学生穿运动服到校。"));
		assertEquals("春季运动会通知", text(detail, R.id.item_username));
		assertEquals("2024-05-17 09:00:00", text(detail, R.id.item_date));
		click(detail, R.id.reback_btn);
		// The back button must finish the detail screen rather than start another one.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void safetyAlerts() {
		signIn("chenjun");
		poll();
		AlertNoticeActivity alerts = launch(AlertNoticeActivity.class, null);
		ListView list = (ListView) alerts.findViewById(R.id.list_work);
		assertEquals(1, rows(list));
		assertEquals("陈小雨已于 07:55 到校。", text(row(list, 1), R.id.item_content));
		// With one alert in the list, the empty-state view must stay hidden.
		assertEquals(View.GONE, alerts.findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void homeworkFeedRepliesInTheChat() {
		String teacher = tokenOf("wangli");
		// Each call posts key/value form fields to msg/sendworkmsg with the teacher's token:
		// receiver 11, class 101, and subjects 1 and 2 in turn.
		postAs(teacher, "msg/sendworkmsg", "Receivers", "11", "BanJiId", "101", "SubjectId", "1", "MsgContent", "背诵第一课");
		postAs(teacher, "msg/sendworkmsg", "Receivers", "11", "BanJiId", "101", "SubjectId", "2", "MsgContent", "口算二十题");
		signIn("chenjun");
		poll();
		// msgType 2 selects the homework feed, which the title check on the next line confirms.
		OperationNoticeActivity feed = launch(OperationNoticeActivity.class, new Intent().putExtra("msgType", 2));
		assertEquals("作业通知", text(feed, R.id.ope_title));
		ListView list = (ListView) feed.findViewById(R.id.list_work);
		assertEquals(2, rows(list));
		// The message posted second (subject 2) is listed first. Its description joins the class
		// name and the subject name.
		assertEquals("口算二十题", text(row(list, 1), R.id.item_content));
		assertEquals("三年级(1)班 数学", text(row(list, 1), R.id.item_desc));
		assertEquals("背诵第一课", text(row(list, 2), R.id.item_content));
		// Replying to the older row must open a chat with the sender, user 1, and close the feed.
		row(list, 2).findViewById(R.id.item_btn_send).performClick();
		Intent next = shadowOf(feed).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, ((User) next.getSerializableExtra("obj")).getUserId());
		assertTrue(feed.isFinishing());
	}

	@Test
	public void timetableSwitchesClass() {
		signIn("chenjun");
		poll();
		CourseDetailActivity course = launch(CourseDetailActivity.class, null);
		Button classes = (Button) course.findViewById(R.id.info_btn);
		ImageView image = (ImageView) course.findViewById(R.id.imgCourse);
		// This parent's timetable opens on the second class.
		assertEquals("三年级(2)班", classes.getText().toString());
		waitFor(() -> image.getDrawable() != null);
		// The first image is cleared after it loads. The wait after the class switch can then pass
		// only once a new image has been set.
		image.setImageDrawable(null);
		classes.performClick();
		// The class picker is a PopupWindow, read from Robolectric's record of the latest one
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		LinearLayout items = (LinearLayout) popup.getContentView().findViewById(R.id.lyStuContainer);
		assertEquals(2, items.getChildCount());
		// Child 1 is the other class. Choosing it must relabel the button and dismiss the popup.
		items.getChildAt(1).findViewById(R.id.btn_item_class).performClick();
		assertEquals("三年级(1)班", classes.getText().toString());
		assertFalse(popup.isShowing());
		waitFor(() -> image.getDrawable() != null);
	}
}
