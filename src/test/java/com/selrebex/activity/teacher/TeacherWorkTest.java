/*
 * Tests for the teacher's homework flow (WorkList/WorkDetail) and evaluation flow
 * (AssessList/AssessDetail). A message is built by choosing receivers through SelectClassActivity
 * and SelectStudentActivity, a subject, text and attachments from the gallery, the camera and
 * voice recording; it is sent, and then opened read-only from the list. Results between screens
 * are returned by hand with receiveResult. ApiServer.copies(userId) lists the copies delivered to
 * a user: user 1 is the teacher, and 21 to 23 are parents.
 */
package com.selrebex.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.R;
import com.selrebex.bll.MsgBLL;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;
import com.selrebex.stub.ApiServer;
import com.selrebex.stub.School;
import com.selrebex.widget.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeacherWorkTest extends AppTest {

	@Test
	public void homeworkWithAttachmentsIsSentListedAndOpensReadOnly() throws Exception {
		signIn("wangli");
		// The list's controller is kept so the list can be paused while the detail screen is open,
		// then resumed to show the sent item.
		ActivityController<WorkListActivity> lc = Robolectric.buildActivity(WorkListActivity.class).setup();
		WorkListActivity list = lc.get();
		click(list, R.id.btn_save);
		lc.pause();
		WorkDetailActivity work = launch(WorkDetailActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> work.mDialog == null); // 学科已取到
		pickStudents(work, 1, 0, 2); // 三年级(2)班：赵子涵、陈小明
		assertEquals("赵子涵,陈小明,...", text(work, R.id.tvObject));
		click(work, R.id.rel_subject);
		// Subject item 1 is 数学, which is sent as subject id 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("数学", text(work, R.id.tvSubject));
		((EditText) work.findViewById(R.id.ed_workcontent)).setText("背诵第三课");
		attachFromGallery(work);
		attachFromCamera(work);
		attachVoice(work);
		click(work, R.id.btn_save);
		waitFor(work::isFinishing);

		School.Msg sent = last(ApiServer.copies(1));
		// Worked check: type 2 is homework, class position 1 gives banJiId 102, subject 2 is 数学,
		// and there are three attachments.
		assertEquals(Arrays.asList(2, 102, 2, "背诵第三课", 3), Arrays.asList(sent.type, sent.banJiId, sent.subjectId, sent.content, sent.attaches.size()));
		assertEquals(2, sent.attaches.get(2).type); // 录音
		// The parents' copies must equal the teacher's copy of the same message.
		assertEquals(sent, last(ApiServer.copies(21))); // 陈小明的家长
		assertEquals(sent, last(ApiServer.copies(23))); // 赵子涵的家长

		// Resuming the list reloads it, and it then holds only the message just sent.
		lc.resume();
		ListView lv = (ListView) list.findViewById(R.id.lvList);
		assertEquals(Arrays.asList("背诵第三课"), contents(lv));
		lv.performItemClick(null, 1, 1);
		WorkDetailActivity view = launch(WorkDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// Opened from the list, the detail is read-only: save and the media bar are hidden, and
		// the receivers are shown without the trailing "...".
		assertEquals(View.GONE, view.findViewById(R.id.btn_save).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.rel_media_type).getVisibility());
		assertEquals("数学", text(view, R.id.tvSubject));
		assertEquals("赵子涵,陈小明", text(view, R.id.tvObject));
		assertEquals(3, ((GridView) view.findViewById(R.id.rel_attachlist)).getAdapter().getCount());
		click(view, R.id.rel_object);
		assertEquals(Arrays.asList("赵子涵", "陈小明"), receivers(view, sent.id));
	}

	@Test
	public void evaluationToWholeClassIsSentAndItsReceiversShow() throws Exception {
		signIn("wangli");
		ActivityController<AssessListActivity> lc = Robolectric.buildActivity(AssessListActivity.class).setup();
		AssessListActivity list = lc.get();
		click(list, R.id.btn_save);
		lc.pause();
		AssessDetailActivity eval = launch(AssessDetailActivity.class, shadowOf(list).getNextStartedActivity());
		pickStudents(eval, 0, -1); // 三年级(1)班全选
		assertEquals("全部同学", text(eval, R.id.tvObject));
		((EditText) eval.findViewById(R.id.ed_workcontent)).setText("本周表现很好");
		attachVoice(eval);
		attachFromGallery(eval);
		click(eval, R.id.btn_save);
		waitFor(eval::isFinishing);

		School.Msg sent = last(ApiServer.copies(1));
		// An evaluation is sent as type 4 to class 101 with two attachments. No subject is
		// checked.
		assertEquals(Arrays.asList(4, 101, "本周表现很好", 2), Arrays.asList(sent.type, sent.banJiId, sent.content, sent.attaches.size()));
		assertEquals(sent, last(ApiServer.copies(21))); // 陈小雨的家长
		assertEquals(sent, last(ApiServer.copies(22))); // 刘洋的家长

		lc.resume();
		ListView lv = (ListView) list.findViewById(R.id.lvList);
		lv.performItemClick(null, 1, 1);
		AssessDetailActivity view = launch(AssessDetailActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("本周表现很好", ((EditText) view.findViewById(R.id.ed_workcontent)).getText().toString());
		assertEquals(2, ((GridView) view.findViewById(R.id.rel_attachlist)).getAdapter().getCount());
		click(view, R.id.rel_object);
		assertEquals(Arrays.asList("陈小雨", "刘洋"), receivers(view, sent.id));
	}

	@Test
	public void homeworkListRefreshesAndLoadsMore() throws Exception {
		signIn("wangli");
		// Three messages are sent through the server. Only the middle one is also saved locally,
		// so the list opens with just that one.
		sendFromOtherPhone("旧作业");
		int mine = sendFromOtherPhone("我的作业");
		Msg m = new Msg(); // 本机发出的那条，按 WorkDetailActivity 保存的样子存下
		m.setMsgId(mine);
		m.setMsgType(2);
		m.setIsMySend(1);
		m.setIsRead(1);
		m.setOwnId(1);
		m.setMsgContent("我的作业");
		m.setMsgTime("2024-05-20 09:00:00");
		MsgBLL.saveMsg(m);
		sendFromOtherPhone("新作业");
		WorkListActivity list = launch(WorkListActivity.class, null);
		XListView lv = (XListView) list.findViewById(R.id.lvList);
		assertEquals(Arrays.asList("我的作业"), contents(lv));

		// A pull-down gesture: press at y=10, drag to y=400, release. Two idle seconds let the
		// refresh run. Refresh adds only the newer message above the local one.
		long t = SystemClock.uptimeMillis(); // 下拉刷新
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> contents(lv).size() == 2);
		assertEquals(Arrays.asList("新作业", "我的作业"), contents(lv));

		// Load-more brings in the older message last.
		click(list, R.id.xlistview_footer_content); // 加载更多
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> contents(lv).size() == 3);
		assertEquals(Arrays.asList("新作业", "我的作业", "旧作业"), contents(lv));
	}

	@Test
	public void missingHomeworkFieldsAreNamedAndNothingIsSent() throws Exception {
		signIn("wangli");
		// The teacher's copy count is recorded first, so the last check shows that nothing was
		// sent.
		int before = ApiServer.copies(1).size();
		WorkDetailActivity work = launch(WorkDetailActivity.class, null);
		waitFor(() -> work.mDialog == null);
		((EditText) work.findViewById(R.id.ed_workcontent)).setText("预习");
		click(work, R.id.btn_save);
		// Validation runs in order: receivers, then subject, then content. Each failure shows its
		// toast at once.
		assertEquals("请选择作业对象", ShadowToast.getTextOfLatestToast());
		pickStudents(work, 0, 1);
		click(work, R.id.btn_save);
		assertEquals("请选择作业学科", ShadowToast.getTextOfLatestToast());
		click(work, R.id.rel_subject);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) work.findViewById(R.id.ed_workcontent)).setText("");
		click(work, R.id.btn_save);
		assertEquals("请输入作业内容", ShadowToast.getTextOfLatestToast());
		// The settle gives any send time to happen before the test checks that none did.
		settle(300);
		assertFalse(work.isFinishing());
		assertEquals(before, ApiServer.copies(1).size());
	}

	// ---- 帮手 ----

	/** 对象：选班级(位置 classPos)，再点选学生行；rows 为 -1 时勾“全选” */
	private static void pickStudents(Activity screen, int classPos, int... rows) {
		// Opens the class picker for a result, picks a class, which starts the student picker,
		// ticks rows or check-all, and saves. The two results are then returned in reverse:
		// students to classes, then classes to the original screen. Only rows[0] is tested for -1.
		click(screen, R.id.rel_object);
		Intent toClass = shadowOf(screen).getNextStartedActivityForResult().intent;
		SelectClassActivity classes = launch(SelectClassActivity.class, toClass);
		ListView cl = (ListView) classes.findViewById(R.id.lvList);
		waitFor(() -> cl.getAdapter() != null);
		cl.performItemClick(null, classPos, classPos);
		Intent toStudents = shadowOf(classes).getNextStartedActivityForResult().intent;
		SelectStudentActivity students = launch(SelectStudentActivity.class, toStudents);
		ListView sl = (ListView) students.findViewById(R.id.lvList);
		waitFor(() -> sl.getAdapter() != null);
		// Idling lets the student rows lay out, so getChildAt can find them.
		shadowOf(Looper.getMainLooper()).idle();
		if (rows[0] < 0)
			click(students, R.id.ckball);
		else
			for (int r : rows)
				sl.performItemClick(sl.getChildAt(r), r, r);
		click(students, R.id.btn_save);
		assertTrue(students.isFinishing());
		shadowOf(classes).receiveResult(toStudents, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
		shadowOf(screen).receiveResult(toClass, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
	}

	/** 图库：ContentResolver 在 _data 列给出图片文件路径 */
	private static void attachFromGallery(Activity screen) throws Exception {
		click(screen, R.id.w_media_img);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A real 8x8 PNG is written under external storage. A RoboCursor with an _data column
		// holding its path is registered for the document Uri, so the app resolves the Uri to that
		// file.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/a.png");
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_id", "_display_name", "_data"));
		// The row's _id of 7 and its display name sit alongside the path, as a media query would
		// return them.
		cursor.setResults(new Object[][] { { 7, "a.png", photo.getPath() } });
		shadowOf(screen.getContentResolver()).setCursor(uri, cursor);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** 拍照：相机在 extras 的 "data" 里交回 Bitmap */
	private static void attachFromCamera(Activity screen) {
		click(screen, R.id.w_media_camera);
		Intent shoot = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The camera result here is a small bitmap in the "data" extra, not a file.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/** 录音：按住按钮 1.5 秒松开；Robolectric 的录音机不写文件，替麦克风写入 */
	private static void attachVoice(Activity screen) throws Exception {
		click(screen, R.id.w_media_record);
		View btn = screen.findViewById(R.id.btn_record);
		long t = SystemClock.uptimeMillis();
		// Pressing at t and releasing 1500 ms later makes a recording. The voice/keyboard button
		// then switches the input back.
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		btn.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		click(screen, R.id.btn_voicekeybd);
		GridView grid = (GridView) screen.findViewById(R.id.rel_attachlist);
		// The new recording is the last grid item, with attachType 2. Its attachDownUrl is a local
		// file path the test can write to.
		MsgAttach voice = (MsgAttach) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
		assertEquals(2, voice.attachType);
		try (FileOutputStream out = new FileOutputStream(voice.attachDownUrl)) {
			out.write("#!AMR\n".getBytes());
		}
	}

	/** 点对象行打开的接收人列表里的名字 */
	private static List<String> receivers(Activity view, int msgId) {
		// The receiver list must be opened for the message id that was sent.
		Intent i = shadowOf(view).getNextStartedActivityForResult().intent;
		assertEquals(msgId, i.getIntExtra("Id", 0));
		WorkUserListActivity users = launch(WorkUserListActivity.class, i);
		ListView lv = (ListView) users.findViewById(R.id.lvList);
		List<String> names = new ArrayList<String>();
		// Each row is built through getView, so every name is read whether or not the row is laid
		// out.
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			names.add(((TextView) lv.getAdapter().getView(k, null, lv).findViewById(R.id.item_name)).getText().toString());
		return names;
	}

	private static List<String> contents(ListView lv) {
		List<String> list = new ArrayList<String>();
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			if (lv.getItemAtPosition(k) instanceof Msg)
				list.add(((Msg) lv.getItemAtPosition(k)).getMsgContent());
		return list;
	}

	private static School.Msg last(List<School.Copy> copies) {
		// Returns the message of the last copy delivered. An empty list throws.
		return copies.get(copies.size() - 1).msg;
	}

	/** 老师在另一部手机上布置的作业：直接发给 API 替身 */
	private static int sendFromOtherPhone(String content) throws Exception {
		// Posts the form straight to Msg/SendWorkMsg with the signed-in token: receivers 11 and
		// 12, class 101, subject 1, and the content URL-encoded as UTF-8.
		String token = BaseAppData.getInstance().getUserInfo().getAuthToken();
		HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.url() + "Msg/SendWorkMsg").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("AuthToken=" + token + "&Receivers=11,12&BanJiId=101&SubjectId=1&MsgContent="
				+ URLEncoder.encode(content, "UTF-8")).getBytes());
		String reply = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The new message id is read from Data.MsgId in the JSON reply.
		return new JSONObject(reply).getJSONObject("Data").getInt("MsgId");
	}
}
