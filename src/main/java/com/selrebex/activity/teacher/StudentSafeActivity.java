/*
 * A teacher's screen that shows where a student last reported being, on a Baidu map with a marker,
 * an optional accuracy circle and an info bubble. onCreate loads the class list (from cache or by
 * POST), picks a class and loads its students. It then chooses one student as mCurEntity and
 * requests that student's position; the reply moves the marker and fills the bubble. A Handler
 * re-requests the current student's position every 10 seconds while isRun is true, and the
 * lifecycle methods switch that flag. mCurEntity, mStulist, stuIndex and the static
 * ConstantsConfig.gStudentList are shared by the loading, paging and polling paths.
 */
package com.selrebex.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.map.MapHistoryActivity;
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.MapEntity;
import com.selrebex.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class StudentSafeActivity extends BaseActivity {
	private MapView mMapView = null;
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	/**
	 * The student whose position is requested and shown; getCurPosition replaces it, parseMapData
	 * fills in its location fields, and the polling task reads it on every tick.
	 */
	private MapEntity mCurEntity = new MapEntity();
	private Button mBtnBack;
	/**
	 * Optional user passed in under "obj"; a non-zero class id picks the first class shown, and a
	 * positive user id picks the first student selected.
	 */
	private User mCurUser = new User();
	private Button mBtnClass;
	/**
	 * Students of mClassId only; after a successful parse this same list object is also stored as
	 * ConstantsConfig.gStudentList.
	 */
	private List<MapEntity> mStulist = new ArrayList<MapEntity>();
	private List<MapEntity> mClassList = new ArrayList<MapEntity>();
	private Drawable mMarket;
	/**
	 * Info bubble added to the map once, positioned markerHeight pixels above its anchor so it
	 * sits over the marker icon.
	 */
	private View mPopView = null;
	/**
	 * Gate for mUpdatePositionTask: while false, a tick neither requests a position nor reposts
	 * itself, so polling stops at the next tick.
	 */
	private boolean isRun = false;
	private final Handler handler = new Handler();
	/**
	 * Index in mStulist of the selected student; when there are more than 10 students it is also
	 * where the visible strip window starts.
	 */
	private int stuIndex = 0;
	/**
	 * Class whose students are listed; 0 until ParseClassListData picks a class.
	 */
	private int mClassId;
	private int markerHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teacher_studentsafe_activity);
		AppApplication.getInstance().addActivity(this);
		// Empties the shared list before this screen loads its own students, so PageStudent never
		// searches entries left from earlier use.
		ConstantsConfig.gStudentList.clear();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the default User created at the field stays in place.
			mCurUser = (User) bundle.getSerializable("obj");
		}
		initView();
		initMap();

		// Removing any pending callback first keeps a single task queued; onResume repeats this
		// remove-then-post, so onCreate followed by onResume still leaves only one task, first
		// firing after 10000 ms.
		handler.removeCallbacks(mUpdatePositionTask);
		isRun = true;
		handler.postDelayed(mUpdatePositionTask, 1000 * 10);

	}

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnClass = (Button) findViewById(R.id.info_btn);
		// Stays hidden until ParseClassListData has picked a class to show on it.
		mBtnClass.setVisibility(View.GONE);
		mBtnBack.setOnClickListener(listener);
		mBtnClass.setOnClickListener(listener);
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(ConstantsConfig.ZoomLevel);
		// 获取图片
		mMarket = getResources().getDrawable(R.drawable.icon_gcoding); // 获得图标
		markerHeight = mMarket.getIntrinsicHeight();
		// The bubble is added without a geographic anchor and hidden; showPopupOverlay later gives
		// it a GeoPoint and makes it visible.
		mPopView = super.getLayoutInflater().inflate(R.layout.custom_map_view,
				null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
		// Starts the chain class list, then students, then position.
		getClassList();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result of the "more" view's SelectSingleStudentActivity, started with request
		// code 1, is handled, and only when it returns result code 10.
		if (requestCode == 1 && resultCode == 10) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				mCurEntity = (MapEntity) bundle.getSerializable("obj");
				
				// The returned MapEntity is now mCurEntity; PageStudent requests its position and
				// moves the strip to it.
				PageStudent();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	

	private OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:// 返回
				finish();
				break;
			case R.id.info_btn:
				setClassListUI();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a dropdown with one button per entry in mClassList, anchored 10 and 5 pixels from
	 * mBtnClass.
	 */
	private void setClassListUI() {
		final ViewGroup menuView = (ViewGroup) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_class, null, true);
		final PopupWindow pw = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(android.R.style.Animation_Dialog);
		pw.update();
		pw.setTouchable(true);
		pw.setFocusable(true);
		pw.showAsDropDown(this.mBtnClass, 10, 5);
		pw.update();
		final LinearLayout lyStuContainer = (LinearLayout) menuView.findViewById(R.id.lyStuContainer);
		for (int i = 0; i < mClassList.size(); i++) {
			final MapEntity modelClass = mClassList.get(i);
					View view = getLayoutInflater().inflate(R.layout.dialog_class_item, null);			
					Button btn_item = (Button) view.findViewById(R.id.btn_item_class);
					btn_item.setText(modelClass.ClassName);
					btn_item.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the class already shown only closes the popup; a different
							// class updates mClassId and the button label, then reloads students.
							if (StudentSafeActivity.this.mClassId != modelClass.ClassId) {
								mClassId = modelClass.ClassId;
								mBtnClass.setText(modelClass.ClassName);
								getClassStudent();
							}
							pw.dismiss();
						}
					});
					lyStuContainer.addView(view);
		}
	}
	
	/**
	 * Cache first: if ConfigCache holds a response for the URL, it is parsed at once; otherwise a
	 * POST with the AuthToken is sent, and the dialog is closed by the parser or by onFailure.
	 */
	public void getClassList() {
		showRequestDialog("正在加载班级数据...");
		try {
			String cacheConfigString=ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiList");
			
			if(cacheConfigString!=null){
				ParseClassListData(cacheConfigString);
			}else{
				AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
						.getAuthToken());
				client.post(AppConfig.REQUEST_URL + "BanJi/BanJiList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								ParseClassListData(content);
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
			closeRequestDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Closes the loading dialog and reads "Data", which holds a JSON string that must be parsed
	 * again. For each class it keeps the user's class if it matches, otherwise the first one. For
	 * example, with classes A(5) and B(7) and user class 7, i=0 sets A through the i==0 branch and
	 * i=1 then sets B; with user class 5, A is set at i=0 and B matches neither branch. A non-zero
	 * Code or an empty array leaves mBtnClass hidden and loads no students.
	 */
	private void ParseClassListData(String content) {
		try {
			closeRequestDialog();
			JSONObject obj = new JSONObject(content);
			int code = obj.getInt("Code");
			if (code == 0) {
				JSONObject res = new JSONObject(obj.getString("Data"));
				JSONArray classArray = res.getJSONArray("BanJiList");
				if (classArray.length() != 0) {
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject json = classArray.getJSONObject(i);
						MapEntity item = new MapEntity();
						item.ClassId = json.getInt("BanJiId");
						item.ClassName = json.getString("BanJiName");
						if (mCurUser.getClassId() != 0
								&& item.ClassId == mCurUser.getClassId()) {
							mBtnClass.setText(item.ClassName);			
							mBtnClass.setVisibility(View.VISIBLE);
							mClassId = item.ClassId;
						} else if (i == 0) {
							mBtnClass.setText(item.ClassName);
							mBtnClass.setVisibility(View.VISIBLE);
							mClassId = item.ClassId;
						}
						mClassList.add(item);
					}
					// Students load only after mClassId has been set by the loop above.
					getClassStudent();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears both the local and the shared student lists, then reads from cache or POSTs. The
	 * cache lookup uses the URL only, without the class id, so it is the mClassId filter in
	 * parseStudentData that narrows the result to one class.
	 */
	public void getClassStudent() {
		try {
			mStulist.clear();
			ConstantsConfig.gStudentList.clear();
			showRequestDialog("正在加载学生数据...");
			String cacheConfigString=ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiStudentList");
			if(cacheConfigString!=null){
				parseStudentData(cacheConfigString);
			}else{
				AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
						.getAuthToken());
				params.put("BanJiId", mClassId+"");
				client.post(this, AppConfig.REQUEST_URL + "BanJi/BanJiStudentList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								parseStudentData(content);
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
			closeRequestDialog();
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a position for mCurEntity right away, then finds that student by UserId in the
	 * shared list to reposition the strip; if no match is found, stuIndex keeps its old value.
	 */
	private void PageStudent() {
		getCurPosition(mCurEntity);
		// After a successful parse, gStudentList is the same object as mStulist, so the index
		// found here also applies to mStulist in setMapStudentUI.
		int size = ConstantsConfig.gStudentList.size();
		for (int i = 0; i < size; i++) {
			MapEntity item = ConstantsConfig.gStudentList.get(i);
			if (item.UserId == mCurEntity.UserId) {
				stuIndex = i;
				break;
			}
		}
		setMapStudentUI();
	}
	
	/**
	 * Builds a MapEntity for each returned student and keeps only those whose class equals
	 * mClassId. It selects the first student, or the one whose UserId equals mCurUser's positive
	 * id, and requests that student's position if a device is linked. The strip is redrawn
	 * whenever the returned array is non-empty, even if the filter kept no one.
	 */
	private void parseStudentData(String content) {
		try {
			closeRequestDialog();
			JSONObject obj = new JSONObject(content);
			int code = obj.getInt("Code");
			if (code == 0) {
				JSONObject res = new JSONObject(obj.getString("Data"));
				JSONArray classArray = res
						.getJSONArray("StudentList");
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
						item.VehicleCode = json.getString("VehicleCode");
						item.IsOnline = json.getBoolean("IsOnline");
						if (mClassId == item.ClassId) {
							mStulist.add(item);
						}
					}
					if (mStulist.size() > 0) {
						ConstantsConfig.gStudentList = mStulist;
						MapEntity item = mStulist.get(0);
						stuIndex = 0;
						if (mCurUser.getUserId() > 0) {
							for (int i = 0; i < mStulist.size(); i++) {
								MapEntity user = mStulist.get(i);
								if (user.UserId == mCurUser.getUserId()) {
									stuIndex = i;
									item = user;
									break;
								}
							}
						}
						// Java null and the literal strings "null" and "<null>" all count as
						// having no device, so no position request is sent.
						if (item.VehicleCode != null
								&& !item.VehicleCode.equals(null)
								&& !item.VehicleCode.equals("null")
								&& !item.VehicleCode.equals("<null>")) {
							getCurPosition(item);
						} else {
							alert("没有关联设备");
						}
					}
					setMapStudentUI();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears both strip containers. Items go into lycontainer, except when there are fewer than 4
	 * students or fewer than 4 from stuIndex to the end, in which case they go into
	 * lycontainercenter. For example, 12 students with stuIndex 9 leaves 3, so the centered
	 * container is used.
	 */
	private void setMapStudentUI() {
		LinearLayout lyCenterContainer = (LinearLayout) findViewById(R.id.lycontainercenter);
		lyCenterContainer.removeAllViews();
		LinearLayout lyContainer = (LinearLayout) findViewById(R.id.lycontainer);
		lyContainer.removeAllViews();
		if(mStulist.size() < 4 || mStulist.size() - stuIndex < 4){
			lyContainer = (LinearLayout) findViewById(R.id.lycontainercenter);
			lyContainer.removeAllViews();
		}
		// With more than 10 students, a window of up to 10 starts at stuIndex, followed by a
		// "more" item. For example, 15 students with stuIndex 8 show items 8 to 14 and the "more"
		// item after 14, since that is size-1.
		if (mStulist.size() > 10) {
			for (int i = stuIndex; i < stuIndex + 10; i++) {
				if(i == mStulist.size()){
					break;
				}
				final MapEntity model = mStulist.get(i);
				final View view = getLayoutInflater().inflate(R.layout.map_entity,
						null);
				// An id of index+100 lets the click handler find each sibling with findViewById
				// and reset its background.
				view.setId(i+100);
				SmartImageView mItemImg = (SmartImageView) view
						.findViewById(R.id.item_entity_face);
				mItemImg.setPadding(5, 5, 5, 5);
				TextView mItemText = (TextView) view
						.findViewById(R.id.item_entity_name);
				mItemImg.setImageUrl(model.UserFace,
						R.drawable.mini_avatar, R.drawable.mini_avatar);
				mItemText.setText(model.FullName);
				if (i == stuIndex) {
					view.setBackgroundResource(R.drawable.btn_style_red);
				} else {
					view.setBackgroundResource(R.drawable.transparent);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.VehicleCode != null
								&& !model.VehicleCode.equals(null)
								&& !model.VehicleCode.equals("null")
								&& !model.VehicleCode.equals("<null>")) {
							getCurPosition(model);
						} else {
							alert("没有关联设备");
						}
						
						// Clears the highlight across the same window that was drawn, then marks
						// the tapped item.
						for(int i = stuIndex; i < stuIndex + 10; i++){
							if(i == mStulist.size()){
								break;
							}
							findViewById(i+100).setBackgroundResource(R.drawable.transparent);
						}
						view.setBackgroundResource(R.drawable.btn_style_red);
					}
				});
				lyContainer.addView(view);
				if (i == stuIndex + 9 || i == mStulist.size() - 1) {
					View viewMore = getLayoutInflater().inflate(
							R.layout.map_more_entity, null);
					viewMore.setBackgroundResource(R.drawable.transparent);
					viewMore.setId(i+100+1);
					viewMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentUser = new Intent(
									StudentSafeActivity.this,
									SelectSingleStudentActivity.class);
							// Request code 1 is the one onActivityResult checks for.
							startActivityForResult(intentUser, 1);
						}
					});
					lyContainer.addView(viewMore);
				}
			}
		} else {
			// With 10 or fewer students all of them are shown, with no "more" item.
			for (int i = 0; i < mStulist.size(); i++) {
				final MapEntity model = mStulist.get(i);
				final View view = getLayoutInflater().inflate(R.layout.map_entity,
						null);
				view.setId(i+100);
				SmartImageView mItemImg = (SmartImageView) view
						.findViewById(R.id.item_entity_face);
				mItemImg.setPadding(5, 5, 5, 5);
				TextView mItemText = (TextView) view
						.findViewById(R.id.item_entity_name);
				mItemImg.setImageUrl(model.UserFace,
						R.drawable.mini_avatar, R.drawable.mini_avatar);
				mItemText.setText(model.FullName);
				if (i == stuIndex) {
					view.setBackgroundResource(R.drawable.btn_style_red);
				} else {
					view.setBackgroundResource(R.drawable.transparent);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.VehicleCode != null
								&& !model.VehicleCode.equals(null)
								&& !model.VehicleCode.equals("null")
								&& !model.VehicleCode.equals("<null>")) {
							getCurPosition(model);
						} else {
							alert("没有关联设备");
						}
						for(int i = 0; i < mStulist.size(); i++){
							findViewById(i+100).setBackgroundResource(R.drawable.transparent);
						}
						view.setBackgroundResource(R.drawable.btn_style_red);
					}
				});
				lyContainer.addView(view);
			}
		}
	}

	/**
	 * Sets mCurEntity before the request is sent, so a reply for a student tapped earlier fails
	 * the identity check in onSuccess and is dropped. The dialog is closed on entry and again in
	 * onFinish.
	 */
	public void getCurPosition(final MapEntity model) {
		mCurEntity = model;
		closeRequestDialog();
		try {
			mCurEntity = model;
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("VehicleCode", model.VehicleCode);
			params.put("Type", "0");
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			client.post(this, AppConfig.REQUEST_URL + "movo/studentPosition", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							// A reference comparison: if student A is tapped and then B, A's late
							// reply finds mCurEntity is B and is ignored.
							if (model == mCurEntity)
								parseMapData(content);
						}

						@Override
						public void onFailure(Throwable error) {
							alert(error.getMessage());
							closeRequestDialog();

						}

						@Override
						public void onFinish() {
							closeRequestDialog();
							super.onFinish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each tick requests the position of mCurEntity if it has a usable VehicleCode, then posts
	 * itself again after 10000 ms, but only while isRun is true.
	 */
	private Runnable mUpdatePositionTask = new Runnable() {

		@Override
		public void run() {
			if (isRun) {
				boolean IsHasData = true;
				if (mCurEntity.VehicleCode == null
						|| mCurEntity.VehicleCode.equals(null)
						|| mCurEntity.VehicleCode.equals("null")
						|| mCurEntity.VehicleCode.equals("<null>")) {
					IsHasData = false;
				}
				if (IsHasData) {
					getCurPosition(mCurEntity);
				}
				handler.postDelayed(this, 1000 * 10);
			}
		}

	};

	/**
	 * Writes the reply's fields directly onto mCurEntity; a non-zero Code, or a longitude or
	 * latitude of exactly 0, shows the no-data alert instead of moving the map.
	 */
	private void parseMapData(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("Code");
			if (code == 0) {
				JSONObject data = new JSONObject(obj.getString("Data"));
				mCurEntity.Longitude = data.getDouble("Longitude");
				mCurEntity.Latitude = data.getDouble("Latitude");
				mCurEntity.Reposttime = data.getString("StrReportTime");
				mCurEntity.Location = data.getString("Location");
				mCurEntity.Precision = data.getInt("Precision");
				mCurEntity.StrLocationType = data.getString("StrLocationType");
				mCurEntity.LocationType = data.getInt("LocationType");
				if (mCurEntity.Longitude != 0 && mCurEntity.Latitude != 0) {
					moveToPosition();
				} else {
					alert("没有找到相关数据");
				}
			} else {
				alert("没有找到相关数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动到当前位置
	 */
	private void moveToPosition() {
		// Runs on every position update, timed ones included; it rebuilds the overlays, refills
		// the bubble texts and sets the button listeners again each time.
		closeRequestDialog();
		initOverlay();
		TextView mapview_name = (TextView) findViewById(R.id.mapview_name);
		TextView mapview_msg = (TextView) findViewById(R.id.mapview_msg);
		TextView mapview_date = (TextView) findViewById(R.id.mapview_date);
		TextView mapview_fanwei = (TextView) findViewById(R.id.mapview_fanwei);
		 mapview_fanwei.setVisibility(View.VISIBLE);
		mapview_name.setText(mCurEntity.FullName);
		mapview_msg.setText("位置:" + mCurEntity.Location);
		mapview_date.setText("时间:" + mCurEntity.Reposttime);
		String locationType = "定位方式:" + mCurEntity.StrLocationType;
		// Same condition initOverlay uses to draw the circle; for example, Precision 150 appends
		// "(可能存在150米以内的偏移)".
		if (mCurEntity.LocationType == 2 && mCurEntity.Precision > 0) {
			locationType += "(可能存在" + mCurEntity.Precision + "米以内的偏移)";
		}
		mapview_fanwei.setText(locationType);
		Button mapview_btn_refresh = (Button) findViewById(R.id.mapview_btn_refresh);
		Button mapview_btn_history = (Button) findViewById(R.id.mapview_btn_history);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		mapview_btn_history.setVisibility(View.VISIBLE);
		btn_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mPopView.setVisibility(View.GONE);
			}
		});
		mapview_btn_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCurPosition(mCurEntity);
				// getCurPosition closes any dialog on entry, so the refresh dialog is shown after
				// that call and closed in its onFinish.
				showRequestDialog("刷新中...");
			}
		});
		mapview_btn_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("obj", mCurEntity);
				Intent intentHistory = new Intent(StudentSafeActivity.this,
						MapHistoryActivity.class);
				intentHistory.putExtras(bundle);
				startActivity(intentHistory);
			}
		});
	}

	/**
	 * 用来标定用户的位置
	 */
	public void initOverlay() {

		// Removing every overlay first means at most one marker and one circle are ever on the
		// map.
		mMapView.getOverlays().clear();// 清除图层

		if (mCurEntity.LocationType == 2 && mCurEntity.Precision > 0) {
			/**
			 * 添加绘图图层
			 */
			GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
			mMapView.getOverlays().add(graphicsOverlay);
			graphicsOverlay.setData(drawCircle());// 画圆
		}

		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_gcoding), mMapView);
		GeoPoint p1 = transformToGeoP(mCurEntity.Latitude,
				mCurEntity.Longitude);
		// Centering on every update pulls the map back to the student even after the user has
		// panned away.
		mMapController.setCenter(p1);
		OverlayItem item1 = new OverlayItem(p1, "位置", "");
		item1.setMarker(mMarket);
		mOverlay.addItem(item1);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();
		showPopupOverlay(p1);
	}

	/**
	 * 画圆
	 */
	public Graphic drawCircle() {
		GeoPoint pt1 = transformToGeoP(mCurEntity.Latitude,
				mCurEntity.Longitude);
		/**
		 * 半径
		 */
		Geometry circleGeometry = new Geometry();
		// The radius is the reported Precision value.
		circleGeometry.setCircle(pt1, mCurEntity.Precision);

		// 设置定义样式
		Symbol circleSymbol = new Symbol();
		// Light blue fill with alpha 100 out of 255, so the map stays visible beneath it.
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 144; /* red颜色 */
		circleColor.green = 169; /* green颜色 */
		circleColor.blue = 217; /* blue颜色 */
		circleColor.alpha = 100;
		circleSymbol.setSurface(circleColor, 1, 3);

		// 生成Graphic对象
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);

		return circleGraphic;
	}

	// 弹出泡泡
	public void showPopupOverlay(GeoPoint p1) {
		// Same upward offset as in initMap, but now tied to geographic point p1 so the bubble
		// follows the marker.
		mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, p1, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping a marker reopens the bubble at that item's point; tapping the map elsewhere hides it
	 * and returns false, not marking the tap as handled.
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {

			showPopupOverlay(getItem(index).getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			mPopView.setVisibility(View.GONE);
			return false;
		}
	}

	private GeoPoint transformToGeoP(double lat, double lng) {
		// Converts degrees to integer micro-degrees by truncation; for example, latitude 39.915
		// becomes 39915000.
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	/**
	 * 清除图层
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Requires mOverlay, which exists only after initOverlay has run at least once.
		mOverlay.removeAll();
		mMapView.refresh();
	}

	@Override
	protected void onStop() {
		// A task that is still queued will run once more, see isRun false and not repost itself.
		isRun = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		isRun = false;
		// Also hides and pauses the map together with the polling.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts polling with one queued task, first firing after 10000 ms.
		isRun = true;
		handler.removeCallbacks(mUpdatePositionTask);
		handler.postDelayed(mUpdatePositionTask, 1000 * 10);
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		// Removes the queued task so no tick runs after the map has been destroyed.
		handler.removeCallbacks(mUpdatePositionTask);
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state, so it is saved alongside the activity's.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
}
