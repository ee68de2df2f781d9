/*
 * Checks the campus-safety map tab for a signed-in parent against ApiServer. The strip lists each
 * child, then each bus, and the popup shows the chosen entity's position fields. The tab refreshes
 * on its ten-second clock and on demand, and the history button depends on what is chosen. It also
 * covers arriving from a child's contact card, a refresh refused for a lapsed token, and a child
 * with no device. All helpers come from MapTest.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.selrebex.activity.map.MapHistoryActivity;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.MapEntity;
import com.selrebex.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CampusSafeTest extends MapTest {

	@Test
	public void parentSeesChildrenAndBusOnTheMap() {
		signIn("chenjun");
		CampusSafeActivity tab = launch(CampusSafeActivity.class, null);
		waitForPopup(tab, "陈小雨");
		assertEquals("[陈小雨, 陈小明, 粤B12345]", tiles(tab));
		assertEquals("陈小雨", chosen(tab));
		assertEquals("位置:深圳市福田区阳光实验小学", text(tab, R.id.mapview_msg));
		assertEquals("时间:2024-05-20 07:55:00", text(tab, R.id.mapview_date));
		assertEquals("定位方式:GPS定位", text(tab, R.id.mapview_fanwei));
		// Exactly one overlay is expected: the marker for the first child's fix.
		assertEquals(1, map(tab).getOverlays().size());
		// 关闭, then the 10-second refresh brings the position back
		click(tab, R.id.btn_close);
		assertFalse(popupShown(tab));
		// After the popup is closed, idling the main looper ten seconds runs the periodic refresh,
		// which shows the popup again.
		tenSeconds();
		waitFor(() -> popupShown(tab));
		// Keeping the old overlay object lets the next wait detect that the manual refresh
		// replaced it rather than reusing it.
		Object marker = map(tab).getOverlays().get(0);
		click(tab, R.id.mapview_btn_refresh);
		waitFor(() -> map(tab).getOverlays().get(0) != marker);
		// the second child's fix is approximate: a circle and the offset
		tile(tab, "陈小明").performClick();
		waitForPopup(tab, "陈小明");
		assertEquals("陈小明", chosen(tab));
		assertEquals("定位方式:基站定位(可能存在300米以内的偏移)", text(tab, R.id.mapview_fanwei));
		assertTrue(map(tab).getOverlays().get(0) instanceof GraphicsOverlay);
		click(tab, R.id.mapview_btn_history);
		Intent history = shadowOf(tab).getNextStartedActivity();
		assertEquals(MapHistoryActivity.class.getName(), history.getComponent().getClassName());
		// The history intent carries the chosen entity as the Serializable "obj" extra; its
		// VehicleCode must be the second child's.
		assertEquals("S2002", ((MapEntity) history.getSerializableExtra("obj")).VehicleCode);
		// a bus has no history
		tile(tab, "粤B12345").performClick();
		waitFor(() -> text(tab, R.id.mapview_msg).equals("位置:深圳市福田区金田路"));
		assertEquals(View.GONE, tab.findViewById(R.id.mapview_btn_history).getVisibility());
	}

	@Test
	public void childCardOpensTheMapOnThatChild() {
		signIn("chenjun");
		User child = new User();
		child.setUserId(15);
		child.setUserType(1);
		ContactsInfoActivity card = launch(ContactsInfoActivity.class, new Intent().putExtra("obj", child));
		CampusSafeActivity map = follow(card, R.id.btnPosition, CampusSafeActivity.class);
		waitForPopup(map, "陈小明");
		assertEquals("陈小明", chosen(map));
	}

	/** A refresh that finds no position (the sign-in has lapsed) closes its dialog. */
	@Test
	public void refusedRefreshClosesItsDialog() {
		signIn("chenjun");
		CampusSafeActivity tab = launch(CampusSafeActivity.class, null);
		waitForPopup(tab, "陈小雨");
		// Changing the token on the shared BaseAppData user makes the next request fail without
		// signing out.
		BaseAppData.getInstance().getUserInfo().setAuthToken("lapsed");
		click(tab, R.id.mapview_btn_refresh);
		waitFor(() -> ShadowToast.showedToast("没有找到相关数据"));
		// mDialog may never have been created, so both a null dialog and a hidden one pass.
		assertFalse(tab.mDialog != null && tab.mDialog.isShowing());
	}

	@Test
	public void childWithoutDevice() {
		signIn("sunli");
		CampusSafeActivity tab = launch(CampusSafeActivity.class, null);
		// Waiting for the toast ensures the load has finished before the strip is read; with no
		// device there is no position, so no popup.
		waitFor(() -> ShadowToast.showedToast("没有关联设备"));
		assertEquals("[孙浩, 粤B67890]", tiles(tab));
		assertFalse(popupShown(tab));
	}
}
