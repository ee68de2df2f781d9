// Stand-in for the Baidu map SDK class Overlay: no tiles, no network.
package com.baidu.mapapi.map;

// 图层: what MapView.getOverlays() holds
public abstract class Overlay {
}
