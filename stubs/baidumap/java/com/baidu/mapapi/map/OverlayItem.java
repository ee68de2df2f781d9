// Stand-in for the Baidu map SDK class OverlayItem: no tiles, no network.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

// 标注: a point with a title, a snippet and a marker
public class OverlayItem {
	private GeoPoint mPoint;
	/**
	 * Title, snippet and marker are never read back, unlike the SDK's getters.
	 */
	private String mTitle;
	private String mSnippet;
	private Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}
}
