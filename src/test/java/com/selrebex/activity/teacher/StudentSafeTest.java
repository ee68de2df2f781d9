/*
 * Tests for the teacher's student map, reached from the teacher hub. They cover student tiles per
 * class, switching classes through a popup, a student without a device, the history screen, the
 * "更多" picker for a class of more than ten, opening the map from a student's contact card, and
 * refreshing after the screen comes back to the front. The second test rewrites the cached
 * BanJi/BanJiStudentList reply so the first class has eleven students.
 */
package com.selrebex.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.MapTest;
import com.selrebex.activity.R;
import com.selrebex.activity.TeacherFamilyActivity;
import com.selrebex.activity.map.MapHistoryActivity;
import com.selrebex.model.MapEntity;
import com.selrebex.model.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StudentSafeTest extends MapTest {

	private static StudentSafeActivity fromHub() {
		TeacherFamilyActivity hub = launch(TeacherFamilyActivity.class, null);
		return follow(hub, R.id.ly_studentsafe, StudentSafeActivity.class);
	}

	@Test
	public void teacherLocatesStudentsOfEachClass() {
		signIn("wangli");
		StudentSafeActivity safe = fromHub();
		waitForPopup(safe, "陈小雨");
		// The map opens on the first class with its first student chosen.
		assertEquals("三年级(1)班", text(safe, R.id.info_btn));
		assertEquals("[陈小雨, 刘洋]", tiles(safe));
		assertEquals("时间:2024-05-20 07:55:00", text(safe, R.id.mapview_date));
		// the class switch
		click(safe, R.id.info_btn);
		// The class switch is a PopupWindow. Its container's child 1 is the second class.
		ViewGroup classes = (ViewGroup) shadowOf(safe.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lyStuContainer);
		classes.getChildAt(1).findViewById(R.id.btn_item_class).performClick();
		waitForPopup(safe, "赵子涵");
		assertEquals("三年级(2)班", text(safe, R.id.info_btn));
		assertEquals("[赵子涵, 孙浩, 陈小明]", tiles(safe));
		// 孙浩 has no device
		tile(safe, "孙浩").performClick();
		assertEquals("没有关联设备", ShadowToast.getTextOfLatestToast());
		// History still opens for the MapEntity with VehicleCode S2001, not for the student who
		// has no device.
		click(safe, R.id.mapview_btn_history);
		Intent history = shadowOf(safe).getNextStartedActivity();
		assertEquals(MapHistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("S2001", ((MapEntity) history.getSerializableExtra("obj")).VehicleCode);
	}

	@Test
	public void moreStaysAfterChoosingOneOfTheLastAndAnotherClassStartsAtItsFirst() throws Exception {
		signIn("wangli");
		// eleven students in the first class: 陈小雨, nine more, 刘洋; then the second class
		JSONObject cache = cached("BanJi/BanJiStudentList");
		// The list becomes: the first student, nine copies of them, then every remaining original
		// entry. The copies are parsed from a string so the first entry is not changed, and they
		// keep its class. For example, i = 1 gives UserId 901 and name 学生1. The first class
		// therefore has eleven students, and the second class follows unchanged.
		JSONArray all = cache.getJSONObject("Data").getJSONArray("StudentList"), list = new JSONArray();
		list.put(all.get(0));
		for (int i = 1; i <= 9; i++)
			list.put(new JSONObject(all.get(0).toString()).put("UserId", 900 + i).put("FullName", "学生" + i));
		for (int i = 1; i < all.length(); i++)
			list.put(all.get(i));
		cache.getJSONObject("Data").put("StudentList", list);
		cache("BanJi/BanJiStudentList", cache);

		StudentSafeActivity safe = fromHub();
		waitForPopup(safe, "陈小雨");
		assertEquals("[陈小雨, 学生1, 学生2, 学生3, 学生4, 学生5, 学生6, 学生7, 学生8, 学生9, 更多]", tiles(safe));
		tile(safe, "更多").performClick();
		IntentForResult more = shadowOf(safe).getNextStartedActivityForResult();
		SelectSingleStudentActivity pick = launch(SelectSingleStudentActivity.class, more.intent);
		ListView students = (ListView) pick.findViewById(R.id.lvList);
		// The picker lists only the first class's eleven students.
		assertEquals(11, students.getCount());
		// Position 10 is the last student of the first class.
		students.performItemClick(null, 10, 10);
		// The picker's result is passed back to the map screen by hand.
		shadowOf(safe).receiveResult(more.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitForPopup(safe, "刘洋");
		assertEquals("[刘洋, 更多]", tiles(safe));
		assertEquals("刘洋", chosen(safe));
		click(safe, R.id.info_btn);
		ViewGroup classes = (ViewGroup) shadowOf(safe.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lyStuContainer);
		classes.getChildAt(1).findViewById(R.id.btn_item_class).performClick();
		waitForPopup(safe, "赵子涵");
		assertEquals("[赵子涵, 孙浩, 陈小明]", tiles(safe));
		// Switching class resets the choice to the new class's first student, and the picked
		// student does not carry over.
		assertEquals("赵子涵", chosen(safe));
	}

	@Test
	public void cardOfAStudentInTheSecondClassShowsThatClassOnce() {
		signIn("wangli");
		// A User with id 15 and user type 1 is enough to open the card. The card then loads the
		// class name itself.
		User student = new User();
		student.setUserId(15);
		student.setUserType(1);
		ContactsInfoActivity card = launch(ContactsInfoActivity.class, new Intent().putExtra("obj", student));
		waitFor(() -> text(card, R.id.mclassname).equals("三年级(2)班"));
		StudentSafeActivity safe = follow(card, R.id.btnPosition, StudentSafeActivity.class);
		waitForPopup(safe, "陈小明");
		// The extra wait lets any second student load show its dialog before the dialogs are
		// counted.
		settle(500);
		assertEquals("[赵子涵, 孙浩, 陈小明]", tiles(safe));
		assertEquals("陈小明", chosen(safe));
		assertEquals("位置:深圳市福田区福华路附近", text(safe, R.id.mapview_msg));
		// the students were loaded once, for his class only
		int loads = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if ("正在加载学生数据...".equals(((TextView) d.findViewById(R.id.tvLoad)).getText().toString()))
				loads++;
		assertEquals(1, loads);
	}

	@Test
	public void refreshGoesOnAfterComingBack() {
		signIn("wangli");
		// open returns the ActivityController, so the test can pause, stop and restart the screen.
		ActivityController<StudentSafeActivity> screen = open(StudentSafeActivity.class, new Intent());
		StudentSafeActivity safe = screen.get();
		waitForPopup(safe, "陈小雨");
		// away (e.g. on the history screen) for more than 10 s, then back
		screen.pause().stop();
		tenSeconds();
		screen.restart().resume();
		// The test closes the popup and lets another ten seconds pass. It expects the popup to
		// show again, so refreshing must continue after the restart.
		click(safe, R.id.btn_close);
		tenSeconds();
		waitFor(() -> popupShown(safe));
	}
}
