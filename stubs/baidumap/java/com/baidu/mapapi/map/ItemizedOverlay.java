// Stand-in for the Baidu map SDK class ItemizedOverlay: no tiles, no network.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

// Keeps its items; nothing is drawn, so the stand-in never calls onTap itself
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> mItems = new ArrayList<Item>();
	protected Drawable mDefaultMarker;
	protected MapView mMapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		mDefaultMarker = defaultMarker;
		mMapView = mapView;
	}

	// 点击标注
	protected boolean onTap(int index) {
		return false;
	}

	// 点击地图
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	public Item getItem(int index) {
		return mItems.get(index);
	}

	@SuppressWarnings("unchecked")
	public void addItem(OverlayItem item) {
		mItems.add((Item) item);
	}

	public boolean removeAll() {
		mItems.clear();
		return true;
	}
}
