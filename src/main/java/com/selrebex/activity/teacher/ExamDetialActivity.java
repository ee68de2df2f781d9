/*
 * Displays one message read-only. The Msg passed under "obj" fills the content field and the
 * referenced-students text, and the "IsMsg" flag hides the recipients row. The back button closes
 * the screen, and the activity registers itself with AppApplication when it is created.
 */
package com.selrebex.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.model.Msg;

/**
 * 通知作业成绩详情页
 * 
 */

public class ExamDetialActivity extends BaseActivity {
	private Button mBtnBack;
	private Msg mMsg;
	private EditText mWorkContent;
	private TextView tvObject;
	private RelativeLayout rlObj;
	/**
	 * Read from the "IsMsg" extra. When true, the recipients row is hidden, but its text is still
	 * set.
	 */
	private boolean isFromMsg=false;

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_examdetial_activity);
		AppApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		// With no extras, mMsg stays null and initView leaves the fields as the layout defines
		// them.
		if (bundle != null) {
			mMsg = (Msg) bundle.getSerializable("obj");
			isFromMsg=getIntent().getBooleanExtra("IsMsg", false);
			
		}
		initView();
	}

	private void initView() {
		tvObject = (TextView) findViewById(R.id.tvObject);
		rlObj=(RelativeLayout) findViewById(R.id.rel_object);
		mWorkContent = (EditText) findViewById(R.id.ed_workcontent);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(listener);
		
		if(mMsg!=null){
			if(isFromMsg){
				rlObj.setVisibility(View.GONE);
			}
			mWorkContent.setText(mMsg.getMsgContent());
			tvObject.setText(mMsg.getRefStudents());
		}
	}
}
