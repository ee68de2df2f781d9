/*
 * Lets the user pick a class and then a student in it. The class list comes from a cached or
 * freshly posted BanJiList response. Tapping a class starts SelectStudentActivity for a result,
 * passing the class id and name. When that screen reports result code 10, this screen returns the
 * same class id and name to its own caller with code 10 and closes. mClassId and mClassName carry
 * the tapped class from the tap to that result.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.ClassAdapter;
import com.selrebex.cache.ConfigCache;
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

/**
 * 选择班级
 *
 */
public class SelectClassActivity extends BaseActivity {

	private Button mBtnBack;

	private ListView lvList;
	private ClassAdapter adapter;

	/**
	 * Set on each tap before the child screen starts, so onActivityResult returns the most
	 * recently tapped class.
	 */
	private int mClassId = 0;
	private String mClassName;

	private List<MapEntity> listData = new ArrayList<MapEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_class_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		mBtnBack = (Button) findViewById(R.id.reback_btn);
		lvList = (ListView) findViewById(R.id.lvList);

		//按钮监听事件
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//点击班级事件
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

				Intent intent = new Intent(SelectClassActivity.this, SelectStudentActivity.class);
				intent.putExtra("classId", listData.get(position).ClassId);
				intent.putExtra("className", listData.get(position).ClassName);

				mClassId = listData.get(position).ClassId;
				mClassName = listData.get(position).ClassName;

				// Request code 1 is the only one onActivityResult acts on.
				startActivityForResult(intent, 1);

			}

		});

		//获取班级信息
		getClassData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, including the cancelled result from Back in the child, leaves this
		// screen open for another choice.
		if (requestCode == 1 && resultCode == 10) {

			Intent intent = new Intent();
			intent.putExtra("classId", mClassId);
			intent.putExtra("className", mClassName);
			setResult(10, intent);
			finish();
		}

	}

	public void getClassData() {

		showRequestDialog("正在加载数据...");

		try {

			// The cache key is the endpoint alone, so a cached class list is reused whatever
			// AuthToken is current.
			String cacheUrl = AppConfig.REQUEST_URL + "BanJi/BanJiList";

			String cacheConfigString = ConfigCache.getUrlCache(cacheUrl);

			if (cacheConfigString != null) {

				showList(cacheConfigString);

			} else {

				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();

				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());

				client.post(AppConfig.REQUEST_URL + "BanJi/BanJiList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String result) {

								// The response is parsed but never passed to
								// ConfigCache.setUrlCache here, so every open without a cached
								// entry posts again.
								showList(result);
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

	private void showList(String result) {
		closeRequestDialog();
		try {

			JSONObject obj = new JSONObject(result);
			// A Code of 0 means success; other codes show an alert and leave the list empty.
			if (obj.getInt("Code") == 0) {

				JSONObject dataObj = new JSONObject(obj.getString("Data"));

				JSONArray classArray = dataObj.getJSONArray("BanJiList");

				if (classArray.length() != 0) {

					for (int i = 0; i < classArray.length(); i++) {
						JSONObject json = classArray.getJSONObject(i);
						MapEntity item = new MapEntity();
						// The server fields BanJiId and BanJiName map to ClassId and ClassName. A
						// missing field throws into the catch, leaving the adapter unset.
						item.ClassId = json.getInt("BanJiId");
						item.ClassName = json.getString("BanJiName");
						listData.add(item);
					}

				}

				// Built even when the array is empty, so the list then shows no rows.
				adapter = new ClassAdapter(this, listData);
				lvList.setAdapter(adapter);

			} else {
				alert("加载失败!");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
