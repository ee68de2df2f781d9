// Stand-in for the Baidu map SDK class Geometry: no tiles, no network.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

// 几何形状: only a circle is used
public class Geometry {
	GeoPoint mCenter;
	int mRadius;

	public Geometry() {
	}

	// radius in metres
	public void setCircle(GeoPoint center, int radius) {
		mCenter = center;
		mRadius = radius;
	}
}
