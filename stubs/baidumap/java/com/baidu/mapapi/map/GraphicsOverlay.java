// Stand-in for the Baidu map SDK class GraphicsOverlay: no tiles, no network.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

// 几何图形图层: keeps its graphics
public class GraphicsOverlay extends Overlay {
	private final List<Graphic> mGraphics = new ArrayList<Graphic>();
	private MapView mMapView;

	public GraphicsOverlay(MapView mapView) {
		mMapView = mapView;
	}

	// returns the id of the graphic in this overlay
	public long setData(Graphic graphic) {
		// Only stored; the SDK draws it on the map.
		mGraphics.add(graphic);
		return mGraphics.size() - 1;
	}
}
