package com.selrebex.android;

public interface Animation {
	public boolean update(GestureImageView view, long deltaTime);
}
