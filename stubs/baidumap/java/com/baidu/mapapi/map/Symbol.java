// Stand-in for the Baidu map SDK class Symbol: no tiles, no network.
package com.baidu.mapapi.map;

// 样式: surface colour, fill status (1 filled) and line width
public class Symbol {
	Color mSurfaceColor;
	int mSurfaceStatus;
	int mLineWidth;

	public Symbol() {
	}

	public void setSurface(Color color, int status, int lineWidth) {
		mSurfaceColor = color;
		mSurfaceStatus = status;
		mLineWidth = lineWidth;
	}

	public class Color {
		public int red;
		public int green;
		public int blue;
		public int alpha;

		public Color() {
		}
	}
}
