/*
 * Exercises ChatActivity against ApiServer after real sign-ins. It covers text with an emoticon,
 * gallery, camera and voice messages, older messages loaded by pulling the list down, copy and
 * delete by long press, the principal mailbox, exam rows, and messages that arrive while the chat
 * is open. Each test opens a chat through open, which puts the partner User in the obj extra. It
 * then waits for list rows, or for the per-user copies on ApiServer that newest reads.
 */
package com.selrebex.activity.msg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.ImageBigActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.TeacherNewMsgActivity;
import com.selrebex.activity.teacher.ExamDetialActivity;
import com.selrebex.adapter.ChatMsgAdapter;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.model.User;
import com.selrebex.stub.ApiServer;
import com.selrebex.stub.School;
import com.selrebex.widget.RecordButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * A 1000dp-high screen keeps every row the tests touch among the list's laid-out children, which
 * row and longPress need.
 */
@Config(qualifiers = "h1000dp")
public class ChatTest extends MsgTest {

	private static ActivityController<ChatActivity> open(User partner) {
		Intent intent = new Intent().setClassName("com.selrebex.activity", ChatActivity.class.getName());
		intent.putExtra("obj", partner);
		// setup runs create, start and resume; callers keep the controller when they need later
		// lifecycle steps such as pause.
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	private static User wangli() {
		// Partner user 1, so messages sent to her are read back with newest(1).
		return partner(1, "王丽", "王老师", 101, 0);
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.listview);
	}

	/** 替身服务器上这个用户最新的一份消息 */
	private static School.Copy newest(int userId) {
		List<School.Copy> copies = ApiServer.copies(userId);
		// The last copy is taken as the newest, which relies on arrival order; an empty list
		// throws.
		return copies.get(copies.size() - 1);
	}

