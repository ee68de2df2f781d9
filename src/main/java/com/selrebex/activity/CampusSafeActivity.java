/*
 * Shows on a Baidu map the last reported position of a student or school bus linked to the
 * signed-in parent, and keeps that position refreshed. onCreate builds the map, then
 * getParentStuAndBusData loads the student and bus list, either from the URL cache or by POST.
 * parseParentStuAndBusData fills mStuBuslist and picks which entry to show, and getCurPosition
 * posts for that entry's position. parseMapData writes the reply into mCurEntity, and
 * moveToPosition redraws the marker, the optional error circle and the popup. mCurEntity is the
 * shared current selection, which the list items, the refresh button, the timed task and the
 * response handlers all read or replace.
 */
package com.selrebex.activity;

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
import com.selrebex.activity.map.MapHistoryActivity;
import com.selrebex.cache.ConfigCache;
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
import com.selrebex.config.ConstantsConfig;

public class CampusSafeActivity extends MainBaseActivity {

	private MapView mapView = null; 
	private View mPopView = null;
	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	private Drawable mMarket;
	/**
	 * Entry currently shown. getCurPosition replaces it with a list element, and parseMapData then
	 * fills that same element's position fields in place.
	 */
	private MapEntity mCurEntity = new MapEntity();
	/**
	 * Students (Type 0) come first, then buses (Type 1), each in server order. Position i here
	 * matches item view id i + 100.
	 */
	private List<MapEntity> mStuBuslist = new ArrayList<MapEntity>();

