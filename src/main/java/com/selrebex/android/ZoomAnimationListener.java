package com.selrebex.android;

public interface ZoomAnimationListener {
	public void onZoom(float scale, float pivotX, float pivotY);
	public void onComplete();
}
