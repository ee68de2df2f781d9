// Stand-in for the Baidu map SDK class Graphic: no tiles, no network.
package com.baidu.mapapi.map;

// 图形: a shape with its style
public class Graphic {
	Geometry mGeometry;
	Symbol mSymbol;

	public Graphic(Geometry geometry, Symbol symbol) {
		mGeometry = geometry;
		mSymbol = symbol;
	}
}
