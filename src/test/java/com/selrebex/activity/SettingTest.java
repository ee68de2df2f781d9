/*
 * Drives the settings screen after a real sign-in. Each test calls openSettings, which starts
 * MainActivity and waits for its version check, then launches SettingActivity by itself. Tests
 * click items and check the resulting intents, dialogs, toasts, preferences and alarms. The
 * version tests call ApiServer.setVersion before openSettings, so every later check sees that
 * version.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.set.AboutActivity;
import com.selrebex.activity.set.FeedBackActivity;
import com.selrebex.activity.set.MyAccountActivity;
import com.selrebex.activity.set.NewMsgSetActivity;
import com.selrebex.model.BaseAppData;
import com.selrebex.service.AppUpgradeService;
import com.selrebex.stub.ApiServer;
import com.selrebex.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

	/** 从登录起：主界面启动（查版本、开轮询），再打开它第四个标签的设置页 */
	private SettingActivity openSettings() {
		// The field is static and may still hold the previous test's URL; without clearing it, the
		// wait below could pass before MainActivity's version check has answered.
		AppApplication.gApkDownloadUrl = null;
		Robolectric.buildActivity(MainActivity.class, signIn("chenjun")).setup();
		waitFor(() -> AppApplication.gApkDownloadUrl != null);
		return launch(SettingActivity.class, null);
	}

	private Intent next(String screen) {
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts in order.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen, next.getComponent().getClassName());
		return next;
	}

	/** 点对话框的确认按钮 */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// settle(0) runs the work the click posted, so callers can check its effects right away.
		settle(0);
	}

	@Test
	public void tabShowsUserAndOpensItsScreens() {
		SettingActivity set = openSettings();
		assertEquals("小雨爸爸", ((TextView) set.findViewById(R.id.item_username)).getText().toString());
		waitFor(() -> ((ImageView) set.findViewById(R.id.item_userface)).getDrawable() instanceof BitmapDrawable);
		click(set, R.id.set_myaccount);
		// My account is started for a result, so its intent comes from the for-result queue, which
		// also carries request code 1.
		IntentForResult account = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(MyAccountActivity.class.getName(), account.intent.getComponent().getClassName());
		assertEquals(1, account.requestCode);
		click(set, R.id.set_feedback);
		next(FeedBackActivity.class.getName());
		click(set, R.id.set_about);
		// The About intent is checked, then used to launch the screen, which must show version
		// 1.0.
		AboutActivity about = launch(AboutActivity.class, next(AboutActivity.class.getName()));
		assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.item_version)).getText().toString());
	}

	@Test
	public void newMessageSwitchesAreKept() {
		click(openSettings(), R.id.set_newmsg);
		NewMsgSetActivity newMsg = launch(NewMsgSetActivity.class, next(NewMsgSetActivity.class.getName()));
		click(newMsg, R.id.set_new_sound);
		// One click turns sound off from its default of true; shake keeps its default of true.
		assertFalse(PreferencesUtils.getBooleanPreference(app, NewMsgSetActivity.KEY_NEW_MSG_SOUND, true));
		assertTrue(PreferencesUtils.getBooleanPreference(app, NewMsgSetActivity.KEY_NEW_MSG_SHAKE, true));
		// A fresh NewMsgSetActivity must read the stored value back, so the sound icon is built
		// from btn_off.
		ImageView sound = launch(NewMsgSetActivity.class, null).findViewById(R.id.img_sound);
		assertEquals(R.drawable.btn_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() {
		// Version 2 is newer than the app's 1.0, so the click brings up the upgrade dialog that
		// confirm accepts.
		ApiServer.setVersion(2);
		click(openSettings(), R.id.set_version);
		confirm();
		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(AppUpgradeService.class.getName(), download.getComponent().getClassName());
		assertEquals(ApiServer.url() + "files/app.apk", download.getStringExtra("downloadUrl"));
	}

	@Test
	public void sameVersionIsLatest() {
		click(openSettings(), R.id.set_version);
		// With ApiServer left at its default version, the check ends in this toast and starts no
		// download service.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void logOutClearsLoginAndStopsPolling() {
		SettingActivity set = openSettings();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Alarms exist before logout, so the empty list at the end shows that logout cancelled
		// them.
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		click(set, R.id.btnExitLogin);
		confirm();
		assertNull(BaseAppData.getInstance().getUserInfo());
		assertEquals("0", PreferencesUtils.getStringPreference(app, "UserId", ""));
		// The default x makes this fail if the token were absent rather than stored as empty.
		assertEquals("", PreferencesUtils.getStringPreference(app, "AuthToken", "x"));
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		next(LoginActivity.class.getName());
		assertTrue(set.isFinishing());
	}
}