	/**
	 * Set true in onCreate and onResume, false in onPause, onStop and onDestroy. It decides
	 * whether the update task posts itself again.
	 */
	private boolean isRun = false;
	private final Handler handler = new Handler();
	private User mCurUser = new User();
	/**
	 * Index of the initially highlighted entry. It stays 0 unless the User passed in matches an
	 * entry's UserId.
	 */
	private int stuIndex = 0;
	/**
	 * Used as a negative y offset so the popup's bottom edge sits above the marker pin rather than
	 * over it.
	 */
	private int markerHeight;
	/**
	 * 每隔10秒后台自动更新坐标的方法
	 * */
	private final Runnable mUpdatePositionTask = new Runnable() {
		public void run() {
			// When isRun is false the task returns without reposting, which ends the 10-second
			// loop until onResume posts it again.
			if (CampusSafeActivity.this.isRun) {
			    boolean IsHasData = true;
				// No device code means nothing to poll. The literal strings "null" and "<null>"
				// count as missing too.
				if (mCurEntity.VehicleCode == null
						|| mCurEntity.VehicleCode.equals(null)
						|| mCurEntity.VehicleCode.equals("null")
						|| mCurEntity.VehicleCode.equals("<null>"))
					IsHasData = false;
				if (IsHasData) { 
					CampusSafeActivity.this.getCurPosition(mCurEntity);
				} 
				// Reposts even when there is no data, so polling starts working once an entry with
				// a device code is selected.
				CampusSafeActivity.this.handler.postDelayed(this, 10000L);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.compussafe_activity);
		AppApplication.getInstance().addActivity(this); 
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The optional "obj" extra is a User whose id picks the initial entry. Without it, the
			// default User is kept.
			mCurUser = (User) bundle.getSerializable("obj");
		}
		initMap();
		// Removing first ensures only one copy of the task is queued before posting.
		handler.removeCallbacks(mUpdatePositionTask);
		isRun = true;
		handler.postDelayed(mUpdatePositionTask, 10000L);
	}
  
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(ConstantsConfig.ZoomLevel);
		mMarket = getResources().getDrawable(R.drawable.icon_gcoding);
		markerHeight = mMarket.getIntrinsicHeight();
		getParentStuAndBusData();
		mPopView = super.getLayoutInflater().inflate(R.layout.custom_map_view,
				null);
		// Added hidden with no map point; showPopupOverlay later gives it the marker's GeoPoint
		// using the same offset.
		mapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
	}

	public void initOverlay() {
		// Removes the previous circle and marker overlay, so each update draws exactly one marker.
		mapView.getOverlays().clear();

		// 如果定位方式为近似定位，则画出误差范围
		if (mCurEntity.LocationType == 2) {
			if (mCurEntity.Precision > 0) {
				// The circle overlay is added before the marker overlay, so the marker draws on
				// top of it.
				GraphicsOverlay graphicsOverlay = new GraphicsOverlay(mapView);
				mapView.getOverlays().add(graphicsOverlay);
				graphicsOverlay.setData(drawCircle());
			}
		}
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_gcoding), mapView);
		// Latitude goes first here; transformToGeoP takes (lat, lng) and GeoPoint gets them in
		// that order.
		GeoPoint p1 = transformToGeoP(mCurEntity.Latitude,
				mCurEntity.Longitude);
		mMapController.setCenter(p1);
		OverlayItem item1 = new OverlayItem(p1, "位置", "");
		item1.setMarker(mMarket);
		mOverlay.addItem(item1);
		mapView.getOverlays().add(mOverlay);
		mapView.refresh();
		showPopupOverlay(p1);
	}

	/**
	 * Builds a circle centred on mCurEntity's position with radius Precision, filled with a colour
	 * at alpha 100 so the map shows through.
	 */
	public Graphic drawCircle() {
		GeoPoint pt1 = transformToGeoP(mCurEntity.Latitude,
				mCurEntity.Longitude);
		Geometry circleGeometry = new Geometry();
		circleGeometry.setCircle(pt1, mCurEntity.Precision);
		Symbol circleSymbol = new Symbol();
		Symbol.Color circleColor = circleSymbol.new Color();
		circleColor.red = 144;
		circleColor.green = 169;
		circleColor.blue = 217;
		circleColor.alpha = 100;
		circleSymbol.setSurface(circleColor, 1, 3);
		Graphic circleGraphic = new Graphic(circleGeometry, circleSymbol);
		return circleGraphic;
	}

	public void showPopupOverlay(GeoPoint p1) {
		mapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, p1, 0, -markerHeight,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
	}

	private GeoPoint transformToGeoP(double lat, double lng) {
		// Converts degrees to integer microdegrees: lat 39.915 becomes 39915000. The cast
		// truncates any fraction below one microdegree.
		return new GeoPoint((int) (lat * 1E06), (int) (lng * 1E06));
	}

	public void clearOverlay(View view) {
		mOverlay.removeAll();
		mapView.refresh();
	}

	@Override
	protected void onStop() {
		// A task already queued still runs once, sees isRun false, and stops without reposting.
		isRun = false;
		super.onStop();
	}

	@Override
	protected void onPause() {
		isRun = false;
		// Hides the map and pauses it; onResume reverses both.
		mapView.setVisibility(View.INVISIBLE);
		mapView.onPause();// 暂停mapview
		super.onPause();
		
	}

	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so removeCallbacks keeps the task onCreate
		// queued from being doubled.
		isRun = true;
		// 重新启动定时更新任务
		handler.removeCallbacks(mUpdatePositionTask);
		handler.postDelayed(mUpdatePositionTask, 10000L);
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();// 恢复mapview
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isRun = false;
		// Dropping the pending task before mapView.destroy keeps it from running after the map is
		// released.
		handler.removeCallbacks(mUpdatePositionTask);
		mapView.destroy();// 释放mapview
		super.onDestroy();
	}

	/**
	 * 保存mapview状态
	 * */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);// 保存mapview文件
	}

	/**
	 * 获取之前数据
	 * */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);// 恢复mapview文件
	}

	public void getParentStuAndBusData() {
		// The dialog is closed later by a position response, by a list request failure, or by
		// setParentStuAndBusUI.
		showRequestDialog("正在加载数据...");
		try {
			// Cache lookup is keyed by the request URL. A cached body is parsed synchronously, and
			// no network request is made.
			String cache = ConfigCache
					.getUrlCache(AppConfig.REQUEST_URL + "Movo/ParentChildBusList");
			if (cache != null)// 已经有缓存，直接显示
				parseParentStuAndBusData(cache);
			else {
				AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				RequestParams params = new RequestParams();

				params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
						.getAuthToken());
				client.post(
						AppConfig.REQUEST_URL + "Movo/ParentChildBusList",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								parseParentStuAndBusData(content);
							}

							@Override
							public void onFailure(Throwable error) {
								// On failure nothing is parsed, so the list stays empty and no
								// list items are built.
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

	private void parseParentStuAndBusData(String result) {
		try {
			// Expected shape: Code 0 means success, and Data is a JSON string that is parsed a
			// second time to reach BusList and StuList.
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("Code");
			if (code == 0) {
				JSONObject data = new JSONObject(obj.getString("Data"));
				JSONArray busArray = data.getJSONArray("BusList");
				JSONArray stuArray = data.getJSONArray("StuList");
				MapEntity mapBean;
				JSONObject BusObj;
				int i;
				if (stuArray.length() != 0)
					for (i = 0; i < stuArray.length(); i++) {
						BusObj = stuArray.getJSONObject(i);
						mapBean = new MapEntity();
						mapBean.Type = 0;
						mapBean.UserId = BusObj.getInt("UserId");
						mapBean.ClassName = BusObj.getString("BanJiName");
						mapBean.IsOnline = BusObj.getBoolean("IsOnline");
						mapBean.VehicleCode = BusObj.getString("VehicleCode");
						mapBean.UserName = BusObj.getString("NickName");
						mapBean.UserFace = BusObj.getString("UserFace");
						mapBean.ClassId = BusObj.getInt("BanJiId");
						mapBean.FullName = BusObj.getString("FullName");
						// Entries are appended; the list is never cleared, so a second parse would
						// add duplicates.
						mStuBuslist.add(mapBean);
					}
				if (busArray.length() != 0)
					for (i = 0; i < busArray.length(); i++) {
						BusObj = busArray.getJSONObject(i);
						mapBean = new MapEntity();
						mapBean.Type = 1;
						mapBean.IsOnline = BusObj.getBoolean("IsOnline");
						mapBean.LicenceNumber = BusObj
								.getString("LicenceNumber");
						mapBean.VehicleCode = BusObj.getString("VehicleCode");
						mStuBuslist.add(mapBean);
					}

				// Default is the first entry. If the passed user id is positive, the entry with
				// that UserId wins, e.g. [A(5), B(9), bus] with user 9 gives stuIndex 1.
				if (mStuBuslist.size() > 0) {
					MapEntity map = mStuBuslist.get(0);
					if (mCurUser.getUserId() > 0) {
						for (i = 0; i < mStuBuslist.size(); i++) {
							MapEntity bean = mStuBuslist.get(i);
							if (bean.UserId == mCurUser.getUserId()) {
								stuIndex = i;
								map = bean;
								break;
							}
						}
					}

					if (map.VehicleCode == null
							|| map.VehicleCode.equals(null)
							|| map.VehicleCode.equals("null")
							|| map.VehicleCode.equals("<null>"))
						alert("没有关联设备");
					else
						this.getCurPosition(map);
				}
			} else
				alert("加载失败!");
			// Runs whatever Code is returned, so the list UI is built and the dialog dismissed
			// even after a failure code.
			this.setParentStuAndBusUI();
		} catch (Exception e) {
			// A missing key throws here, which can leave mStuBuslist partly filled and the list UI
			// not built.
			e.printStackTrace();
			closeRequestDialog();
		}
	}

	public void getCurPosition(MapEntity model) {
		try {
			// Set before the request so the response check below compares against the newest
			// selection.
			mCurEntity = model;
			String PositionUrl = "";
			// Type 0 queries the student endpoint and anything else the bus endpoint. The "Type"
			// parameter is always sent as "0".
			if (model.Type == 0)
				PositionUrl = "movo/studentPosition";
			else
				PositionUrl = "movo/busposition";
			AsyncHttpClient client = AppApplication.getInstance()
					.getAsynClient();
			RequestParams params = new RequestParams();
			params.put("VehicleCode", model.VehicleCode);
			params.put("Type", "0");
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
					.getAuthToken());
			client.post(this,
					AppConfig.REQUEST_URL + PositionUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							CampusSafeActivity.this.closeRequestDialog();
							// Compares references. The refresh button and timer pass mCurEntity
							// itself, so their responses match unless the user picks another item
							// meanwhile.
							if (model == mCurEntity) // 已选了别的学生或校车时不显示旧结果
								parseMapData(content);

						}

						@Override
						public void onFailure(Throwable error) {
							CampusSafeActivity.this.closeRequestDialog();
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示家长关联的学生和班车列表
	 * */
	private void setParentStuAndBusUI() {
		// Both containers are cleared. With fewer than 4 entries, or fewer than 4 from stuIndex to
		// the end (5 entries, stuIndex 2 gives 3), lycontainercenter is used instead.
		LinearLayout lyContainer = (LinearLayout) findViewById(R.id.lycontainer);
		lyContainer.removeAllViews();
		if (mStuBuslist.size() < 4 || (mStuBuslist.size() - stuIndex) < 4) {
			lyContainer = (LinearLayout) findViewById(R.id.lycontainercenter);
			lyContainer.removeAllViews();
		}
		for (int i = 0; i < mStuBuslist.size(); i++) {
			final MapEntity model = mStuBuslist.get(i);
			final View view = getLayoutInflater().inflate(R.layout.map_entity, null);
			// The id i + 100 lets the click handler find every item view by index to reset its
			// background.
			view.setId(i + 100);
			SmartImageView mItemImg = (SmartImageView) view
					.findViewById(R.id.item_entity_face);
			mItemImg.setPadding(5, 5, 5, 5);
			TextView mItemText = (TextView) view
					.findViewById(R.id.item_entity_name);
			if (model.Type == 0) {
				mItemImg.setImageUrl(model.UserFace,
						R.drawable.mini_avatar, R.drawable.mini_avatar);
				mItemText.setText(model.FullName);
			} else {
				mItemImg.setBackgroundResource(R.drawable.icon_bus);
				mItemText.setText(model.LicenceNumber);
			}
			if (i == stuIndex)
				view.setBackgroundResource(R.drawable.btn_style_red);
			else
				view.setBackgroundResource(R.drawable.transparent);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// When there is no device, only an alert is shown, but the highlight below
					// still moves to the clicked item.
					if (model.VehicleCode == null
							|| model.VehicleCode.equals(null)
							|| model.VehicleCode.equals("null")
							|| model.VehicleCode.equals("<null>"))
						CampusSafeActivity.this.alert("没有关联设备");
					else
						CampusSafeActivity.this.getCurPosition(model);
					// Clears every item's highlight before marking the clicked one, so exactly one
					// item is red.
					for (int i = 0; i < mStuBuslist.size(); i++) {
						CampusSafeActivity.this.findViewById(i + 100)
								.setBackgroundResource(R.drawable.transparent);
					}
					view.setBackgroundResource(R.drawable.btn_style_red);
				}
			});
			lyContainer.addView(view);
		}
		// Dismisses directly without clearing mDialog, so closeRequestDialog may dismiss the same
		// dialog again later.
		mDialog.dismiss();
	}

	/**
	 * 解析地图接口数据
	 * */
	private void parseMapData(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("Code");
			if (code == 0) {
				JSONObject data = new JSONObject(obj.getString("Data"));
				// mCurEntity is the list element, so the item's stored position is updated as
				// well.
				mCurEntity.Longitude = data.getDouble("Longitude");
				mCurEntity.Latitude = data.getDouble("Latitude");
				mCurEntity.Reposttime = data.getString("StrReportTime");
				mCurEntity.Location = data.getString("Location");
				mCurEntity.Precision = data.getInt("Precision");
				mCurEntity.StrLocationType = data.getString("StrLocationType");
				mCurEntity.LocationType = data.getInt("LocationType");
				// A zero in either coordinate is treated as no fix, and the map is left unchanged.
				if (mCurEntity.Longitude == 0 || mCurEntity.Latitude == 0)
					this.alert("没有找到相关数据");
				else {
					moveToPosition();
				}
			} else {
				this.alert("没有找到相关数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移动到地图中央
	 * */
	private void moveToPosition() {
		closeRequestDialog();
		initOverlay();
		TextView mapview_name = (TextView) findViewById(R.id.mapview_name);
		TextView mapview_msg = (TextView) findViewById(R.id.mapview_msg);
		TextView mapview_date = (TextView) findViewById(R.id.mapview_date);
		TextView mapview_fanwei = (TextView) findViewById(R.id.mapview_fanwei);
		mapview_fanwei.setVisibility(View.VISIBLE);
		// Bus entries never assign FullName, so for them this shows whatever MapEntity holds by
		// default.
		mapview_name.setText(mCurEntity.FullName);
		mapview_msg.setText("位置:" + mCurEntity.Location);
		mapview_date.setText("时间:" + mCurEntity.Reposttime);
		String StrFanWei = "定位方式:" + mCurEntity.StrLocationType;
		if (mCurEntity.LocationType == 2) {
			if (mCurEntity.Precision > 0)
				StrFanWei += "(可能存在" + mCurEntity.Precision + "米以内的偏移)";
		}
		mapview_fanwei.setText(StrFanWei);
		Button mapview_btn_refresh = (Button) findViewById(R.id.mapview_btn_refresh);
		Button mapview_btn_history = (Button) findViewById(R.id.mapview_btn_history);
		Button btn_close = (Button) findViewById(R.id.btn_close);
		// History is offered only for students.
		if (mCurEntity.Type == 1)
			mapview_btn_history.setVisibility(View.GONE);
		else
			mapview_btn_history.setVisibility(View.VISIBLE);
		// Listeners are reassigned on each update. The refresh and history handlers read
		// mCurEntity at click time.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mPopView.setVisibility(View.GONE);
			}
		});
		mapview_btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRequestDialog("刷新中...");
				getCurPosition(mCurEntity);
			}
		});
		mapview_btn_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				// Sends the current entity, including its latest position, under the same "obj"
				// key this activity reads.
				bundle.putSerializable("obj", mCurEntity);
				Intent intentHistory = new Intent(CampusSafeActivity.this,
						MapHistoryActivity.class);
				intentHistory.putExtras(bundle);
				startActivity(intentHistory);

			}
		});
	}

	/**
	 * 地图覆盖层
	 * */
	public class MyOverlay extends ItemizedOverlay {

		/**
		 * Every item uses the marker drawable passed here unless setMarker overrides it, as
		 * initOverlay does.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Tapping the marker re-shows the popup at that item's point, after a map tap hid it.
			showPopupOverlay(getItem(index).getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			mPopView.setVisibility(View.GONE);
			// Returning false leaves the tap free for the map's own handling.
			return false;
		}
	}

}
