/*
 * Shows one school bus at a time on a Baidu map, with a strip of bus buttons for choosing which
 * bus to follow. onCreate calls initMap, which calls getBusList; that list is parsed from the URL
 * cache or a POST, shared through ConstantsConfig.gBusList, and the first bus's position is
 * requested through getCurPosition. parseMapData fills mCurEntity, and moveToPosition then redraws
 * the marker, the accuracy circle and the info popup. mCurEntity is the state everything shares:
 * the 10-second timer, list clicks, popup buttons and the result from SelectSingleBusActivity all
 * read or replace it.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.selrebex.cache.ConfigCache;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.image.SmartImageView;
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
 * 校车管理
 */
public class BusSafeActivity extends BaseActivity {
	// 地图相关
	private MapView mMapView = null;
	private MapController mMapController = null;
	// MapView的图层，用于放置自定义的图层
	private MyOverlay mOverlay = null;
	/**
	 * Info popup added to the map view; it is drawn bottom-centred and lifted by markerHeight, so
	 * it sits above the marker image instead of covering it.
	 */
	private View mPopView = null;
	private Button mBtnBack;
	private Drawable mMarket;
	/**
	 * The bus currently displayed; getCurPosition replaces it and parseMapData writes the fetched
	 * coordinates and texts into it.
	 */
	private MapEntity mCurEntity = new MapEntity();
	/**
	 * After a successful parse, ConstantsConfig.gBusList refers to this same list object, so
	 * clearing either one empties both.
	 */
	private List<MapEntity> mBuslist = new ArrayList<MapEntity>();
	/**
	 * Gates the polling loop: the runnable reposts itself only while this is true, so onPause and
	 * onStop end the cycle after at most one more run.
	 */
	private boolean isRun = false;
	private final Handler handler = new Handler();
	/**
	 * Pixel height of the marker drawable, used as a negative y offset for the popup.
	 */
	private int markerHeight;
	/**
	 * Index of the highlighted bus, and the start of the ten-item window when there are more than
	 * ten buses; only PageBus changes it.
	 */
	private int busIndex = 0;
	/*
	 *自动时时刷新坐标 
	 */
	private final Runnable mUpdatePositionTask = new Runnable() {
		@Override
		public void run() {
			
			// When isRun is false nothing is reposted, so the chain stops until onResume schedules
			// it again.
			if(isRun){
				boolean IsHasData = true;
				// A missing device code stops the poll, and the literal strings "null" and
				// "<null>" count as missing too; the timer keeps running anyway.
				if (mCurEntity.VehicleCode == null
						|| mCurEntity.VehicleCode.equals(null)
						|| mCurEntity.VehicleCode.equals("null")
						|| mCurEntity.VehicleCode.equals("<null>")) {
					IsHasData = false;
				}
				if (IsHasData) {
					getCurPosition(mCurEntity);
				}
				// Reposts itself with a 10,000 ms delay, giving one position request every ten
				// seconds while the screen is active.
				handler.postDelayed(this, 1000 * 10);
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.teacher_bussafe_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
		// Empties the global list before loading, so PageBus does not match against buses left
		// over from an earlier load.
		ConstantsConfig.gBusList.clear();
		initMap();
		// Removes any pending run before posting, so only one timer chain exists; onResume repeats
		// this step, which keeps the chain single after onCreate too.
		handler.removeCallbacks(mUpdatePositionTask);
		isRun = true;
		handler.postDelayed(mUpdatePositionTask, 1000 * 10);// 开始定位
	}
	private void initView(){
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initMap(){
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(ConstantsConfig.ZoomLevel);

		/*
		 * 创建标记对象：Marker
		 */
		mMarket = getResources().getDrawable(R.drawable.icon_gcoding);
		// Read once here; both the initial popup layout and every showPopupOverlay call use it.
		markerHeight = mMarket.getIntrinsicHeight();

		// 设置校车列表
		getBusList();

		mPopView = super.getLayoutInflater().inflate(R.layout.custom_map_view, null);
		// The popup starts hidden and is only positioned and shown once a bus position has been
		// drawn.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
	}

	/**
	 * 在地图上标出当前校车位置
	 */
	public void initOverlay() {
		// Clears all overlays, so each refresh leaves exactly one marker and at most one circle.
		mMapView.getOverlays().clear();
		// The circle appears only for LocationType 2 with a positive Precision, the same condition
		// moveToPosition uses to add the offset note to the popup text.
		if (mCurEntity.LocationType == 2 && mCurEntity.Precision > 0) {
			GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mMapView);
			mMapView.getOverlays().add(graphicsOverlay);
			graphicsOverlay.setData(drawCircle());
		}

		// 用给定的 Drawable 和 MapView 创建 ItemizedOverlay
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_gcoding), mMapView);
		// GeoPoint 用以标识地图上的一个地理坐标。
		GeoPoint p1 = transformToGeoP(mCurEntity.Latitude, mCurEntity.Longitude);
		// 修改地图的显示中心。
		mMapController.setCenter(p1);

		OverlayItem item1 = new OverlayItem(p1, "位置", "");
		item1.setMarker(mMarket);
		// 将Item添加到ItemizedOverLay中
		mOverlay.addItem(item1);
		// 添加ItemizedOverlay的实现类
		mMapView.getOverlays().add(mOverlay);
		// 刷新 地图 并生效
		mMapView.refresh();
		// Moves the popup to the new point and makes it visible again, even if the user closed it
		// earlier.
		showPopupOverlay(p1);

	}

