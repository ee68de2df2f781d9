/*
 * Tests for the teacher's bus map. It lists the buses as tiles, shows the chosen bus's position
 * popup, lists the students riding a bus, lets a bus beyond the first ten be chosen through "更多",
 * and keeps refreshing after the screen comes back to the front. Buses come from the Movo/BusList
 * reply. The second test rewrites the cached copy of that reply before opening the screen, so that
 * eleven buses are listed.
 */
package com.selrebex.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.MapTest;
import com.selrebex.activity.R;
import com.selrebex.activity.TeacherFamilyActivity;
import com.selrebex.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class BusSafeTest extends MapTest {

	/**
	 * Opens the bus screen from the teacher hub's tile instead of launching it directly, so the
	 * hub's navigation is covered too.
	 */
	private static BusSafeActivity fromHub() {
		TeacherFamilyActivity hub = launch(TeacherFamilyActivity.class, null);
		return follow(hub, R.id.ly_bussafe, BusSafeActivity.class);
	}

	@Test
	public void teacherLocatesBusesAndTheirStudents() {
		signIn("wangli");
		BusSafeActivity buses = fromHub();
		// On opening, the first bus is chosen and its popup shown.
		waitForPopup(buses, "粤B12345");
		assertEquals("[粤B12345, 粤B67890]", tiles(buses));
		assertEquals("位置:深圳市福田区金田路", text(buses, R.id.mapview_msg));
		tile(buses, "粤B67890").performClick();
		waitForPopup(buses, "粤B67890");
		assertEquals("粤B67890", chosen(buses));
		// The second bus's position comes from cell towers, and the accuracy line says so.
		assertEquals("定位方式:基站定位(可能存在800米以内的偏移)", text(buses, R.id.mapview_fanwei));
		assertTrue(map(buses).getOverlays().get(0) instanceof GraphicsOverlay);
		// 我的学生: who rides this bus, then a student's card
		assertEquals("我的学生", text(buses, R.id.mapview_btn_history));
		BusStudentActivity riders = follow(buses, R.id.mapview_btn_history, BusStudentActivity.class);
		assertEquals("粤B67890", text(riders, R.id.tvclassname));
		ListView list = (ListView) riders.findViewById(R.id.lvList);
		waitFor(() -> list.getCount() == 2);
		// Clicking position 1 with a null view picks the second rider. The contact card that opens
		// carries user 14.
		list.performItemClick(null, 1, 1);
		Intent card = shadowOf(riders).getNextStartedActivity();
		assertEquals(ContactsInfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(14, ((User) card.getSerializableExtra("obj")).getUserId());
	}

	@Test
	public void busChosenUnderMoreIsMarkedAndMoreStays() throws Exception {
		signIn("wangli");
		// eleven buses: 粤B12345, nine more, 粤B67890
		JSONObject cache = cached("Movo/BusList");
		// The list is rebuilt as the first bus, nine copies of it with new codes X01..X09, and
		// then the original second bus. Each copy is parsed from the first bus's JSON string.
		// Calling put on all.get(0) itself would instead change the first entry nine times.
		JSONArray all = cache.getJSONObject("Data").getJSONArray("BusList"), list = new JSONArray();
		list.put(all.get(0));
		for (int i = 1; i <= 9; i++)
			list.put(new JSONObject(all.get(0).toString()).put("VehicleCode", "X0" + i).put("LicenceNumber", "粤X0" + i));
		list.put(all.get(1));
		cache.getJSONObject("Data").put("BusList", list);
		cache("Movo/BusList", cache);

		BusSafeActivity buses = fromHub();
		waitForPopup(buses, "粤B12345");
		// Only ten buses get tiles, followed by "更多". The eleventh bus is reachable only through
		// the picker.
		assertEquals("[粤B12345, 粤X01, 粤X02, 粤X03, 粤X04, 粤X05, 粤X06, 粤X07, 粤X08, 粤X09, 更多]", tiles(buses));
		tile(buses, "更多").performClick();
		IntentForResult more = shadowOf(buses).getNextStartedActivityForResult();
		SelectSingleBusActivity pick = launch(SelectSingleBusActivity.class, more.intent);
		((ListView) pick.findViewById(R.id.lvList)).performItemClick(null, 10, 10);
		// The picker's result code and Intent are handed back to the map screen by hand.
		shadowOf(buses).receiveResult(more.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitForPopup(buses, "粤B67890");
		// After a bus is chosen from the picker, the tile row holds only that bus and "更多" stays.
		assertEquals("[粤B67890, 更多]", tiles(buses));
		assertEquals("粤B67890", chosen(buses));
	}

	@Test
	public void refreshGoesOnAfterComingBack() {
		signIn("wangli");
		// open returns the ActivityController, so the test can drive the lifecycle steps below.
		ActivityController<BusSafeActivity> screen = open(BusSafeActivity.class, new Intent());
		BusSafeActivity buses = screen.get();
		waitForPopup(buses, "粤B12345");
		// away (e.g. on 我的学生) for more than 10 s, then back
		screen.pause().stop();
		tenSeconds();
		screen.restart().resume();
		// The test closes the popup and lets another ten seconds pass. It expects the popup to
		// open again by itself, showing that refreshing continues after the restart.
		click(buses, R.id.btn_close);
		tenSeconds();
		waitFor(() -> popupShown(buses));
	}
}
