package com.selrebex.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.selrebex.AppTest;
import com.selrebex.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class XListViewTest extends AppTest {

	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** A finger pulls down from y0 by the given distance, in steps, and lets go. */
	private static void pull(View v, float y0, float by) {
		touch(v, MotionEvent.ACTION_DOWN, y0);
		for (float y = y0 + 20; y <= y0 + by; y += 20)
			touch(v, MotionEvent.ACTION_MOVE, y);
		touch(v, MotionEvent.ACTION_UP, y0 + by);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Row 1 is the first item (position 0 is the header); pull-down refreshes, the footer loads more. */
	@Test
	public void headerOffsetPullToRefreshAndFooterLoadMore() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		XListView list = new XListView(host, null);
		final List<String> items = Arrays.asList("一", "二", "三");
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, items));
		final String[] clicked = new String[1];
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = items.get(position - 1));
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		list.setPullLoadEnable(true);
		host.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		View first = list.getChildAt(1);
		pull(list, first.getTop() + first.getHeight() / 2, 0); // a tap
		assertEquals("一", clicked[0]);
		clicked[0] = null;
		pull(list, first.getTop() + 5, 60); // too short a pull
		assertEquals(0, calls[0]);
		pull(list, first.getTop() + 5, 200);
		assertEquals(1, calls[0]);
		assertNull("a pull is not a click", clicked[0]);
		list.stopRefresh();
		pull(list, first.getTop() + 5, 200);
		assertEquals(2, calls[0]);
		list.stopRefresh();
		list.setPullRefreshEnable(false);
		pull(list, first.getTop() + 5, 200);
		assertEquals(2, calls[0]);

		View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		footer.performClick(); // still loading
		assertEquals(1, calls[1]);
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, calls[1]);
		list.setPullLoadEnable(false);
		assertEquals(View.GONE, footer.getVisibility());
	}
}
