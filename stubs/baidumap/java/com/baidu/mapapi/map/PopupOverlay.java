// Stand-in for the Baidu map SDK class PopupOverlay: no tiles, no network.
package com.baidu.mapapi.map;

// only named as a field type; the screens use a popup view inside MapView instead
public class PopupOverlay extends Overlay {
}
