/*
 * Shared helpers for the message tests. poll runs PollingService once and waits until the local
 * table's highest message id grows. tokenOf and postAs let a test keep another user's token and
 * post as that user while someone else is signed in. partner builds the chat User, and rows, row
 * and longPress read and touch ListView rows, leaving header and footer views out of the count.
 */
package com.selrebex.activity.msg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selrebex.AppTest;
import com.selrebex.activity.AppApplication;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.AppConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.selrebex.service.PollingService;

import org.robolectric.Robolectric;

import java.time.Duration;

/** Helpers of the message tests. */
public abstract class MsgTest extends AppTest {

	/** Runs the polling service once, as MainActivity's alarm does, and waits until it has stored news. */
	public static void poll() {
		int before = MsgBLL.getMaxMsgID();
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		// Returns only once a message with a higher id is stored, so it suits only a poll that
		// brings something new.
		waitFor(() -> MsgBLL.getMaxMsgID() > before);
	}

	/** Signs in as that person and returns the token, to post as them later from "their phone". */
	public static String tokenOf(String userName) {
		signIn(userName);
		// Read right away, because the next signIn replaces the user in BaseAppData.
		return BaseAppData.getInstance().getUserInfo().getAuthToken();
	}

	/** Another person's phone posts to the stand-in; waits for the answer. */
	public static void postAs(String token, String path, String... keyValues) {
		RequestParams params = new RequestParams();
		params.put("AuthToken", token);
		// keyValues alternate key and value; an odd count throws on the last key.
		for (int k = 0; k < keyValues.length; k += 2)
			params.put(keyValues[k], keyValues[k + 1]);
		// A one-element array lets the handler write the flag; only onSuccess sets it.
		final boolean[] done = { false };
		AppApplication.getInstance().getAsynClient().post(AppConfig.REQUEST_URL + path, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** A chat partner as the screens that open a chat build it. */
	public static User partner(int userId, String fullName, String nickName, int classId, int userType) {
		User user = new User();
		user.setUserId(userId);
		user.setFullName(fullName);
		user.setNickname(nickName);
		user.setClassId(classId);
		user.setUserType(userType);
		return user;
	}

	public static int rows(ListView list) {
		// For example, 4 adapter items with one header and no footer give 3 message rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row shown at a list position (position 0 is the list's pull-down header). */
	public static View row(ListView list, int position) {
		// getChildAt counts only laid-out children, so the first visible position is subtracted; a
		// row off screen gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Holds a finger on a row past the long-press time, then lifts it. */
	public static void longPress(ListView list, int position) {
		View row = row(list, position);
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the clock past the long-press timeout while the finger is still down, so the
		// long press fires before the lift.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
