/*
 * Checks the history map. From the campus-safety tab, the history button opens MapHistoryActivity,
 * and its date and time picker chooses a moment. The screen then shows the position found for that
 * moment in a popup, or a toast when the day has none yet.
 */
package com.selrebex.activity.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selrebex.activity.CampusSafeActivity;
import com.selrebex.activity.MapTest;
import com.selrebex.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MapHistoryTest extends MapTest {

	/** Sets the picker that MapHistoryActivity opens and presses 确定. */
	private static void pick(int year, int month, int day, int hour, int minute) {
		// The latest dialog is the picker just opened; DatePicker months count from 0, so month 5
		// goes in as 4.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
		TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(minute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the positive button posted before the caller checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void positionAtAChosenTime() {
		signIn("chenjun");
		CampusSafeActivity tab = launch(CampusSafeActivity.class, null);
		// Waits for the tab's popup before leaving, so the tab has finished its first position
		// load.
		waitForPopup(tab, "陈小雨");
		MapHistoryActivity history = follow(tab, R.id.mapview_btn_history, MapHistoryActivity.class);
		pick(2024, 5, 20, 7, 50);
		assertEquals("2024-05-20  7:50", text(history, R.id.tv_currentdate));
		waitFor(() -> popupShown(history));
		assertEquals("陈小雨", text(history, R.id.mapview_name));
		assertEquals("深圳市福田区福中路", text(history, R.id.mapview_msg));
		// Choosing 7:50 shows the position recorded at 07:30; the header drops the hour's leading
		// zero, while this field keeps it.
		assertEquals("2024-05-20 07:30:00", text(history, R.id.mapview_date));
		// before the day's first fix
		click(history, R.id.img_btn_set);
		pick(2024, 5, 20, 6, 5);
		waitFor(() -> "该时间段内没有数据返回".equals(ShadowToast.getTextOfLatestToast()));
	}
}
