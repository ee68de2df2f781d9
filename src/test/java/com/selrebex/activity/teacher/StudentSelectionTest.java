/*
 * Tests for the multi-select student screen. They cover StudentAdapter's static selection map, the
 * count on the save button, check-all and uncheck-all with ConstantsConfig.selectStudents, and
 * check-all when the list failed to load.
 */
package com.selrebex.activity.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.selrebex.AppTest;
import com.selrebex.activity.AppApplication;
import com.selrebex.activity.ContactsTest;
import com.selrebex.activity.R;
import com.selrebex.adapter.StudentAdapter;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StudentSelectionTest extends AppTest {

	/**
	 * Reads the CheckBox from the ViewHolder in a row's tag. The row index counts laid-out child
	 * views, so the row must be on screen.
	 */
	private static boolean rowChecked(ListView lv, int row) {
		return ((StudentAdapter.ViewHolder) lv.getChildAt(row).getTag()).cb.isChecked();
	}

	/** StudentAdapter's selection map has every row, follows taps and check-all, and the rows show it. */
	@Test
	public void selectionMapFollowsTapsAndCheckAll() {
		signIn("wangli");
		Intent intent = new Intent().putExtra("classId", 101).putExtra("className", "三年级(1)班");
		SelectStudentActivity screen = launch(SelectStudentActivity.class, intent);
		ListView lv = (ListView) screen.findViewById(R.id.lvList);
		// The test waits for both rows to be laid out, because getChildAt only returns rows that
		// are on screen.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 2);
		// The map holds one entry per row, keyed by position.
		assertEquals(2, StudentAdapter.getIsSelected().size());
		// Tapping row 1 sets only its entry. The save button then shows the count, 确定(1).
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertEquals(Boolean.TRUE, StudentAdapter.getIsSelected().get(1));
		assertEquals(Boolean.FALSE, StudentAdapter.getIsSelected().get(0));
		assertEquals("确定(1)", ((Button) screen.findViewById(R.id.btn_save)).getText().toString());
		click(screen, R.id.ckball);
		// Idling the main looper lets the rows redraw before their checkboxes are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(rowChecked(lv, 0) && rowChecked(lv, 1));
		// Check-all also puts both students into ConstantsConfig.selectStudents.
		assertEquals(2, ConstantsConfig.selectStudents.size());
		click(screen, R.id.ckball); // uncheck all
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rowChecked(lv, 0) || rowChecked(lv, 1));
		assertFalse(StudentAdapter.getIsSelected().containsValue(true));
		assertTrue(ConstantsConfig.selectStudents.isEmpty());
	}

	/** Check-all with no list loaded (the load came back refused) leaves the screen as it was. */
	@Test
	public void checkAllBeforeAnyListKeepsTheScreen() {
		ContactsTest.signInCached("wangli", "BanJi/BanJiStudentList");
		// The cached student list is deleted and the token made invalid, so the screen's load is
		// refused.
		new File(AppApplication.gSdcardDataDir, StringUtils.replaceUrlWithPlus(AppConfig.REQUEST_URL + "BanJi/BanJiStudentList")).delete();
		BaseAppData.getInstance().getUserInfo().setAuthToken("expired");
		SelectStudentActivity screen = launch(SelectStudentActivity.class, new Intent().putExtra("classId", 101));
		waitFor(() -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()));
		// Check-all with no loaded list must leave the save button as plain 确定, with no count.
		click(screen, R.id.ckball);
		assertEquals("确定", ((Button) screen.findViewById(R.id.btn_save)).getText().toString());
	}
}
