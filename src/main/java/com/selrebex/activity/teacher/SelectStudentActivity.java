/*
 * Lets a teacher pick students of one class and hands the choice back through the shared
 * ConstantsConfig.selectStudents map, keyed by UserId. onCreate reads the class id and name from
 * the intent and resets the shared map and its all-selected flag. initView then wires the buttons,
 * the select-all box and the row clicks, and getClassData loads the roster either from ConfigCache
 * or by posting to BanJi/BanJiStudentList. showList parses the reply, keeps only students whose
 * BanJiId matches classId, and binds them to a StudentAdapter whose static isSelected map the
 * handlers here update by row position. checkNum counts ticked rows and drives the save button's
 * label.
 */
package com.selrebex.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.StudentAdapter;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.MapEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class SelectStudentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_student_activity);
		// A missing extra gives 0, which is then sent as the class id and used to filter rows.
		this.classId = getIntent().getIntExtra("classId", 0);
		this.className = getIntent().getStringExtra("className");
		
		// The selection map and flag are static and outlive this screen, so they are reset here;
		// otherwise an earlier pick would carry into this one.
		ConstantsConfig.selectStudents.clear();
		ConstantsConfig.selectStudentsIsAll=false;
		initView();
	}

	private StudentAdapter adapter; 
	private Button mBtnBack,mSave;
	private TextView mClassName;
	private ListView lvList;
	private CheckBox ckbAll;
	private List<MapEntity> listData = new ArrayList<MapEntity>(); 
	private int classId=0;
	private String className="";
	/**
	 * Count of ticked rows shown on the save button; the row and select-all handlers change it and
	 * it is never recomputed from the map.
	 */
	private int checkNum;
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			// An empty selection shows an alert and keeps the screen open.
			case R.id.btn_save:				
				if(ConstantsConfig.selectStudents.size()==0){
					alert("请选择学生对象");
					break;
				}
				// When every loaded student is picked the all-selected flag is set, e.g. 30 rows
				// and 30 map entries sets it while 29 entries do not.
				if(ConstantsConfig.selectStudents.size()==listData.size()){
					ConstantsConfig.selectStudentsIsAll=true;
				}
				// Result code 10 tells the caller to read ConstantsConfig.selectStudents.
				setResult(10);
				finish();
				
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mSave = (Button) findViewById(R.id.btn_save);
		mBtnBack.setOnClickListener(listener);
		mSave.setOnClickListener(listener);
		mClassName=(TextView) findViewById(R.id.tvclassname);
		mClassName.setText(className);
		ckbAll=(CheckBox) findViewById(R.id.ckball);
		ckbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Ticking marks every row and adds each student not already in the map, so no
				// entry is put twice; checkNum is set to the row count rather than incremented.
				if (isChecked) {
					for (int i = 0; i < listData.size(); i++) {
						StudentAdapter.getIsSelected().put(i, true);
						if(!ConstantsConfig.selectStudents.containsKey(listData.get(i).UserId)){
							ConstantsConfig.selectStudents.put(listData.get(i).UserId, listData.get(i));
						}
					}
					checkNum = listData.size();
					dataChanged();
				} else {

					// Unticking walks only rows marked selected, decrements checkNum for each, and
					// toggles each one's map entry: a present entry is removed, an absent one
					// added.
					for (int i = 0; i < listData.size(); i++) {
						if (StudentAdapter.getIsSelected().get(i)) {
							StudentAdapter.getIsSelected().put(i, false);
							checkNum--;

							if(!ConstantsConfig.selectStudents.containsKey(listData.get(i).UserId)){
								ConstantsConfig.selectStudents.put(listData.get(i).UserId, listData.get(i));
							}else{
								ConstantsConfig.selectStudents.remove(listData.get(i).UserId);
							}
						}
					}
					dataChanged();
				}
			}
		});

		// This listener replaces the one set earlier on the back button; both just finish.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvList = (ListView) findViewById(R.id.lvList);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's view holder gives its checkbox; storing the toggled state in
				// isSelected keeps the adapter's map in step with what is drawn.
				StudentAdapter.ViewHolder holder = (StudentAdapter.ViewHolder) arg1.getTag();
				holder.cb.toggle();
				StudentAdapter.getIsSelected().put(arg2, holder.cb.isChecked());
				if (holder.cb.isChecked() == true) {
					checkNum++;

				} else {

					checkNum--;
				}

				if (checkNum != 0) {
					mSave.setText("确定(" + checkNum + ")");
				} else {
					mSave.setText("确定");
				}

				// Map membership is toggled by UserId apart from the checkbox state, so the two
				// stay matched only if they started matched.
				if(!ConstantsConfig.selectStudents.containsKey(listData.get(arg2).UserId)){
					ConstantsConfig.selectStudents.put(listData.get(arg2).UserId, listData.get(arg2));
				}else{
					ConstantsConfig.selectStudents.remove(listData.get(arg2).UserId);
				}
			}
		});
		getClassData();
	}
	
	/**
	 * Redraws rows from isSelected and relabels the save button: with checkNum 3 the label becomes
	 * 确定(3), with 0 it is plain 确定.
	 */
	private void dataChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (checkNum != 0) {
			mSave.setText("确定(" + checkNum + ")");
		} else {
			mSave.setText("确定");
		}
	}

	public void getClassData(){		
		showRequestDialog("正在加载数据...");
		try {
			// A cached reply for this URL is used instead of a request; the cache key carries no
			// class id, and showList filters rows by classId.
			String cacheConfig = ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiStudentList");
			if (cacheConfig != null) {
				showList(cacheConfig);
			} else {
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
				params.put("BanJiId", ""+this.classId);
				client.post(AppConfig.REQUEST_URL + "BanJi/BanJiStudentList", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							showList(content);
						}
						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();
						}
						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Expects Code 0 and a Data field holding a JSON string whose StudentList array carries the
	 * student fields; another code or any parse error shows the load-failed alert.
	 */
	private void showList(String result) {		
		closeRequestDialog();
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("Code") == 0) {				
				JSONObject resObj = new JSONObject(obj.getString("Data"));
				JSONArray classArray = resObj.getJSONArray("StudentList");
				if (classArray.length() != 0) {
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject json = classArray.getJSONObject(i);
						MapEntity item = new MapEntity();
						item.UserId = json.getInt("UserId");
						item.UserName = json.getString("NickName");
						item.FullName = json.getString("FullName");
						item.UserFace = json.getString("UserFace");
						item.ClassId = json.getInt("BanJiId");
						item.ClassName = json.getString("BanJiName");
						// Rows from other classes are dropped, e.g. with classId 5 a student with
						// BanJiId 7 is skipped.
						if(item.ClassId == classId){
							listData.add(item);
						}						
					}
				}
				// The adapter is built even when no student matched, so the list is bound after
				// any Code 0 reply.
				adapter = new StudentAdapter(listData, this);
				lvList.setAdapter(adapter);			
			} else {
				alert("加载失败!");				
			}
		} catch (Exception e) {
			e.printStackTrace();
			alert("加载失败!");
		}
	}
	
}