	/**
	 * 画圆 Graphic Method
	 * 
	 * @return Graphic
	 */
	public Graphic drawCircle() {		
		// 1.构造Geomentry,用来描述图形,圆,多边形，折线等
		GeoPoint pt1 = transformToGeoP(mCurEntity.Latitude,mCurEntity.Longitude);
		// The circle uses Precision as its radius, the same number the popup reports as a possible
		// offset in metres.
		Geometry circleGeometry = new Geometry();
		// 设置圆心坐标及半径
		circleGeometry.setCircle(pt1, mCurEntity.Precision);

		// 2.构造Symbol，描述图形样式。
		Symbol circleSymbol = new Symbol();
		// 设置Symbol颜色
		Symbol.Color circleColor = circleSymbol.new Color();
		// Light blue fill with alpha 100 of 255, so the map stays visible under the circle.
		circleColor.red = 144;
		circleColor.green = 169;
		circleColor.blue = 217;
		circleColor.alpha = 100;
		circleSymbol.setSurface(circleColor, 1, 3);

		// 3.构造graphics
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);

		return circleGraphic;
	}


	/**
	 * 在坐标点上方显示弹出框
	 * 
	 * @param p1
	 */
	public void showPopupOverlay(GeoPoint p1) {
		// 参数2：该参数决定mPopView所在的位置
		mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, p1, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * 将浮点型的经纬度坐标转换为整型
	 * 
	 * @param lat
	 * @param lng
	 * @return GeoPoint
	 */
	private GeoPoint transformToGeoP(double lat, double lng) {
		// Scales degrees by one million and truncates toward zero; for example, latitude
		// 39.9151238 becomes 39915123.
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 1 is the "more" button's launch of SelectSingleBusActivity; the extras are
		// read only when that screen returns result code 10.
		if (requestCode == 1 && resultCode == 10) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// The selected bus arrives as a deserialized MapEntity and becomes the current
				// bus.
				mCurEntity = (MapEntity) bundle.getSerializable("obj");
				PageBus();
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void PageBus(){
		
		// Fetches the chosen bus's position, then looks up its index by VehicleCode, so the list
		// window starts at and highlights that bus.
		getCurPosition(mCurEntity);
		int size = ConstantsConfig.gBusList.size();
		// If no VehicleCode matches, busIndex keeps its previous value.
		for(int i=0;i<size;i++){
			MapEntity item = ConstantsConfig.gBusList.get(i);
			if(item.VehicleCode.equals(mCurEntity.VehicleCode)){
				busIndex = i;
				break;
			}	
		}
		setMapBusListUI();
	}
	
	/**
	 * 获取校车列表，优先使用缓存
	 */
	public void getBusList(){
		// The dialog opened here is closed by parseBusListData, or by onFailure on a network
		// error.
		showRequestDialog("正在加载数据...");
		try {
			mBuslist.clear();
			ConstantsConfig.gBusList.clear();
			String mapUrl = "Movo/BusList";
			String mUrl = AppConfig.REQUEST_URL + mapUrl;
			// The cache is keyed by the full URL; when an entry exists it is parsed directly and
			// no request is sent.
			String cacheConfigString = ConfigCache.getUrlCache(mUrl);
			if (cacheConfigString != null) {
				parseBusListData(cacheConfigString);
			} else {
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
				// Only the first page is requested.
				params.put("Page", "1");
				client.post(mUrl, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						parseBusListData(content);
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
	 * Code 0 means success; Data holds a JSON string, so it is parsed a second time to reach
	 * BusList.
	 */
	private void parseBusListData(String result){
		
		try {
			closeRequestDialog();
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("Code") == 0) {
				JSONObject objArray = new JSONObject(obj.getString("Data"));
				JSONArray classArray = objArray.getJSONArray("BusList");
				if (classArray.length() != 0) {
					for (int i = 0; i < classArray.length(); i++) {
						JSONObject json = classArray.getJSONObject(i);
						MapEntity item = new MapEntity();
						item.VehicleCode = json.getString("VehicleCode");
						item.LicenceNumber = json.getString("LicenceNumber");
						item.IsOnline = json.getBoolean("IsOnline");
						mBuslist.add(item);
					}
				} else {
					// With an empty list, the alert is shown and the bus strip is still rebuilt,
					// leaving it empty.
					alert("您没有关联的校车!");
				}
				if (mBuslist.size() > 0) {
					ConstantsConfig.gBusList = mBuslist;
					// The first bus is selected automatically when the list loads.
					MapEntity item = mBuslist.get(0);
					if (item.VehicleCode == null
							|| item.VehicleCode.equals(null)
							|| item.VehicleCode.equals("null")
							|| item.VehicleCode.equals("<null>")) {
						alert("没有关联设备");
					} else {
						getCurPosition(item);

					}
				}				
				// Runs for any Code 0 response, so the strip always reflects the latest parse.
				setMapBusListUI();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any missing field or malformed JSON ends up here, and buses parsed before the error
			// remain in mBuslist.
			alert("加载失败!");
		}
	}
	/*
	 * 设置校车列表ui
	 */
	private void setMapBusListUI(){
		// lycontainer is always cleared. The centre container is used instead when there are fewer
		// than 4 buses, or fewer than 4 remain from busIndex onward; for example, 12 buses with
		// busIndex 9 leave 3, so the centre container is used.
		LinearLayout lyContainer = (LinearLayout) findViewById(R.id.lycontainer);
		lyContainer.removeAllViews();
		if (mBuslist.size()<4||(mBuslist.size()-busIndex<4)) {
			lyContainer = (LinearLayout) findViewById(R.id.lycontainercenter);
			lyContainer.removeAllViews();
		}		
		// Above ten buses, up to ten are shown starting at busIndex, followed by a "more" button.
		// For example, 15 buses with busIndex 8 show indices 8 to 14, because the loop stops at
		// the list size.
		if (mBuslist.size() > 10) {
			for (int i=busIndex;i<busIndex+10 && i!=mBuslist.size();i++) {
				
				final MapEntity model = mBuslist.get(i);
				final View view = getLayoutInflater().inflate(R.layout.map_entity, null);
				// Each item gets id 100 + index, so click handlers can find their siblings by id
				// and reset their highlight.
				view.setId(100 + i);

				SmartImageView mItemImg = (SmartImageView) view.findViewById(R.id.item_entity_face);
				mItemImg.setPadding(5, 5, 5, 5);
				TextView mItemText = (TextView) view.findViewById(R.id.item_entity_name);

				mItemImg.setBackgroundResource(R.drawable.icon_bus);
				mItemText.setText(model.LicenceNumber);
				if (i == busIndex) {
					view.setBackgroundResource(R.drawable.btn_style_red);
				} else {
					view.setBackgroundResource(R.drawable.transparent);
				}
				
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.VehicleCode == null
								|| model.VehicleCode.equals(null)
								|| model.VehicleCode.equals("null")
								|| model.VehicleCode.equals("<null>")) {

							alert("没有关联设备");

						} else {

							getCurPosition(model);
						}
						// Clears the highlight on every item in the current window, then marks the
						// clicked one; busIndex itself is not changed, so the next rebuild
						// highlights busIndex again.
						for (int i=busIndex;i<busIndex+10 && i!=mBuslist.size(); i++) {
							BusSafeActivity.this.findViewById(i + 100).setBackgroundResource(R.drawable.transparent);
						}

						view.setBackgroundResource(R.drawable.btn_style_red);

					}
				});
				lyContainer.addView(view);
				// The "more" button follows the tenth item in the window, or the last bus if the
				// window ends earlier.
				if (i==busIndex+9 || i==mBuslist.size()-1) {
					View viewMore = getLayoutInflater().inflate(R.layout.map_more_entity, null);
					viewMore.setBackgroundResource(R.drawable.transparent);
					viewMore.setId(i+ 100+1);
				
					viewMore.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intentUser = new Intent(BusSafeActivity.this,SelectSingleBusActivity.class);	
							// The result comes back through onActivityResult with request code 1.
							BusSafeActivity.this.startActivityForResult(intentUser, 1);
						}
					});
					lyContainer.addView(viewMore);
				}
			}
		} else {
			// With ten or fewer buses, all of them are shown from index 0 and there is no "more"
			// button.
			for (int i = 0; i < mBuslist.size(); i++) {
				
				final MapEntity model = mBuslist.get(i);
				final View view = getLayoutInflater().inflate(R.layout.map_entity, null);
				view.setId(100 + i);
				
				SmartImageView mItemImg = (SmartImageView) view.findViewById(R.id.item_entity_face);
				mItemImg.setPadding(5, 5, 5, 5);
				TextView mItemText = (TextView) view.findViewById(R.id.item_entity_name);
				mItemImg.setBackgroundResource(R.drawable.icon_bus);
				mItemText.setText(model.LicenceNumber);
				if (i == busIndex) {
					view.setBackgroundResource(R.drawable.btn_style_red);
				} else {
					view.setBackgroundResource(R.drawable.transparent);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (model.VehicleCode == null
								|| model.VehicleCode.equals(null)
								|| model.VehicleCode.equals("null")
								||model.VehicleCode.equals("<null>")) {

							alert("没有关联设备");

						} else {

							getCurPosition(model);
						}
						for (int i=0; i < mBuslist.size(); i++) {
							BusSafeActivity.this.findViewById(i + 100).setBackgroundResource(R.drawable.transparent);
						}

						view.setBackgroundResource(R.drawable.btn_style_red);

					}
				});
				lyContainer.addView(view);
			}
		}
	}
	/**
	 * 获得校车当前位置
	 */
	public void getCurPosition(final MapEntity model) {

		// Set before sending, so the response handler can tell whether this bus is still the one
		// being displayed.
		mCurEntity = model;
		// Any open dialog is closed here; the refresh button shows its dialog only after this
		// call, and onFinish closes that one.
		closeRequestDialog();
		try {

			String mapUrl = "Movo/BusPosition";
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("VehicleCode", model.VehicleCode);
			params.put("Type", "0");
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());

			client.post(AppConfig.REQUEST_URL + mapUrl, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					// Late responses are dropped: if the user picked bus A and then bus B, A's
					// response arrives with model != mCurEntity and is ignored.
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
					// Runs after either success or failure, so the "refreshing" dialog never stays
					// open.
					closeRequestDialog();
					super.onFinish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void parseMapData(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("Code") == 0) {
				JSONObject data = new JSONObject(obj.getString("Data"));
				mCurEntity.Longitude = data.getDouble("Longitude");
				mCurEntity.Latitude = data.getDouble("Latitude");
				mCurEntity.Reposttime = data.getString("StrReportTime");
				mCurEntity.Location = data.getString("Location");
				mCurEntity.Precision = data.getInt("Precision");
				mCurEntity.StrLocationType = data.getString("StrLocationType");
				mCurEntity.LocationType = data.getInt("LocationType");
				// Coordinates of exactly 0.0 are treated as "no fix", and the map is not moved.
				if (mCurEntity.Longitude != 0.0 && mCurEntity.Latitude != 0.0) {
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

	private void moveToPosition() {
		closeRequestDialog();
		// The overlay and popup are rebuilt before the popup's text fields are filled, so the
		// popup already sits on the new point when its text changes.
		initOverlay();

		// These views are looked up through the activity because the popup is part of the map
		// view's hierarchy.
		TextView mapview_name = (TextView) findViewById(R.id.mapview_name);
		TextView mapview_msg = (TextView) findViewById(R.id.mapview_msg);
		TextView mapview_date = (TextView) findViewById(R.id.mapview_date);
		TextView mapview_fanwei = (TextView) findViewById(R.id.mapview_fanwei);
		mapview_fanwei.setVisibility(View.VISIBLE);

		mapview_name.setText(mCurEntity.LicenceNumber);
		mapview_msg.setText("位置:" + mCurEntity.Location);
		mapview_date.setText("时间:" + mCurEntity.Reposttime);

		String locationType = "定位方式:" + mCurEntity.StrLocationType;
		if (mCurEntity.LocationType == 2 && mCurEntity.Precision > 0) {
			locationType += "(可能存在" + mCurEntity.Precision + "米以内的偏移)";
		}
		mapview_fanwei.setText(locationType);
		Button mapview_btn_refresh = (Button) findViewById(R.id.mapview_btn_refresh);
		Button mapview_btn_history = (Button) findViewById(R.id.mapview_btn_history);
		Button btn_close = (Button) findViewById(R.id.btn_close);

		mapview_btn_history.setVisibility(View.VISIBLE);
		mapview_btn_history.setText("我的学生");

		// Listeners are set again on every position update; each one reads mCurEntity when
		// clicked, so it always acts on the current bus.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopView.setVisibility(View.GONE);
			}
		});
		mapview_btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				getCurPosition(mCurEntity);
				showRequestDialog("刷新中...");

			}
		});
		mapview_btn_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the current bus's plate and device code to the student list screen.
				Intent intentStudent = new Intent(BusSafeActivity.this,BusStudentActivity.class);
				intentStudent.putExtra("name", mCurEntity.LicenceNumber);
				intentStudent.putExtra("code", mCurEntity.VehicleCode);
				startActivity(intentStudent);

			}
		});

	}

	/**
	 * A tap on the marker shows the popup again over that item, and a tap elsewhere on the map
	 * hides it.
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		/*
		 * 点击了地图上的位置，点击之后弹出poi
		 */
		@Override
		public boolean onTap(int i) {			
			showPopupOverlay(getItem(i).getPoint());
			return true;
		}

		/**
		 * 点击地图，消除poi view
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			mPopView.setVisibility(View.GONE);
			// Returns false, so the tap is not marked as handled.
			return false;
		}
	}

	/**
	 * Takes a View parameter, which fits a layout onClick handler; it removes the markers and
	 * redraws the map.
	 */
	public void clearOverlay(View view) {
		mOverlay.removeAll();
		mMapView.refresh();
	}

	@Override
	protected void onStop() {
		// Stopping the poll here also covers cases where onStop runs without a matching onResume
		// before the next tick.
		isRun = false;
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		isRun = false;
		// The map is hidden and paused together with the activity.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		isRun = true;
		handler.removeCallbacks(mUpdatePositionTask);
		// Restarts polling after a single 10-second delay; no request is sent at the moment of
		// resuming.
		handler.postDelayed(mUpdatePositionTask, 1000 * 10);
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		isRun = false;
		// The pending run is removed before the map is destroyed, so no poll can touch the
		// destroyed map view.
		handler.removeCallbacks(mUpdatePositionTask);
		mMapView.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view's own state is saved into the same bundle as the activity's, and
		// onRestoreInstanceState reads it back.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);

	}

}
