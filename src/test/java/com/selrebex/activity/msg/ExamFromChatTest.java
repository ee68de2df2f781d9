package com.selrebex.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.AppTest;
import com.selrebex.activity.R;
import com.selrebex.activity.teacher.ExamDetialActivity;
import com.selrebex.bll.MsgBLL;
import com.selrebex.model.Msg;
import com.selrebex.model.User;
import com.selrebex.service.PollingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ExamFromChatTest extends AppTest {

	@Test
	public void examResultOpensFromTeachersChatRow() {
		signIn("wangli");
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1); // 拉取新消息
		waitFor(() -> MsgBLL.getMsgById(3) != null);
		User parent = new User(); // 与陈小雨爸爸的会话，如最近消息列表所建
		parent.setUserId(21);
		parent.setFullName("陈军");
		parent.setUserType(2);
		Intent in = new Intent();
		in.putExtra("obj", parent);
		ChatActivity chat = launch(ChatActivity.class, in);
		ListView lv = (ListView) chat.findViewById(R.id.listview);
		View row = null;
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof Msg && ((Msg) lv.getItemAtPosition(i)).getMsgType() == 3)
				row = lv.getAdapter().getView(i, null, lv);
		row.findViewById(R.id.item_other_container).performClick();
		Intent next = shadowOf(chat).getNextStartedActivity();
		ExamDetialActivity exam = launch(ExamDetialActivity.class, next);
		assertEquals("语文期中考试：陈小雨 95 分，刘洋 88 分。", ((TextView) exam.findViewById(R.id.ed_workcontent)).getText().toString());
		assertEquals("陈小雨,刘洋", ((TextView) exam.findViewById(R.id.tvObject)).getText().toString());
		assertEquals(View.GONE, exam.findViewById(R.id.rel_object).getVisibility());
	}
}
