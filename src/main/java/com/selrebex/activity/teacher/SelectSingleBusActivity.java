/*
 * Lets the user pick one vehicle from the shared ConstantsConfig.gBusList, which both backs the
 * adapter and is indexed on each tap. A vehicle with a usable VehicleCode goes back to the caller
 * as a Serializable MapEntity under "obj" with result code 10. Any other vehicle shows an alert
 * and the screen stays open.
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
import com.selrebex.adapter.BusSingleAdapter;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.MapEntity;

/** 选择车辆
 * 
 *
 */

public class SelectSingleBusActivity extends BaseActivity {

	private Button mBtnBack;
	private ListView lvList;
	private BusSingleAdapter adapter;
	

	private View.OnClickListener listener=new View.OnClickListener() {
		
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
		setContentView(R.layout.select_single_safe_activity);  
		
		initView();
	}

	private void initView() {
		
	 
		  
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(listener);
		//按钮监听事件
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 
		lvList = (ListView) findViewById(R.id.lvList);
		//点击车辆事件
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				   
				 // The position indexes gBusList directly, so that list must keep the same order
				 // and size while this screen is shown.
				 MapEntity model = ConstantsConfig.gBusList.get(position);
				   // A null code and the literal texts "null" and "<null>" all count as no linked
				   // device.
				   if(model.VehicleCode!=null&&!model.VehicleCode.equals(null)&&!model.VehicleCode.equals("null")&&!model.VehicleCode.equals("<null>") ){
					   
					   Bundle bundle=new Bundle(); 
					   bundle.putSerializable("obj", model);
					   
					   Intent intent = new Intent();  
					   intent.putExtras(bundle);
					   // Code 10 marks a completed pick; leaving by Back returns the default
					   // cancelled result.
					   setResult(10, intent);
					   finish();
					    
				   }else{
					   alert("没有关联设备");
				   }
				   
				 
			}
			
		});
		 
		// The adapter reads the same list object that the click handler indexes.
		adapter = new BusSingleAdapter(ConstantsConfig.gBusList,this);

		lvList.setAdapter(adapter);
	}
	
	 

	 
}
