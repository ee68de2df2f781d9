/*
 * Shows where a vehicle was at a chosen past time on a Baidu map. The MapEntity passed as the
 * "obj" extra supplies the vehicle code and name. The date-time picker opens at start and from the
 * settings button; confirming it posts the time to the studentPosition endpoint. A result with
 * non-zero coordinates is written into mCurEntity, drawn as a single marker, and described in a
 * popup view that sits above the marker. The popup is created once in initMap and is only moved,
 * filled in, shown or hidden after that.
 */
package com.selrebex.activity.map;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.MapEntity;
import com.selrebex.utils.DateUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

public class MapHistoryActivity extends BaseActivity {
	private MapView mMapView = null;

	private OverlayItem mCurItem = null;

	private Drawable mMarket;

	static View mPopView = null;

	private PopupOverlay pop = null;

	private Button btnBack;

	private ImageButton btnSet;

	private MapController mMapController = null;
	private MyOverlay mOverlay = null;
	private MapEntity mCurEntity = new MapEntity();

	private String currentDate;
	private TextView tv_currentdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_history);

		AppApplication.getInstance().addActivity(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Without extras the empty default MapEntity stays, so the request sends its
			// VehicleCode as it stands.
			mCurEntity = (MapEntity) bundle.getSerializable("obj");
		}

		initView();
		initMap();
	}

	private void initView() {
		// Until the picker is confirmed, the request time is this current date-time string.
		currentDate = DateUtil.getCurrentDateTime();
		tv_currentdate = (TextView) findViewById(R.id.tv_currentdate);
		tv_currentdate.setText(currentDate);
		btnBack = (Button) findViewById(R.id.reback_btn);
		btnSet = (ImageButton) findViewById(R.id.img_btn_set);
		btnBack.setOnClickListener(listener);
		btnSet.setOnClickListener(listener);

		// The picker opens as soon as the screen is built, so the first query needs no extra tap.
		getDateAndTime();

	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.mapView);

		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(ConstantsConfig.ZoomLevel);

		mMarket = getResources().getDrawable(R.drawable.icon_gcoding);

		// The popup's vertical offset is minus this height, so with BOTTOM_CENTER its bottom edge
		// sits at the top of the marker.
		markerHeight = mMarket.getIntrinsicHeight();

		// 泡泡view
		mPopView = super.getLayoutInflater().inflate(
				R.layout.map_history_popup, null);
		// The popup is added hidden, with no geographic point yet; showPopupOverlay later anchors
		// it to one.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, 0,
				-markerHeight, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
	}

	public void initOverlay() {

		// Clearing first leaves only one marker on the map per result.
		mMapView.getOverlays().clear();
		mOverlay = new MyOverlay(getResources().getDrawable(
				R.drawable.icon_gcoding), mMapView);

		double lat = mCurEntity.Latitude;
		double lng = mCurEntity.Longitude;

		GeoPoint point = transformToGeoP(lat, lng);
		mMapController.setCenter(point);
		OverlayItem item1 = new OverlayItem(point, "位置", "");
		item1.setMarker(mMarket);
		mOverlay.addItem(item1);
		mMapView.getOverlays().add(mOverlay);
		mMapView.refresh();

		showPopupOverlay(point);

	}

	private int markerHeight;

	public void showPopupOverlay(GeoPoint point) {
		mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, point, 0,
				-markerHeight, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
	}

	private GeoPoint transformToGeoP(double lat, double lng) {
		// Converts degrees to the integer microdegrees GeoPoint takes; 39.915 becomes 39915000,
		// and the cast drops any fraction beyond six places.
		return new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
	}

	/**
	 * mOverlay exists only after initOverlay, so this must follow a loaded position.
	 */
	public void clearOverlay(View view) {
		mOverlay.removeAll();
		mMapView.refresh();

	}

	@Override
	protected void onPause() {
		// The map view gets each lifecycle call before the superclass handles it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 覆盖物处理类
	 */
	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// Tapping the marker moves the popup onto it and consumes the tap.
			showPopupOverlay(getItem(index).getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			mPopView.setVisibility(View.GONE);
			// Tapping empty map hides the popup, and returning false leaves the tap to the map.
			return false;
		}
	}

	/**
	 * 相关系 listener
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.reback_btn:
				finish();
				break;
			case R.id.img_btn_set:
				getDateAndTime();
				break;

			default:
				break;
			}
		}
	};

	private void getDateAndTime() {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		View dateTimeLayout = View.inflate(this, R.layout.datatime_dialog, null);

		final DatePicker datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.time_picker);
		dialogBuilder.setView(dateTimeLayout);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Both pickers start at the current date and time; no listener is attached to date
		// changes.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

		dialogBuilder.setTitle("选择时间");
		// Only the positive button exists, so closing the dialog any other way sends no request.
		dialogBuilder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 初始化一个 StringBuffer 对象，存储日历上所设置的时间
				StringBuffer sb = new StringBuffer();
				// 当月份、日期只有一位数时，补0变成两位数
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				sb.append("  ");
				// Hour and minute are appended unpadded, so 9 and 5 give "9:5", while month and
				// day are padded and the month is shifted from zero-based.
				sb.append(timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute());

				currentDate = sb.toString();
				tv_currentdate.setText(currentDate);
				
				dialog.cancel();
				
				getHistoryData();
			}
		});
		Dialog dialog = dialogBuilder.create();
		dialog.show();

	}
	
	public void getHistoryData() {
		this.showRequestDialog("加载中...");
		try {

			final String method = "movo/studentPosition";
			final AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("VehicleCode", mCurEntity.VehicleCode);
			// Type is fixed at "1", and Time is the display string exactly as shown in
			// tv_currentdate.
			params.put("Type", "1");
			params.put("Time", "" + currentDate);

			String uri = AppConfig.REQUEST_URL + method;
			client.post(this, uri, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					parseHistoryData(content);			
				}

				@Override
				public void onFailure(Throwable error) {
					// Failure shows the error text; onFinish closes the progress dialog again
					// afterwards.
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
	
	private void parseHistoryData(String result) {
		
		try {
			
			JSONObject obj = new JSONObject(result);
			// Code 0 means a reply came back, yet Msg can still report that the period has no
			// data.
			if (obj.getInt("Code") == 0)
			{
				String Msg = obj.getString("Msg");
				if (Msg.equals("没有数据返回"))
				{					
					alert("该时间段内没有数据返回");		
				}
				else
				{
					// Data is read as a string and parsed again; for a nested object, getString
					// returns its JSON text, so both forms parse.
					JSONObject data = new JSONObject(obj.getString("Data"));						
					mCurEntity.Longitude = data.getDouble("Longitude");
					mCurEntity.Latitude = data.getDouble("Latitude");
					mCurEntity.Reposttime = data.getString("StrReportTime");
					mCurEntity.Location =  data.getString("Location");
					
					// The coordinates are overwritten before this check, so a zero result still
					// replaces the stored position.
					if (mCurEntity.Longitude == 0 || mCurEntity.Latitude == 0) {
						alert("没有找到相关数据");
					}
					else {
						moveToPosition();
					}
				}
			}
			else {
				alert(obj.getString("Msg"));
			}
		
		} catch (Exception e) {
			// A missing key or bad JSON is only logged, and the dialog below is still closed.
			e.printStackTrace();
		}	
		
		closeRequestDialog();
	}
	
	
	private void moveToPosition() {
		
		this.closeRequestDialog();
		
		initOverlay();
		// These views live inside mPopView, which is attached to the map in the content tree, so
		// findViewById reaches them.
		TextView mapview_name = (TextView) findViewById(R.id.mapview_name);
		TextView mapview_msg = (TextView) findViewById(R.id.mapview_msg);
		TextView mapview_date = (TextView) findViewById(R.id.mapview_date);

		TextView mapview_fanwei = (TextView) findViewById(R.id.mapview_fanwei);
		mapview_fanwei.setVisibility(View.GONE);

		// The name comes from the entity passed in; the history reply does not update it.
		mapview_name.setText(mCurEntity.FullName);
		mapview_msg.setText(mCurEntity.Location);
		mapview_date.setText(mCurEntity.Reposttime);

		Button btn_close = (Button) findViewById(R.id.btn_close);

		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPopView.setVisibility(View.GONE);
			}
		});

		
	}

}
