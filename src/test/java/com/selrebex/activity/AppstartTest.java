/*
 * Drives the app from the launch intent the package manager reports, following each screen that
 * finishes and starts another until one stays, and checks where that chain ends. The cases are a
 * fresh install, a stored login of either role, a cleared login and no network. start() is shared
 * by every test. The role test first launches and finishes MainActivity after signIn, so start()
 * then reads the stored login the way a later cold start would.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/** The app started from its launcher, as the host starts it. */
public class AppstartTest extends AppTest {

	/**
	 * Starts the launcher activity the manifest names (MAIN/LAUNCHER through the package manager),
	 * follows the screens it opens while it finishes, prints and returns the screen reached.
	 */
	Activity start() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// Each pass builds the named activity through setup (create, start, resume). A screen that
		// finishes during those steps hands over the intent it started; a screen that stays ends
		// the loop.
		while (intent != null) {
			try {
				screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			// getNextStartedActivity removes the intent it returns. A screen that finished without
			// starting anything therefore also yields null, and the loop ends on that screen.
			intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
		}
		System.out.println("reached: " + screen.getClass().getSimpleName());
		return screen;
	}

	/** The app as its host starts it on a fresh install: the guide, whose last page leads to login. */
	@Test
	public void launch() {
		Activity guide = start();
		assertTrue(guide instanceof Whatsnew);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.whatsnew_viewpager);
		// Index 3 is the fourth page. settle lets the page change run before startBtn, the button
		// expected on that page, is clicked.
		pager.setCurrentItem(3);
		settle(100);
		click(guide, R.id.startBtn);
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	/** A stored login opens the main screen with the tabs of its role; none opens login. */
	@Test
	public void storedLoginOpensMainWithRoleTabs() {
		String[][] roles = { { "chenjun", "家校互动", "平安校园", "FamilyInteractionActivity", "CampusSafeActivity", "ContactsActivity" },
				{ "wangli", "新消息", "家校互动", "TeacherNewMsgActivity", "TeacherFamilyActivity", "TeacherContactsActivity" } };
		for (String[] role : roles) {
			// Launching MainActivity with the signIn intent and finishing it leaves the login
			// stored, so the following start() passes through the splash.
			launch(MainActivity.class, signIn(role[0])).finish();
			MainActivity main = (MainActivity) start();
			assertEquals(role[1], ((TextView) main.findViewById(R.id.tab_first)).getText().toString());
			assertEquals(role[2], ((TextView) main.findViewById(R.id.tab_second)).getText().toString());
			// Robolectric's ShadowTabActivity.getTabHost() gives its own recording TabHost, not the layout's
			// (whose ids are the framework's); the tabs MainActivity adds are read from it.
			ShadowTabHost tabs = shadowOf(main.getTabHost());
			String[] screens = { role[3], role[4], role[5], "SettingActivity" };
			String[] tags = { "first", "second", "three", "four" };
			// tags and screens are parallel. Tag i must hold an intent for the class named in
			// screens[i], resolved in MainActivity's package, and the fourth is SettingActivity
			// for both roles.
			for (int i = 0; i < 4; i++) {
				ShadowTabHost.ShadowTabSpec tab = Shadow.extract(tabs.getSpecByTag(tags[i]));
				assertEquals(MainActivity.class.getPackage().getName() + "." + screens[i], tab.getContentAsIntent().getComponent().getClassName());
			}
		}
		// A UserId of "0" counts as no stored login, so the same chain now stops at LoginActivity.
		PreferencesUtils.setStringPreferences(app, "UserId", "0");
		assertTrue(start() instanceof LoginActivity);
	}

	/** Without network the splash shows the dialog and stays. */
	@Test
	public void noNetworkShowsDialogAndStays() {
		// A null active network makes the splash treat the device as offline, so it neither
		// finishes nor starts another screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity splash = start();
		assertTrue(splash instanceof Appstart);
		assertFalse(splash.isFinishing());
		assertEquals("当前网络连接无法连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
