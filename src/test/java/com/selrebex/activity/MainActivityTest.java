/*
 * Tests the main screen's background work against ApiServer. The screen schedules an alarm that
 * starts PollingService, and a message written by another account must reach the local store, the
 * badge and a notification. The upgrade offer must download the package and open the installer.
 * Without user info, the screen must return to the start screen. Robolectric only records started
 * services, so each service is built by hand from the intent the screen left behind. post talks to
 * the server over HTTP as a second client.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.selrebex.AppTest;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.AppConfig;
import com.selrebex.service.AppUpgradeService;
import com.selrebex.service.PollingService;
import com.selrebex.stub.ApiServer;
import com.selrebex.stub.School;
import com.selrebex.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/** The main screen's polling for new messages and its version check. */
public class MainActivityTest extends AppTest {

	/** The polling service the main screen schedules stores a message sent to the user; the badge counts it. */
	@Test
	public void newMessageIsPolledAndCounted() throws Exception {
		MainActivity main = launch(MainActivity.class, signIn("chenjun"));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The polling alarm repeats every 10000 ms. The intent saved in its PendingIntent is the
		// one the service receives.
		assertEquals(10000, alarm.interval);
		Intent tick = shadowOf(alarm.operation).getSavedIntent();

		// 王老师 writes to 小雨爸爸 from her own phone
		JSONObject teacher = new JSONObject(post("auth/logon", "UserName=wangli&PassWord=" + StringUtils.EncodeMD5("123456")).getString("Data"));
		// ReceiveUserId 21 is the parent's id. The MsgId in the reply is the key the poll must
		// store locally.
		int msgId = new JSONObject(post("msg/sendtalkmsg", "AuthToken=" + teacher.getString("AuthToken")
				+ "&ReceiveUserId=21&BanJiId=101&MsgContent=hello").getString("Data")).getInt("MsgId");

		// Building the service with the alarm's intent and calling startCommand once runs one
		// poll.
		Robolectric.buildService(PollingService.class, tick).create().startCommand(0, 1);
		waitFor(() -> MsgBLL.getMsgById(msgId) != null);
		assertEquals("hello", MsgBLL.getMsgById(msgId).getMsgContent());
		// The expected badge counts the server's copies for user 21 that were received, not sent,
		// and are still unread. Two such copies give "2".
		int unread = 0;
		for (School.Copy c : ApiServer.copies(21))
			unread += c.isMySend == 0 && c.isRead == 0 ? 1 : 0;
		assertEquals(unread + "", main.tv_first_msg.getText().toString());
		Notification notice = shadowOf(app.getNotificationManager()).getNotification(AppConfig.NOTIFY_ID);
		assertEquals("hello", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** A newer version on the server is offered; confirming downloads it to the device and opens the installer. */
	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		// Raising the version ApiServer reports makes the main screen's check find an update and
		// show the offer dialog.
		ApiServer.setVersion(2);
		MainActivity main = launch(MainActivity.class, signIn("chenjun"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.check_new_version), shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle(0) runs what the positive button posted; the main screen finishes as the download
		// begins.
		settle(0);
		assertTrue(main.isFinishing());

		// The download service is the one the main screen started, run here by hand with that
		// intent.
		Robolectric.buildService(AppUpgradeService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package must be saved under gDownloadPath on external storage and match the server's
		// file byte for byte.
		assertEquals(new File(Environment.getExternalStorageDirectory() + AppApplication.gDownloadPath), apk.getParentFile());
		assertArrayEquals(Files.readAllBytes(new File("stubs/apiserver/files/app.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	/** Started without user info (as after the process was restarted), the main screen goes back through the start screen. */
	@Test
	public void withoutUserInfoGoesBackThroughStart() {
		MainActivity main = launch(MainActivity.class, null);
		assertTrue(main.isFinishing());
		assertEquals(Appstart.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each call opens a new connection and writes the form as UTF-8; setDoOutput makes it a POST.
	 * It asserts Code 0 before returning the whole reply, so a refused call fails the test where
	 * it is made.
	 */
	private static JSONObject post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ApiServer.url() + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(form.getBytes("UTF-8"));
		}
		try (InputStream is = conn.getInputStream()) {
			JSONObject json = new JSONObject(new String(is.readAllBytes(), "UTF-8"));
			assertEquals(0, json.getInt("Code"));
			return json;
		}
	}
}
