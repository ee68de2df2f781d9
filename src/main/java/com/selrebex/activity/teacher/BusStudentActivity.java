/*
 * Shows the students linked to one vehicle. The launching intent supplies a title ("name") and a
 * vehicle code ("code"). getData either reuses a cached JSON response for that code or posts a
 * request, and parseStudentData turns the response into User rows in listData for a
 * BusStudentAdapter. A progress dialog covers the load until parseStudentData or the failure
 * callback closes it. Tapping a row sends the chosen User as a Serializable under "obj" to
 * ContactsInfoActivity.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.ContactsInfoActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.BusStudentAdapter;
import com.selrebex.cache.ConfigCache;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

/**校车学生列表
 * 
 *
 */

public class BusStudentActivity extends BaseActivity {
	private Button mBtnBack; 
	private ListView lvList;
	private BusStudentAdapter adapter;
	private TextView tvclassname;
	/**
	 * Only parseStudentData fills this list, appending rows in response order, so a list position
	 * indexes it directly.
	 */
	private List<User> listData = new ArrayList<User>();
	
	/**
	 * Read from the "name" extra and shown as the title text.
	 */
	private String licenceNumber; 
	/**
	 * Read from the "code" extra; it is sent as VehicleCode and appended to the cache key, so each
	 * vehicle has its own cached list.
	 */
	private String vihicleCode;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_student_list);
		// Both extras must be read before initView and getData use them; a missing "code" extra
		// makes the cache key end in the text "null".
		licenceNumber=getIntent().getStringExtra("name");
		vihicleCode=getIntent().getStringExtra("code");
		initView(); 
		getData();
	}
	
	private void initView() {  
		mBtnBack =(Button) findViewById(R.id.reback_btn); 
		//按钮监听事件
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvclassname=(TextView) findViewById(R.id.tvclassname);
		tvclassname.setText(licenceNumber);
		lvList=(ListView) findViewById(R.id.lvList);
		//点击事件
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				Bundle bundle=new Bundle();
		 		 
		 		// The position indexes listData; this listener applies until parseStudentData sets
		 		// its own after the data loads.
		 		User user=listData.get(position);
		 		bundle.putSerializable("obj", user);
		 		
		 		Intent intentChild = new Intent(BusStudentActivity.this,
						ContactsInfoActivity.class);
		 		intentChild.putExtras(bundle);
				startActivity(intentChild);
				// Finishing here means Back from the contact page does not return to this list.
				finish();
				
			}
			
		});
		
	}
	
	public void getData(){
		
		// The dialog stays up until parseStudentData or onFailure closes it.
		showRequestDialog("正在加载数据...");
		
		 try {
			 // 缓存键为接口地址加车辆编号
			 String cacheUrl = AppConfig.REQUEST_URL + "Movo/BusStudentList"+vihicleCode;
				
			    // A non-null cached body is parsed at once with no network call, so the screen
			    // shows whatever was last stored for this vehicle.
			    String cacheConfigString =  ConfigCache.getUrlCache(cacheUrl);
			    
			    if(cacheConfigString!=null){
			    	
			    	parseStudentData(cacheConfigString);
			    	
			    }else{ 
			 AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			   
			   RequestParams params = new RequestParams(); 
			   params.put("AuthToken",BaseAppData.getInstance().getUserInfo().getAuthToken());  
			   params.put("VehicleCode",vihicleCode);  
			   // Only the first page is requested.
			   params.put("Page","1");  
			   client.post(AppConfig.REQUEST_URL + "Movo/BusStudentList", params,
			     new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(String result) {
			    	// The body is stored before it is checked, so a response with a non-zero Code
			    	// is also cached and reused on the next open.
			    	ConfigCache.setUrlCache(result, cacheUrl);
			    	parseStudentData(result);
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
	
	private void parseStudentData(String result) {
		// The dialog is closed before parsing, so it goes away even if parsing throws.
		closeRequestDialog();
		try {
			   JSONObject obj = new JSONObject(result);
			   // A Code of 0 means success; any other value shows the load-failure alert and
			   // leaves the list as it was.
			   if(obj.getInt("Code")==0){
				  
				   // Data is read as a string and parsed again, which accepts both a nested object
				   // and a JSON-encoded string.
				   JSONObject dataObj = new JSONObject( obj.getString("Data"));
				   
				   JSONArray classArray  = dataObj.getJSONArray("StudentList");
			   
				   if(classArray.length()!=0){
					   
				    for(int i = 0;i<classArray.length();i++){
				     JSONObject json = classArray.getJSONObject(i);  
				     
				     User item = new User();
				     // Each getter throws JSONException on a missing key or wrong type; the catch
				     // then ends the loop, leaving earlier students in listData and no adapter
				     // set.
				     item.setUserId(json.getInt("UserId"));
				     item.setNickname(json.getString("NickName"));
				     item.setFullName(json.getString("FullName"));
				     item.setUserFace(json.getString("UserFace"));
				     item.setUserType(json.getInt("UserType"));
				     item.setVehicleCode(json.getString("VehicleCode"));
				     item.setIsOnLine(json.getBoolean("IsOnline"));
				     listData.add(item);
				    
				    }
				   
				   }

				   // The adapter is built even when StudentList is empty, so the list shows no
				   // rows.
				   adapter = new BusStudentAdapter(listData, this);
				   
				   lvList.setAdapter(adapter);
				   
				   // This listener replaces the one from initView. It takes the item from the
				   // adapter, so the adapter's item must be a User, and it does not finish this
				   // screen, so Back returns here.
				   lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
							 
							User item = (User) lvList.getItemAtPosition(position); 
							
							Bundle bundle=new Bundle();
					 		bundle.putSerializable("obj", item);
					 		Intent intentChild = new Intent(BusStudentActivity.this,
									ContactsInfoActivity.class);
					 		intentChild.putExtras(bundle);
							startActivity(intentChild);
							
						}
						
					});
			   }else{
				   alert("加载失败!");
			   }
			  
			  } catch (Exception e) {
			   e.printStackTrace();
			  } 
	 }
	
 
}
