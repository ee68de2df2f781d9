/*
 * Menu of teacher features: five rows share one click listener that switches on the view id and
 * starts the matching activity for homework, assessments, student safety, bus safety or teacher
 * contacts.
 */
package com.selrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selrebex.activity.teacher.AssessListActivity;
import com.selrebex.activity.teacher.BusSafeActivity;
import com.selrebex.activity.teacher.SelectTeacherContactsActivity;
import com.selrebex.activity.teacher.StudentSafeActivity;
import com.selrebex.activity.teacher.WorkListActivity;

public class TeacherFamilyActivity extends MainBaseActivity {
	private LinearLayout ly_operation, ly_zaixiao, ly_studentsafe, ly_bussafe,
			ly_goutong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_family_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		ly_operation = (LinearLayout) findViewById(R.id.ly_operation);
		ly_zaixiao = (LinearLayout) findViewById(R.id.ly_zaixiao);
		ly_studentsafe = (LinearLayout) findViewById(R.id.ly_studentsafe);
		ly_bussafe = (LinearLayout) findViewById(R.id.ly_bussafe);
		ly_goutong = (LinearLayout) findViewById(R.id.ly_goutong);

		// All five rows share this listener; an id not in its switch does nothing.
		ly_operation.setOnClickListener(listener);
		ly_zaixiao.setOnClickListener(listener);
		ly_studentsafe.setOnClickListener(listener);
		ly_bussafe.setOnClickListener(listener);
		ly_goutong.setOnClickListener(listener);
	}

	/**
	 * Each case only starts its screen and does not finish this one, so Back returns to this menu.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ly_operation:// 作业
				Intent workIntent = new Intent(TeacherFamilyActivity.this,
						WorkListActivity.class);
				startActivity(workIntent);
				break;
			case R.id.ly_zaixiao:// 在校
				Intent workAssesss = new Intent(TeacherFamilyActivity.this,
						AssessListActivity.class);
				startActivity(workAssesss);
				break;
			case R.id.ly_studentsafe:// 学生安全
				Intent studentSafe = new Intent(TeacherFamilyActivity.this,
						StudentSafeActivity.class);
				startActivity(studentSafe);
				break;
			case R.id.ly_bussafe:// 校车安全
				Intent busSafe = new Intent(TeacherFamilyActivity.this,
						BusSafeActivity.class);
				startActivity(busSafe);
				break;
			case R.id.ly_goutong:// 老师沟通
				Intent contacts = new Intent(TeacherFamilyActivity.this,
						SelectTeacherContactsActivity.class);
				startActivity(contacts);
				break;
			}
		}
	};
}
