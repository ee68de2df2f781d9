/*
 * Shows one stored message in full, looked up by the "msgId" int extra. onCreate fetches it and
 * closes at once when none is found. Otherwise initView sets the title from the message type and
 * wires the back button, and initData fills in author, time, class and subject, content, avatar
 * and, for picture messages, an attachment grid.
 */
package com.selrebex.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.AttachAdapter;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.ExpressionUtil;
import com.selrebex.utils.Utils;

import java.util.List;

public class MsgDetailActivity extends BaseActivity {

	private Msg mMsg = null;
	private TextView mTitle;
	private Button reback_btn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_detail);
		AppApplication.getInstance().addActivity(this);
		int msgId = this.getIntent().getIntExtra("msgId", 0);
		// A missing extra reads as 0. Ids of 0 or below skip the lookup, so mMsg stays null and
		// the screen closes.
		if (msgId > 0) {
			mMsg = MsgBLL.getMsgById(msgId);
		}
		if (mMsg == null) {
			finish();
			// The return keeps initView and initData from touching a null mMsg.
			return;
		}
		initView();
		initData();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.ope_title);
		// Any type other than Work or Exam gets the third title.
		if (mMsg.getMsgType() == ConstantsConfig.MsgType.Work) {
			mTitle.setText("作业通知");
		} else if (mMsg.getMsgType() == ConstantsConfig.MsgType.Exam) {
			mTitle.setText("考试成绩");
		} else {
			mTitle.setText("在校表现评价");
		}

		reback_btn = (Button) findViewById(R.id.reback_btn);
		reback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		TextView item_username;
		TextView item_date;
		TextView item_desc;
		TextView item_content;
		GridView mattachlist;
		RelativeLayout rlAttach;
		SmartImageView item_userface;
		item_username = (TextView) findViewById(R.id.item_username);
		item_date = (TextView) findViewById(R.id.item_date);
		item_desc = (TextView) findViewById(R.id.item_desc);
		item_content = (TextView) findViewById(R.id.item_content);
		mattachlist = (GridView) findViewById(R.id.rel_attachlist);
		rlAttach = (RelativeLayout) findViewById(R.id.rel_attach);
		item_userface = (SmartImageView) findViewById(R.id.item_userface);

		item_username.setText(mMsg.getFullName()
				+ Utils.GetUserType(mMsg.getUserType()));
		item_date.setText(DateUtil.getTimeDiff(mMsg.getMsgTime()));
		item_desc.setText(mMsg.getClassName() + " " + mMsg.getSubjectName());
		// BufferType.SPANNABLE keeps the spans carried by ExpressionUtil's result.
		item_content.setText(ExpressionUtil.convertNormalStringToSpannableString(
				this, mMsg.getMsgContent()), TextView.BufferType.SPANNABLE);

		item_userface.setImageUrl(mMsg.getFaceUrl(),
				R.drawable.mini_avatar, R.drawable.mini_avatar);

		//显示附件
		rlAttach.setVisibility(View.GONE);
		// The attachment section, hidden just above, reappears only when the content type is
		// Type_Picture_Record and the store holds at least one attachment.
		if (mMsg.getContentType() == ConstantsConfig.Type_Picture_Record) {
			List<MsgAttach> attachList = MsgBLL
					.getMsgAttachList(mMsg.getMsgId());
			if (attachList != null && attachList.size() > 0) {
				rlAttach.setVisibility(View.VISIBLE);
				AttachAdapter adapter = new AttachAdapter(this, attachList);
				mattachlist.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
