package com.selrebex.android;

public interface FlingAnimationListener {
	public void onMove(float stepX, float stepY);
	public void onComplete();
}