	@Test
	public void textWithEmoticonStartsAConversation() {
		signIn("chenjun");
		ChatActivity chat = open(partner(2, "张伟", "张老师", 102, 0)).get();
		EditText edit = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Counted first so the test can show that an empty send adds nothing on the server.
		int copies = ApiServer.copies(2).size();
		click(chat, R.id.btn_send); // 没写字不发
		settle(200);
		assertNull(chat.mDialog);
		assertEquals(copies, ApiServer.copies(2).size());
		edit.setText("张老师好");
		click(chat, R.id.pictures_add_btn);
		click(chat, R.id.media_face);
		settle(100);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.face_ll).getVisibility());
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.face_pager)).getChildAt(0);
		// Face 0 is inserted as its bracketed name, so the text ends in [呲牙].
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		assertEquals("张老师好[呲牙]", edit.getText().toString());
		click(chat, R.id.btn_send);
		waitFor(() -> rows(list(chat)) == 1);
		assertEquals("张老师好[呲牙]", newest(2).msg.content);
		TextView shown = (TextView) row(list(chat), 1).findViewById(R.id.item_content);
		// The row turns the bracketed name into a single ImageSpan, while the server and the
		// recent list keep the text form.
		assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
		assertNull(chat.mDialog); // "正在发送..." 已关闭
		assertEquals("张老师好[呲牙]", MsgBLL.getNewRecentMsgList().get(0).getMessage());
	}

	/** 表情面板的删除键：删掉光标前的整个表情；文字里没有 '[' 时只删一个字 */
	@Test
	public void faceDeleteKey() {
		signIn("chenjun");
		ChatActivity chat = open(wangli()).get();
		EditText edit = (EditText) chat.findViewById(R.id.et_sendmessage);
		click(chat, R.id.pictures_add_btn);
		click(chat, R.id.media_face);
		settle(100);
		GridView faces = (GridView) ((ViewGroup) chat.findViewById(R.id.face_pager)).getChildAt(0);
		edit.setText("好[呲牙]");
		edit.setSelection(edit.length());
		// Item 20 acts as the delete key; with the cursor after ], it removes the whole [呲牙]
		// token.
		faces.performItemClick(faces.getChildAt(20), 20, 20);
		assertEquals("好", edit.getText().toString());
		edit.setText("好]");
		edit.setSelection(edit.length());
		// 好] has a closing bracket but no opening one, so only the ] goes.
		faces.performItemClick(faces.getChildAt(20), 20, 20);
		assertEquals("好", edit.getText().toString());
	}

	@Test
	public void pictureFromTheGalleryIsSentAndOpensLarge() throws Exception {
		signIn("chenjun");
		// Polled first so the chat already shows earlier rows; position 0 is the header, so the
		// new picture lands at shown + 1.
		poll();
		ChatActivity chat = open(wangli()).get();
		int shown = rows(list(chat));
		File photo = sendFromGallery(chat);
		waitFor(() -> rows(list(chat)) == shown + 1);
		// Attachment type 1 marks a picture.
		assertEquals(1, newest(1).msg.attaches.get(0).type); // 图片
		row(list(chat), shown + 1).findViewById(R.id.item_image_content).performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		// The large view is opened with the very file picked from the gallery.
		assertEquals(photo.getPath(), big.getStringExtra("path"));
		ImageBigActivity large = launch(ImageBigActivity.class, big);
		assertNotNull(((ImageView) large.findViewById(R.id.dmImageView)).getDrawable());
	}

	/** 在聊天里从相册选一张图片发出 */
	private static File sendFromGallery(ChatActivity chat) throws Exception {
		click(chat, R.id.pictures_add_btn);
		click(chat, R.id.media_img);
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		final File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
		// A real file is written to external storage so the chat can read and upload it.
		Files.copy(Paths.get("stubs/apiserver/files/face.png"), photo.toPath());
		Uri uri = Uri.fromFile(photo);
		RoboCursor row = new RoboCursor(); // 相册应用的一行：文件路径在 _data 列
		row.setColumnNames(Arrays.asList("_id", "_display_name", MediaStore.Images.Media.DATA));
		row.setResults(new Object[][] { { 1, "photo.png", photo.getPath() } });
		// A query on this uri now returns the single row, which carries the file path.
		shadowOf(chat.getContentResolver()).setCursor(uri, row);
		// Delivers RESULT_OK with the uri, as the gallery would return it.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		return photo;
	}

	@Test
	public void pictureFromTheCameraIsSavedSentAndShown() {
		signIn("chenjun");
		ChatActivity chat = open(wangli()).get();
		click(chat, R.id.pictures_add_btn);
		click(chat, R.id.media_camera);
		Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The chat has to save this 64 by 48 bitmap to a file itself.
		Bitmap taken = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888); // 相机只交回 "data" 里的小图
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		waitFor(() -> rows(list(chat)) == 1);
		School.Attach sent = newest(1).msg.attaches.get(0);
		assertEquals(1, sent.type);
		assertTrue(sent.file.endsWith(".jpg"));
		row(list(chat), 1).findViewById(R.id.item_image_content).performClick();
		String path = shadowOf(chat).getNextStartedActivity().getStringExtra("path");
		// The large view receives a non-empty file under ConstantsConfig.CameraDir.
		assertTrue(path.startsWith(ConstantsConfig.CameraDir) && new File(path).length() > 0);
		List<Intent> told = shadowOf(chat.getApplication()).getBroadcastIntents();
		// The last broadcast carries the saved file's uri.
		assertEquals(Uri.fromFile(new File(path)), told.get(told.size() - 1).getData()); // 通知媒体库
	}

	/** 下拉时向服务器取更早的聊天：本机只存着刚发出的那条 */
	@Test
	public void pullDownBringsOlderMessagesFromTheServer() {
		String teacher = tokenOf("wangli");
		// Sent to user 21 before chenjun signs in, so the message sits on the server but not in
		// chenjun's local store.
		postAs(teacher, "msg/sendtalkmsg", "ReceiveUserId", "21", "MsgContent", "明天带尺子");
		signIn("chenjun");
		ChatActivity chat = open(wangli()).get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("收到");
		click(chat, R.id.btn_send);
		// Only the reply is stored locally, so the list has one row before the pull.
		waitFor(() -> rows(list(chat)) == 1);
		ListView list = list(chat);
		long t = SystemClock.uptimeMillis();
		// Down at y 10 and moving to y 400 drags the list 390 pixels from its top, far enough that
		// releasing starts a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		// Two seconds of main-looper time let the refresh's delayed work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list) == 3);
		// After the refresh, rows run oldest first: the earlier teacher message, the one posted
		// above, then the reply.
		assertEquals("小雨爸爸您好，小雨今天上课很认真。", text(row(list, 1), R.id.item_content));
		assertEquals("明天带尺子", text(row(list, 2), R.id.item_content));
		assertEquals("收到", text(row(list, 3), R.id.item_content));
		assertEquals(View.GONE, chat.findViewById(R.id.xlistview_header_progressbar).getVisibility());
	}

	@Test
	public void voiceMessageIsSentPlaysAndStopsWhenTheChatIsLeft() throws Exception {
		signIn("chenjun");
		ActivityController<ChatActivity> controller = open(wangli());
		ChatActivity chat = controller.get();
		click(chat, R.id.btn_voicekeybd);
		RecordButton record = (RecordButton) chat.findViewById(R.id.edit_record_btn);
		assertEquals(View.VISIBLE, record.getVisibility());
		long down = SystemClock.uptimeMillis();
		// The press starts recording; RecordButton's private mPath is read so the test can write
		// the recording itself.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 麦克风录下的：AMR 文件头和 50 帧（1 秒）
		String path = ReflectionHelpers.getField(record, "mPath");
		FileOutputStream out = new FileOutputStream(path);
		// Header, then 50 frames of 32 bytes each: one 0x3C byte followed by 31 zero bytes.
		out.write("#!AMR\n".getBytes());
		for (int k = 0; k < 50; k++) {
			out.write(0x3C);
			out.write(new byte[31]);
		}
		out.close();
		// Lifting the finger 1500 ms after the press ends the recording and sends it.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
		waitFor(() -> rows(list(chat)) == 1);
		// Attachment type 2 marks voice.
		assertEquals(2, newest(1).msg.attaches.get(0).type); // 语音
		View row = row(list(chat), 1);
		assertEquals("1'", text(row, R.id.item_record_time));
		// ShadowMediaPlayer can only play a source it has info for: 1000 ms long, with no
		// preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.item_image_content).performClick();
		ChatMsgAdapter adapter = (ChatMsgAdapter) ((HeaderViewListAdapter) list(chat).getAdapter()).getWrappedAdapter();
		assertTrue(adapter.myDealAdapter.getIsPlaying());
		// Pausing the activity must stop playback.
		controller.pause();
		assertFalse(adapter.myDealAdapter.getIsPlaying());
	}

	/** 没有内容的语音消息照样显示，点它提示文件不存在 */
	@Test
	public void voiceMessageWithoutContent() {
		signIn("chenjun");
		// Stores one received copy (IsMySend 0) and one sent copy (IsMySend 1), both with content
		// type 4 and no content.
		for (int mine = 0; mine < 2; mine++) { // 收到的和自己发的
			Msg voice = new Msg();
			voice.setMsgId(100 + mine);
			voice.setMsgType(1);
			voice.setContentType(4);
			voice.setUserId(1);
			voice.setOwnId(21);
			voice.setIsMySend(mine);
			voice.setMsgTime("2024-05-21 08:00:00");
			MsgBLL.saveMsg(voice);
		}
		ChatActivity chat = open(wangli()).get();
		// Both messages still get rows even though they carry no file.
		assertEquals(2, rows(list(chat)));
		row(list(chat), 1).findViewById(R.id.item_image_content).performClick();
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressCopiesAndDeletesAMessage() {
		signIn("chenjun");
		poll();
		ChatActivity chat = open(wangli()).get();
		ListView list = list(chat);
		assertEquals(2, rows(list)); // 考试成绩和一条聊天
		String said = "小雨爸爸您好，小雨今天上课很认真。";
		assertEquals(said, text(row(list, 2), R.id.item_content));
		// Position 2 is the chat message below the exam row at 1.
		longPress(list, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 复制
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(said, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		longPress(list, 2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 删除
		settle(100);
		assertEquals(1, rows(list));
		// Deletion also drops local message 7 and marks the server copy for user 21 as removed.
		waitFor(() -> MsgBLL.getMsgById(7) == null);
		assertTrue(newest(21).removed);
	}

	@Test
	public void principalMailbox() throws Exception {
		signIn("chenjun");
		User box = partner(0, "校长信箱", "校长信箱", 0, 0);
		// The mailbox flag hides the info button and routes the message to the principal.
		box.setIsForPresident(1);
		ChatActivity chat = open(box).get();
		assertEquals("校长信箱", text(chat, R.id.chat_title));
		assertEquals(View.GONE, chat.findViewById(R.id.info_btn).getVisibility());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("校长您好");
		click(chat, R.id.btn_send);
		waitFor(() -> rows(list(chat)) == 1);
		// User 3 receives the letter with forPresident set to 1.
		School.Copy got = newest(3); // 校长收到
		assertEquals("校长您好", got.msg.content);
		assertEquals(1, got.forPresident);
		assertEquals(1, MsgBLL.getNewRecentMsgList().get(0).getIsForPresident());

		signIn("liming"); // 校长从新消息打开来信，用相册的图片回复
		poll();
		TeacherNewMsgActivity tab = launch(TeacherNewMsgActivity.class, null);
		ListView recent = (ListView) tab.findViewById(R.id.lv_recent);
		recent.performItemClick(row(recent, 1), 1, 1);
		ChatActivity reply = launch(ChatActivity.class, shadowOf(tab).getNextStartedActivity());
		sendFromGallery(reply);
		// The principal's reply reaches user 21 as type 1 with the picture attached, still flagged
		// for the mailbox.
		waitFor(() -> newest(21).msg.type == 1 && !newest(21).msg.attaches.isEmpty());
		assertEquals(1, newest(21).forPresident);

		signIn("chenjun"); // 家长的校长信箱里有这张图片
		poll();
		ChatActivity again = open(box).get();
		assertEquals(2, rows(list(again)));
		// Back as the parent, the mailbox chat holds the letter and the picture reply, shown as
		// media in row 2.
		assertEquals(View.VISIBLE, row(list(again), 2).findViewById(R.id.item_media_chat).getVisibility());
	}

	@Test
	public void examRowOpensItsDetailForTheTeacherAndMsgDetailForTheParent() {
		signIn("wangli");
		poll();
		// Partner type 2 here, so the teacher sees the exam row phrased as her own action.
		ChatActivity chat = open(partner(21, "陈军", "小雨爸爸", 101, 2)).get();
		View exam = row(list(chat), 1);
		assertEquals("我公布了陈小雨的考试成绩", text(exam, R.id.item_othertip));
		exam.findViewById(R.id.item_other_container).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		assertEquals(ExamDetialActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, ((Msg) next.getSerializableExtra("obj")).getMsgId());
		// The whole Msg, message 3, travels as obj, and IsMsg true marks the screen as opened from
		// a message.
		assertTrue(next.getBooleanExtra("IsMsg", false));
		ExamDetialActivity detailForTeacher = launch(ExamDetialActivity.class, next);
		assertEquals("语文期中考试：陈小雨 95 分，刘洋 88 分。", text(detailForTeacher, R.id.ed_workcontent));
		assertEquals("陈小雨,刘洋", text(detailForTeacher, R.id.tvObject));

		signIn("chenjun");
		poll();
		ChatActivity parentChat = open(wangli()).get();
		exam = row(list(parentChat), 1);
		assertEquals("王丽老师公布了考试成绩", text(exam, R.id.item_othertip));
		exam.findViewById(R.id.item_other_container).performClick();
		next = shadowOf(parentChat).getNextStartedActivity();
		// The parent's click passes only the message id 3, which MsgDetailActivity loads and
		// shows.
		assertEquals(3, next.getIntExtra("msgId", 0));
		MsgDetailActivity detail = launch(MsgDetailActivity.class, next);
		assertEquals("考试成绩", text(detail, R.id.ope_title));
		assertEquals("王丽老师", text(detail, R.id.item_username));
		assertEquals("三年级(1)班 语文", text(detail, R.id.item_desc));
		assertEquals("语文期中考试：陈小雨 95 分，刘洋 88 分。",
				text(detail, R.id.item_content));
	}

	@Test
	public void messageArrivingWhileTheChatIsOpenShowsAndIsRead() {
		String teacher = tokenOf("wangli");
		signIn("chenjun");
		poll();
		ChatActivity chat = open(wangli()).get();
		postAs(teacher, "msg/sendtalkmsg", "ReceiveUserId", "21", "MsgContent", "明天带尺子");
		poll();
		// The message posted with the chat open comes in on the next poll and appears as row 3.
		waitFor(() -> rows(list(chat)) == 3);
		assertEquals("明天带尺子", text(row(list(chat), 3), R.id.item_content));
		// Shown in an open chat, it counts as read locally, and the server copy is later marked
		// read too.
		assertEquals(0, MsgBLL.getUnReadMsgCount(1, 1, 0));
		waitFor(() -> newest(21).isRead == 1);
	}

	@Test
	public void broadcastWithoutMessagesClosesTheChat() {
		signIn("chenjun");
		ActivityController<ChatActivity> controller = open(wangli());
		controller.get().sendBroadcast(new Intent("com.selrebex.activity.message"));
		// runOneTask delivers just the queued broadcast, which finishes the chat since it carries
		// no messages.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(controller.get().isFinishing());
		// The rest of the lifecycle runs so the finished activity is torn down.
		controller.pause().stop().destroy();
	}
}
