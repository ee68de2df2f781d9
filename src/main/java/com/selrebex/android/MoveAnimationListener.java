package com.selrebex.android;

public interface MoveAnimationListener {
	public void onMove(float stepX, float stepY);
}
