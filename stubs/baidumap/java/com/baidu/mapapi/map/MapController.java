// Stand-in for the Baidu map SDK class MapController: no tiles, no network.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	GeoPoint mCenter;
	float mZoom;
	boolean mClickable;

	MapController() {
	}

	public void enableClick(boolean click) {
		mClickable = click;
	}

	public float setZoom(float level) {
		// Stored as given; the SDK clamps it to its zoom range.
		mZoom = level;
		return mZoom;
	}

	public void setCenter(GeoPoint point) {
		mCenter = point;
	}
}
