package com.selrebex.activity.teacher;

import static com.selrebex.activity.ContactsTest.*;
import static org.junit.Assert.*;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.R;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.model.User;

import org.junit.Test;

public class SelectTeacherContactsTest extends AppTest {

	@Test
	public void teacherChoosesMailboxOrParentToWriteTo() {
		signInCached("wangli", "BanJi/BanJiStudentList", "BanJi/BanJiParentList", "Teacher/ColleagueList");
		SelectTeacherContactsActivity screen = launch(SelectTeacherContactsActivity.class, null);
		click(screen, R.id.category_tongshi);
		ListView colleagues = (ListView) screen.findViewById(R.id.lv_tongshi);
		assertEquals(3, colleagues.getAdapter().getCount());
		TextView first = (TextView) colleagues.getAdapter().getView(0, null, colleagues).findViewById(R.id.item_title);
		assertEquals("校长信箱", first.getText().toString());
		colleagues.performItemClick(null, 0, 0);
		User mailbox = started(screen, ChatActivity.class);
		assertEquals(1, mailbox.getIsForPresident());
		assertEquals(0, mailbox.getUserId());
		assertTrue(screen.isFinishing());

		screen = launch(SelectTeacherContactsActivity.class, null);
		click(screen, R.id.category_parent);
		ExpandableListView parents = (ExpandableListView) screen.findViewById(R.id.parent_contacts);
		assertEquals("三年级(1)班 2;三年级(2)班 3;", rows(parents, -1));
		tap(parents, 0, -1);
		tap(parents, 0, 1);
		assertEquals(22, started(screen, ChatActivity.class).getUserId());
		assertTrue(screen.isFinishing());
	}
}
