/*
 * Signs in as a teacher, opens TeacherFamilyActivity and clicks five tiles in turn. Each click
 * must start the expected screen, and that screen must build and set up from the started intent.
 */
package com.selrebex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selrebex.AppTest;
import com.selrebex.activity.teacher.AssessListActivity;
import com.selrebex.activity.teacher.BusSafeActivity;
import com.selrebex.activity.teacher.SelectTeacherContactsActivity;
import com.selrebex.activity.teacher.StudentSafeActivity;
import com.selrebex.activity.teacher.WorkListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeacherFamilyTest extends AppTest {

	@Test
	public void hubTilesOpenTheirScreens() {
		signIn("wangli");
		TeacherFamilyActivity hub = launch(TeacherFamilyActivity.class, null);
		// tiles and screens are parallel arrays: the tile at index i must open the screen at the
		// same index.
		int[] tiles = { R.id.ly_operation, R.id.ly_zaixiao, R.id.ly_studentsafe, R.id.ly_bussafe, R.id.ly_goutong };
		Class<?>[] screens = { WorkListActivity.class, AssessListActivity.class, StudentSafeActivity.class,
				BusSafeActivity.class, SelectTeacherContactsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(hub, tiles[i]);
			// Each call takes the intent off the queue, so every pass sees only the start its own
			// click made.
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// asSubclass turns the Class<?> into an Activity class for buildActivity; setup runs
			// create, start and resume with that intent.
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
		}
	}
}
