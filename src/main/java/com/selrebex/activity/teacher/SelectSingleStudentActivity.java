/*
 * Lets a teacher pick one student from the shared ConstantsConfig.gStudentList, which backs the
 * adapter and is indexed on each tap. Only a student with a usable VehicleCode is returned, as a
 * Serializable MapEntity under "obj" with result code 10. Any other student shows a no-device
 * alert and the screen stays open.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.StudentSingleAdapter;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.MapEntity;

/** 选择学生 教师
 * 
 *
 */

public class SelectSingleStudentActivity extends BaseActivity {

	private Button mBtnBack;
	private ListView lvList;
	private StudentSingleAdapter adapter; 
	 
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_single_student_activity);   
		
		initView();
	}

	private void initView() {
		
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lvList = (ListView) findViewById(R.id.lvList);
		//点击学生事件
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				   
				 // The position indexes gStudentList directly, so that list must not change while
				 // this screen is shown.
				 MapEntity model = ConstantsConfig.gStudentList.get(position);
				   // A null VehicleCode and the literal texts "null" and "<null>" all count as no
				   // linked device.
				   if(model.VehicleCode!=null&&!model.VehicleCode.equals(null)&&!model.VehicleCode.equals("null")&&!model.VehicleCode.equals("<null>") ){
					   
					   Bundle bundle=new Bundle(); 
					   bundle.putSerializable("obj", model);
					   
					   Intent intent = new Intent();  
					   intent.putExtras(bundle);
					   // Code 10 tells the caller a student was chosen; Back returns the default
					   // cancelled result with no extras.
					   setResult(10, intent);
					   finish();
					    
				   }else{
					   alert("没有关联设备");
				   }
				   
				 
			}
			
		});
		 
		adapter = new StudentSingleAdapter(ConstantsConfig.gStudentList,this);

		lvList.setAdapter(adapter);
	}
	
}
