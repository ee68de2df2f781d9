/*
 * Tests for the teacher's contact picker. The colleagues tab starts with the principal's mailbox,
 * the parents tab is grouped by class, and a refused parents load must not be cached. Both tests
 * sign in with three cached lists through ContactsTest.signInCached. rows, tap and started also
 * come from ContactsTest.
 */
package com.selrebex.activity.teacher;

import static com.selrebex.activity.ContactsTest.*;
import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.config.AppConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.selrebex.model.UserInfo;
import com.selrebex.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SelectTeacherContactsTest extends AppTest {

	@Test
	public void teacherChoosesMailboxOrParentToWriteTo() {
		signInCached("wangli", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList");
		SelectTeacherContactsActivity screen = launch(SelectTeacherContactsActivity.class, null);
		click(screen, R.id.category_tongshi);
		ListView colleagues = (ListView) screen.findViewById(R.id.lv_tongshi);
		// The colleague list has three rows, and the mailbox is row 0.
		assertEquals(3, colleagues.getAdapter().getCount());
		TextView first = (TextView) colleagues.getAdapter().getView(0, null, colleagues).findViewById(R.id.item_title);
		assertEquals("校长信箱", first.getText().toString());
		colleagues.performItemClick(null, 0, 0);
		// The chat opens with a User whose isForPresident is 1 and whose id is 0, rather than with
		// a real colleague.
		User mailbox = started(screen, ChatActivity.class);
		assertEquals(1, mailbox.getIsForPresident());
		assertEquals(0, mailbox.getUserId());
		assertTrue(screen.isFinishing());

		screen = launch(SelectTeacherContactsActivity.class, null);
		click(screen, R.id.category_parent);
		ExpandableListView parents = (ExpandableListView) screen.findViewById(R.id.parent_contacts);
		// The expected string lists each class followed by its number of parents.
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(parents, -1));
		// The first tap opens group 0. The second picks its child 1, user 22.
		tap(parents, 0, -1);
		tap(parents, 0, 1);
		assertEquals(22, started(screen, ChatActivity.class).getUserId());
		assertTrue(screen.isFinishing());
	}

	/** A refused load is shown once and not kept: the next visit asks again and lists the parents. */
	@Test
	public void refusedLoadIsNotKeptForTheNextVisit() {
		signInCached("wangli", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList");
		// Deleting the cached parent list makes the next load ask the server.
		new File(AppApplication.gSdcardDataDir, StringUtils.replaceUrlWithPlus(AppConfig.REQUEST_URL + "BanJi/BanJiParentList")).delete();
		UserInfo me = BaseAppData.getInstance().getUserInfo();
		String token = me.getAuthToken();
		// With a token the server rejects, the load fails and the screen shows "加载失败!".
		me.setAuthToken("expired");
		launch(SelectTeacherContactsActivity.class, null);
		waitFor(() -> "加载失败!".equals(ShadowToast.getTextOfLatestToast()));
		me.setAuthToken(token);
		// A new visit with the real token must ask again and fill the parents list. It must not
		// reuse the failed reply.
		SelectTeacherContactsActivity screen = launch(SelectTeacherContactsActivity.class, null);
		ExpandableListView parents = (ExpandableListView) screen.findViewById(R.id.parent_contacts);
		waitFor(() -> parents.getExpandableListAdapter() != null);
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(parents, -1));
	}
}
