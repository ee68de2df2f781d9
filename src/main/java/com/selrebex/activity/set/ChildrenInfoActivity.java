/*
 * Shows a parent's list of children. On create it starts a background thread that gets the
 * parent-child list response, either from the URL cache or by posting the auth token to the
 * server, and parses each student record into mListChidren. It then posts MSG_SUCCESS or MSG_FAIL
 * to mHandler. The handler binds the list to a ChildrenAdapter and saves the children's full names
 * as one comma-separated string, or closes the screen on failure. Pull refresh and load-more are
 * turned off, so the XListView callbacks do nothing.
 */
package com.selrebex.activity.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.ChildrenAdapter;
import com.selrebex.cache.ConfigCache;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.ChidrenInfoEntity;
import com.selrebex.model.UserInfo;
import com.selrebex.utils.PreferencesUtils;
import com.selrebex.widget.XListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

/**
 * 
 * <p>
 * Title: ChildrenInfoActivity
 * </p>
 * <p>
 * Description: 家长-子女
 * </p>
 */
public class ChildrenInfoActivity extends BaseActivity implements XListView.IXListViewListener{
	/**
	 * Filled by parseMyChildren in the order the server sends records, and read by initListView
	 * and setChidrenInfo; getChildrenInfo clears it before loading.
	 */
	private LinkedList<ChidrenInfoEntity> mListChidren = new LinkedList<ChidrenInfoEntity>();
	/**
	 * Message codes for mHandler: MSG_SUCCESS binds and shows the list, MSG_FAIL closes the
	 * activity.
	 */
	private static final int MSG_FAIL = 1;
	private static final int MSG_SUCCESS = 0;
	
	private Button mBtnBack;
	private XListView mListView;
	
	/**
	 * Guards getChildrenInfo: a loading thread is started only while this field is still null.
	 */
	private Thread mThread;
	private ChildrenAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_account_chidreninfo);
		
		AppApplication.getInstance().addActivity(this);
		initView();
		getChildrenInfo();
	}
	private void initView(){
		mBtnBack = (Button)findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(listener);
		
		mListView = (XListView)findViewById(R.id.lv_children);
		setXListView();
	}
	private void setXListView(){
		mListView.setXListViewListener(this);
		// Both pull gestures are disabled, which is why onRefresh and onLoadMore have nothing to
		// do.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
	}
	private void getChildrenInfo(){
		mListChidren.clear();
		if(mThread == null){
			mThread = new Thread(runnable);
			mThread.start();
		}
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			getChildrenInfromServer();
		}
	};
	private void getChildrenInfromServer(){
		String addUrl = AppConfig.REQUEST_URL + "Setting/ParentChildList";
		// A cached response is parsed directly and no request is sent; only a null cache entry
		// leads to the POST below.
		String cacheConfigString = ConfigCache.getUrlCache(addUrl);
		if (cacheConfigString != null) {
			getChildrenData(cacheConfigString);
		}
		if (cacheConfigString == null) {
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			// 封装参数
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			client.post(addUrl, params, new AsyncHttpResponseHandler() {
				// Stores the raw response under the same URL the cache lookup uses, so the next
				// visit is served from the cache, then parses it.
				@Override
				public void onSuccess(String content) {
					// 设置缓存
					ConfigCache.setUrlCache(content, AppConfig.REQUEST_URL + "Setting/ParentChildList");
					// 获取子女数据
					getChildrenData(content);
				}

				@Override
				public void onFailure(Throwable error) {
					// A network failure closes the screen through the handler instead of showing
					// an error.
					mHandler.obtainMessage(MSG_FAIL).sendToTarget();
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}
			});
		}
	}
	private void getChildrenData(String content){
		// 获取子女信息
		try {
			JSONObject json = new JSONObject(content);
			// Only a Code of "0" counts as success; any other code sends no message, so the list
			// is never bound.
			if (json.getString("Code").equals("0")) {
				// 获取子女列表数据
				JSONObject data = new JSONObject(json.getString("Data"));
				// Data is a JSON string that is parsed a second time. StudentList is read only
				// when Count is above zero, so a Count of 0 still ends in MSG_SUCCESS with an
				// empty list.
				int childrenCount = data.getInt("Count");
				if (childrenCount > 0) {
					JSONArray jsArray = data.getJSONArray("StudentList");
					if (jsArray.length() != 0) {
						for (int j = 0; j < jsArray.length(); j++) {
							JSONObject jsChildren = jsArray.getJSONObject(j);
							parseMyChildren(jsChildren);
						}
					}
				}
				mHandler.obtainMessage(MSG_SUCCESS).sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse error, including a missing key in Data or in a student record, is reported
			// as MSG_FAIL.
			mHandler.obtainMessage(MSG_FAIL).sendToTarget();
		}
	}
	/**
	 * All five fields are read with getString, so a record missing any of these keys throws and
	 * ends the whole parse with MSG_FAIL.
	 */
	private void parseMyChildren(JSONObject jsRec) throws JSONException{
		ChidrenInfoEntity item = new ChidrenInfoEntity();
		item.setNickName(jsRec.getString("NickName"));
		item.setFullName(jsRec.getString("FullName"));
		item.setBanjiName(jsRec.getString("BanJiName"));
		item.setUserFace(jsRec.getString("UserFace"));
		item.setSchoolName(jsRec.getString("SchoolName"));
		mListChidren.add(item);
	}
	/**
	 * Created while the activity is constructed on the main thread, so results posted from the
	 * loading thread are handled on the UI thread before any view is touched.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示子女列表
			case MSG_SUCCESS:
				initListView();
				break;
			// 获取失败，关闭页面
			case MSG_FAIL:
				finish();
				break;
			}
		}
	};
	/**
	 * An empty list hides the XListView and leaves the stored children string unchanged.
	 */
	private void initListView(){
		if(mListChidren.size() > 0){
			mAdapter = new ChildrenAdapter(this, mListChidren);
			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
			setChidrenInfo();
		}else{
			mListView.setVisibility(View.GONE);
		}
		
	}
	private void setChidrenInfo(){
		if(mListChidren.size() > 0){
			String strChildren = "";
			// Joins full names with commas and no trailing separator; for the names A, B and C the
			// loop builds "A,B,C".
			for(int i = 0 ; i < mListChidren.size() ; i++){
				ChidrenInfoEntity item = mListChidren.get(i);
				if(i == mListChidren.size() - 1){
					strChildren += item.getFullName();
				}else{
					strChildren += (item.getFullName()+ ",");
				}
				
			}
			// The joined string is written both to the in-memory user info and to the "Children"
			// preference key.
			UserInfo userInfo = BaseAppData.getInstance().getUserInfo();
			userInfo.setChildren(strChildren);
			BaseAppData.getInstance().setUserInfo(userInfo);
			PreferencesUtils.setStringPreferences(this, "Children", strChildren);
		}
	}
	/**
	 * 重写方法
	 */
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			}
		}
	};
}
