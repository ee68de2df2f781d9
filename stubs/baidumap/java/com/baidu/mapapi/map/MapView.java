// Stand-in for the Baidu map SDK class MapView: no tiles, no network.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

// A plain frame: child views (popups) are laid out by their gravity; overlays are only kept
public class MapView extends FrameLayout {
	private final MapController mController = new MapController();
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return mController;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public void refresh() {
		// Overlays are never drawn here, while the SDK redraws them.
		invalidate();
	}

	// nothing runs in the background, so there is nothing to pause or resume
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		// Only drops overlays; the SDK also frees its map engine.
		mOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putFloat("map_zoom", mController.mZoom);
		if (mController.mCenter != null) {
			outState.putInt("map_lat", mController.mCenter.getLatitudeE6());
			outState.putInt("map_lng", mController.mCenter.getLongitudeE6());
		}
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null) {
			return;
		}
		if (state.containsKey("map_zoom")) {
			mController.setZoom(state.getFloat("map_zoom"));
		}
		if (state.containsKey("map_lat")) {
			mController.setCenter(new GeoPoint(state.getInt("map_lat"), state.getInt("map_lng")));
		}
	}

	// A FrameLayout.LayoutParams, so the frame keeps it and places the view by its gravity
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int x;
		public int y;
		public GeoPoint point;

		// placed on the screen
		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height, alignment);
			this.x = x;
			this.y = y;
		}

		// anchored to a map point
		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			this(width, height, x, y, alignment);
			this.point = point;
		}
	}
}
