/*
 * Exercises the contact screens on lists the sign-in prefetch has cached. Parents see teachers
 * grouped by class. Teachers switch among students, parents and colleagues. Every list folds,
 * filters by Chinese characters or by Latin-letter keys, and opens a contact card or a chat for
 * the row tapped. The helpers rows, unfolded, tap and started read the adapter, the fold icon and
 * the next started intent, so assertions compare what the views really show. Cache files and the
 * shared user's token are changed directly to stage aged-out or refused data.
 */
package com.selrebex.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.activity.teacher.StudentSafeActivity;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.AppConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.selrebex.model.UserInfo;
import com.selrebex.utils.StringUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class ContactsTest extends AppTest {

	/** Signs in and waits until the login's prefetch has cached these lists. */
	public static void signInCached(String name, String... paths) {
		signIn(name);
		// The cache key is REQUEST_URL plus the path, the same key the prefetch writes. The loop
		// returns only when every listed path has an entry, so a screen launched afterwards reads
		// cached data instead of racing the request.
		for (String p : paths)
			waitFor(() -> ConfigCache.getUrlCache(AppConfig.REQUEST_URL + p) != null);
	}

	/** "title count" of each group, or the text of each child row when group >= 0. */
	public static String rows(ExpandableListView lv, int group) {
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		StringBuilder sb = new StringBuilder();
		// A negative group selects the group headers; otherwise the children of that one group.
		// For example, group 0 of the parent's list gives three child rows, each followed by ';'.
		int n = group < 0 ? a.getGroupCount() : a.getChildrenCount(group);
		for (int i = 0; i < n; i++) {
			// Rows are created fresh from the adapter with no convertView, so the text comes from
			// the adapter's binding and not from what the list has laid out.
			View v = group < 0 ? a.getGroupView(i, false, null, lv) : a.getChildView(group, i, false, null, lv);
			// Group headers use title_view and child rows item_title. text tries the ids in order,
			// and only headers get the count appended after a space.
			sb.append(text(v, R.id.title_view, R.id.item_title)).append(group < 0 ? " " + text(v, R.id.title_count) : "").append(';');
		}
		return sb.toString();
	}

	private static String text(View v, int... ids) {
		for (int id : ids)
			if (v.findViewById(id) != null)
				return ((TextView) v.findViewById(id)).getText().toString();
		// When none of the ids exists, an empty string is returned instead of an exception, so a
		// missing field shows up in the compared string.
		return "";
	}

	/** Whether the group is unfolded; its fold icon must say the same. */
	public static boolean unfolded(ExpandableListView lv, int group) {
		boolean open = lv.isGroupExpanded(group);
		// The header is rebuilt with its isExpanded argument equal to the list's real state, so
		// this checks that the adapter picks the fold icon from that flag.
		ImageView icon = (ImageView) lv.getExpandableListAdapter().getGroupView(group, open, null, lv).findViewById(R.id.tag_img);
		assertEquals(open ? R.drawable.ico_fold_show : R.drawable.ico_fold_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
		return open;
	}

	/** Taps a group header (child < 0) or a child row, as a finger does. */
	public static void tap(ExpandableListView lv, int group, int child) {
		// The packed position is converted to a flat position, which counts visible rows only. A
		// child can only be tapped after its group is unfolded, which is why tests call tap(lv, g,
		// -1) before tap(lv, g, c).
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child);
		lv.performItemClick(null, lv.getFlatListPosition(packed), 0);
		// Idling the main looper runs whatever the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static User started(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each call checks a new start.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (User) next.getSerializableExtra("obj");
	}

	private static void search(Activity screen, String text) {
		((TextView) screen.findViewById(R.id.search)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void parentSeesTeachersByClassFoldsSearchesAndOpensCard() {
		signInCached("chenjun", "BanJi/BanJiTeacherList");
		ContactsActivity screen = launch(ContactsActivity.class, null);
		ExpandableListView lv = (ExpandableListView) screen.findViewById(R.id.expandableListView_contacts);
		// There are two classes with three and two teachers; the second group starts folded.
		assertEquals("三年级(1)班 3;三年级(2)班 2;", rows(lv, -1));
		assertEquals("王丽老师;张伟老师;李明老师;", rows(lv, 0));
		assertFalse(unfolded(lv, 1));
		tap(lv, 1, -1);
		assertTrue(unfolded(lv, 1));
		tap(lv, 1, -1);
		assertFalse(unfolded(lv, 1));
		search(screen, "李");
		assertEquals("三年级(1)班 1;", rows(lv, -1));
		search(screen, "zhanglao");
		// This key matches one teacher in each class, so both groups remain with one row each.
		assertEquals("三年级(1)班 1;三年级(2)班 1;", rows(lv, -1));
		tap(lv, 1, 0);
		// The only child of group 1 after the search is the teacher with id 2, which shows that
		// taps resolve against the filtered list, not the full one.
		assertEquals(2, started(screen, ContactsInfoActivity.class).getUserId());
	}

	@Test
	public void searchThatMatchesNobodyEmptiesTheListAndClearingBringsAllBack() {
		signInCached("chenjun", "BanJi/BanJiTeacherList");
		ContactsActivity screen = launch(ContactsActivity.class, null);
		ExpandableListView lv = (ExpandableListView) screen.findViewById(R.id.expandableListView_contacts);
		search(screen, "xyz");
		assertEquals("", rows(lv, -1));
		search(screen, "");
		assertEquals("三年级(1)班 3;三年级(2)班 2;", rows(lv, -1));
		// Clearing the search restores every group and leaves all of them unfolded.
		assertTrue(unfolded(lv, 0) && unfolded(lv, 1));
	}

	@Test
	public void teacherSeesStudentsParentsColleaguesAndSearchesTheShownSegment() {
		signInCached("wangli", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList");
		TeacherContactsActivity screen = launch(TeacherContactsActivity.class, null);
		ExpandableListView students = (ExpandableListView) screen.findViewById(R.id.student_contacts);
		ExpandableListView parents = (ExpandableListView) screen.findViewById(R.id.parent_contacts);
		ListView colleagues = (ListView) screen.findViewById(R.id.lv_tongshi);
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(students, -1));
		assertEquals("陈小雨同学;刘洋同学;", rows(students, 0));
		tap(students, 0, -1);
		// Group 0 is unfolded first so child 1 has a flat position; that student's id is 12.
		tap(students, 0, 1);
		assertEquals(12, started(screen, ContactsInfoActivity.class).getUserId());

		click(screen, R.id.category_parent);
		assertEquals(View.VISIBLE, parents.getVisibility());
		assertEquals(View.GONE, students.getVisibility());
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(parents, -1));
		// The search applies only to the shown segment: the parent list narrows while the hidden
		// student list keeps both classes.
		search(screen, "洋洋");
		assertEquals("刘洋家长;", rows(parents, 0));
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(students, -1));

		click(screen, R.id.category_tongshi);
		assertEquals(View.VISIBLE, colleagues.getVisibility());
		search(screen, "lixiao");
		// Colleagues are a flat ListView, so one match is one row at position 0.
		assertEquals(1, colleagues.getAdapter().getCount());
		colleagues.performItemClick(null, 0, 0);
		assertEquals(3, started(screen, ContactsInfoActivity.class).getUserId());
	}

	/** A list the server refused once (the sign-in had lapsed) is not kept: the next visit loads it. */
	@Test
	public void refusedListIsLoadedAgain() {
		String path = AppConfig.REQUEST_URL + "BanJi/BanJiStudentList";
		signInCached("wangli", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList");
		// Deleting the cached file makes the list look aged out, so the next launch must ask the
		// server.
		new File(AppApplication.gSdcardDataDir, StringUtils.replaceUrlWithPlus(path)).delete(); // aged out
		UserInfo user = BaseAppData.getInstance().getUserInfo();
		String token = user.getAuthToken();
		// With the lapsed token the request is refused. The token is then restored, and the second
		// launch must load the list rather than keep the refusal.
		user.setAuthToken("lapsed");
		launch(TeacherContactsActivity.class, null);
		waitFor(() -> ShadowToast.showedToast("加载失败!"));
		user.setAuthToken(token);
		ExpandableListView students = (ExpandableListView) launch(TeacherContactsActivity.class, null).findViewById(R.id.student_contacts);
		// The adapter is set only after the load returns.
		waitFor(() -> students.getExpandableListAdapter() != null);
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(students, -1));
	}

	@Test
	public void parentChoosesTeacherOrPrincipalToWriteTo() {
		signInCached("chenjun", "BanJi/BanJiTeacherList");
		SelectContactsActivity screen = launch(SelectContactsActivity.class, null);
		ExpandableListView lv = (ExpandableListView) screen.findViewById(R.id.expandableListView_contacts);
		// This chooser opens with every class unfolded. Group 1's second row is the teacher with
		// id 2, whose class id is 102.
		assertTrue(unfolded(lv, 0) && unfolded(lv, 1));
		assertEquals("王丽老师;张伟老师;", rows(lv, 1));
		tap(lv, 1, 1);
		User chosen = started(screen, ChatActivity.class);
		assertEquals(2, chosen.getUserId());
		assertEquals(102, chosen.getClassId());
		// Choosing a recipient starts the chat and finishes the chooser, whether the choice is a
		// teacher or the principal entry.
		assertTrue(screen.isFinishing());

		screen = launch(SelectContactsActivity.class, null);
		click(screen, R.id.ll_president);
		assertEquals(1, started(screen, ChatActivity.class).getIsForPresident());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void parentOpensTeacherCardAndWritesFromIt() {
		signInCached("chenjun", "BanJi/BanJiTeacherList");
		ContactsActivity list = launch(ContactsActivity.class, null);
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.expandableListView_contacts);
		tap(lv, 0, -1);
		tap(lv, 0, 0);
		ContactsInfoActivity card = launch(ContactsInfoActivity.class, shadowOf(list).getNextStartedActivity());
		TextView userName = (TextView) card.findViewById(R.id.info_username);
		// The card fills its fields after its own load; waiting on the user name avoids reading
		// them early.
		waitFor(() -> userName.getText().length() > 0);
		assertEquals("用户名:王老师", userName.getText().toString());
		assertEquals("王丽", text(card, R.id.info_fullname));
		assertEquals("三年级(1)班", text(card, R.id.mclassname));
		assertEquals("语文", text(card, R.id.msubject));
		assertEquals("班主任", text(card, R.id.mzhiwu));
		// A teacher's card hides the position button.
		assertEquals(View.GONE, card.findViewById(R.id.btnPosition).getVisibility());
		click(card, R.id.btnSendMsg);
		assertEquals(1, started(card, ChatActivity.class).getUserId());
	}

	@Test
	public void studentCardShowsPositionByRoleAndCardFromChatReturnsToIt() {
		signInCached("wangli", "BanJi/BanJiStudentList");
		TeacherContactsActivity list = launch(TeacherContactsActivity.class, null);
		tap((ExpandableListView) list.findViewById(R.id.student_contacts), 0, -1);
		tap((ExpandableListView) list.findViewById(R.id.student_contacts), 0, 0);
		ContactsInfoActivity card = launch(ContactsInfoActivity.class, shadowOf(list).getNextStartedActivity());
		waitFor(() -> text(card, R.id.mclassname).length() > 0);
		assertEquals("陈小雨", text(card, R.id.info_fullname));
		click(card, R.id.btnPosition);
		assertEquals(11, started(card, StudentSafeActivity.class).getUserId());

		// The sign-in switches to the parent. A User of type 1 with id 15 makes the card's
		// position button open CampusSafeActivity for that child.
		signIn("chenjun");
		User child = new User();
		child.setUserId(15);
		child.setUserType(1);
		Intent intent = new Intent();
		intent.putExtra("obj", child);
		ContactsInfoActivity parentCard = launch(ContactsInfoActivity.class, intent);
		click(parentCard, R.id.btnPosition);
		assertEquals(15, started(parentCard, CampusSafeActivity.class).getUserId());

		// With a "tab" extra of 1, the send button finishes the card and starts nothing, returning
		// to the chat it was opened from.
		intent.putExtra("tab", 1);
		ContactsInfoActivity fromChat = launch(ContactsInfoActivity.class, intent);
		click(fromChat, R.id.btnSendMsg);
		assertTrue(fromChat.isFinishing());
		assertNull(shadowOf(fromChat).getNextStartedActivity());
	}
}
