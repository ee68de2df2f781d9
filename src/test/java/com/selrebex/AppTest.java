/*
 * Shared setup for Robolectric tests that drive the app against a local API server. Before each
 * test, startServerAndStorage calls ApiServer.start again, prepares the app environment and routes
 * the HTTP client's requests through a one-thread executor; finishRequests then drains that
 * executor while idling the main looper. The static helpers sign in through the real login screen,
 * launch screens, click views, read text and wait. The waits idle the main looper, because HTTP
 * answers are posted to it from worker threads.
 */
package com.selrebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.LoginActivity;
import com.selrebex.activity.MainActivity;
import com.selrebex.activity.R;
import com.selrebex.model.BaseAppData;
import com.selrebex.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the API stand-in runs on 127.0.0.1 with fresh data for each test, and
 * the app is pointed at it through request.url before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static {
		try {
			// A startup failure aborts class initialization, so the tests of the class fail
			// instead of running with no server.
			System.setProperty("request.url", ApiServer.start());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected AppApplication app;
	/**
	 * Strong references to every submitted request, held for the life of this test instance.
	 */
	private final List<Runnable> sent = Collections.synchronizedList(new ArrayList<Runnable>());
	/**
	 * Keeps each request, and so its response handler, until the test ends: loopj 1.4.4 holds the
	 * handler only weakly while its answer waits for the main looper to idle, so a GC dropped it.
	 * Runs them one at a time: its requests share one HttpContext, and two at once could take each
	 * other's connection ("Adapter is detached"), so a login's preload lost a list now and then.
	 */
	private final ThreadPoolExecutor requests = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>()) {
		@Override
		protected <T> RunnableFuture<T> newTaskFor(Runnable request, T value) {
			// submit calls on this executor pass through here, so each request is recorded before
			// it is queued.
			sent.add(request);
			return super.newTaskFor(request, value);
		}
	};

	@Before
	public void startServerAndStorage() throws Exception {
		ApiServer.start();
		// Reported as mounted so that code checking the storage state sees external storage as
		// available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = AppApplication.getInstance();
		app.initEnv();
		// Sends this test's requests through its own executor, so finishRequests waits for exactly
		// those requests.
		app.getAsynClient().setThreadPool(requests);
		// No user set by an earlier test is seen by this one.
		BaseAppData.getInstance().setUserInfo(null);
	}

	/**
	 * Lets this test's HTTP requests finish and answer while it runs: an answer left in flight
	 * would reach the next test's main looper and write into its cache.
	 */
	@After
	public void finishRequests() throws InterruptedException {
		requests.shutdown();
		while (!requests.awaitTermination(20, TimeUnit.MILLISECONDS)) {
			// Each pass delivers the answers of requests that have finished so far, so their
			// handlers run within this test.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle delivers answers posted after the final wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive from other threads). */
	public static void waitFor(BooleanSupplier condition) {
		// Limit of 15 seconds; the failing assert ends the test with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling before the check lets answers already posted update state first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Idles the main looper for a while, for when nothing is to arrive. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in on the login screen, as a person does; returns the intent that opens the main screen. */
	public static Intent signIn(String userName, String password) {
		// setup runs the activity through create, start and resume.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(userName);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		final Intent[] next = new Intent[1];
		// The array holds the result because a lambda can only capture effectively final locals.
		// getNextStartedActivity removes the intent it returns, so the first started activity ends
		// the wait.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		// Fails the test if the login opened any screen other than MainActivity.
		assertTrue(MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	public static Intent signIn(String userName) {
		// Default password for the test accounts.
		return signIn(userName, "123456");
	}

	/** Starts a screen with the intent its caller builds and runs it to the resumed state. */
	public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (intent == null)
			intent = new Intent();
		// Sets the component explicitly in the app package, replacing any target already in the
		// intent.
		intent.setClassName("com.selrebex.activity", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static void click(Activity screen, int id) {
		View view = screen.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
		// Idles so that work posted by the click handler runs before the test checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text that a TextView shows, found by id in a row or on a screen. */
	public static String text(View view, int id) {
		// Throws if the id is missing or the view is not a TextView.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		// Searches the window's decor view, so views outside the content view are found too.
		return text(screen.getWindow().getDecorView(), id);
	}
}
