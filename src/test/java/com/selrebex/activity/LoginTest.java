/*
 * Logs in through the real login screen against ApiServer and checks what is kept afterwards.
 * Preferences hold the user's id, type, children and name plus a token. The role's lists are
 * prefetched into the URL cache. The refusals cover a wrong password, an empty password and an
 * account that is neither parent nor teacher; none of them starts a screen or stores a user.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selrebex.AppTest;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.AppConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in on the login screen. */
public class LoginTest extends AppTest {

	/** A parent and a teacher reach the main screen; their data is stored and prefetched. */
	@Test
	public void parentAndTeacherLogIn() {
		// Each row holds the user name, the expected UserId, UserType and Children, and then the
		// request paths that role's login prefetches. The inner loop starts at index 4 to read
		// those paths.
		String[][] users = { { "chenjun", "21", "2", "陈小雨,陈小明", "BanJi/BanJiTeacherList", "Movo/ParentChildBusList", "Setting/ParentChildList" },
				{ "wangli", "1", "0", "", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList", "BanJi/BanJiList", "Movo/BusList" } };
		for (String[] u : users) {
			signIn(u[0]);
			assertEquals(Integer.parseInt(u[1]), BaseAppData.getInstance().getUserInfo().getUserId());
			assertEquals(u[1], PreferencesUtils.getStringPreference(app, "UserId", "0"));
			assertEquals(u[2], PreferencesUtils.getStringPreference(app, "UserType", ""));
			// The default is null, so a missing Children key fails for the parent; the teacher
			// must have an empty string stored.
			assertEquals(u[3], PreferencesUtils.getStringPreference(app, "Children", null));
			assertEquals(u[0], PreferencesUtils.getStringPreference(app, "UserName", ""));
			assertFalse(PreferencesUtils.getStringPreference(app, "AuthToken", "").isEmpty());
			for (int i = 4; i < u.length; i++) {
				String url = AppConfig.REQUEST_URL + u[i];
				waitFor(() -> ConfigCache.getUrlCache(url) != null);
				// A cached entry must be a success body containing "Code":0, not just any stored
				// text.
				assertTrue(ConfigCache.getUrlCache(url).contains("\"Code\":0"));
			}
		}
	}

	/** A wrong password shows the server's message, an empty field sends nothing, a student is refused. */
	@Test
	public void loginRefusals() {
		// Resetting first means a toast left by an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		LoginActivity login = type("chenjun", "654321");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		ShadowDialog.reset();
		// With an empty password no request is sent, so no dialog may appear; settle gives any
		// posted work time to show one.
		login = type("chenjun", "");
		settle(300);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(login).getNextStartedActivity());

		login = type("chenxiaoyu", "123456");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("系统目前只支持家长和老师登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
		// The refused login leaves UserId at its default "0".
		assertEquals("0", PreferencesUtils.getStringPreference(app, "UserId", "0"));
	}

	/** The password is not kept: a new login screen refills the user name only. */
	@Test
	public void passwordIsNotKept() {
		signIn("chenjun", "123456");
		// Only the user name is persisted: the password preference stays empty even after a
		// successful login.
		assertEquals("", PreferencesUtils.getStringPreference(app, "Password", ""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("chenjun", text(login, R.id.login_username));
		assertEquals("", text(login, R.id.login_pwd));
	}

	/**
	 * Each attempt builds a fresh login screen, fills both fields and clicks login. It returns
	 * without waiting, so the caller decides what to wait for.
	 */
	private static LoginActivity type(String userName, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(userName);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		click(login, R.id.btn_login);
		return login;
	}
}
