package com.selrebex.android;

public class FlingAnimation implements Animation {
	
	private float velocityX;
	private float velocityY;
	private float factor = 0.95f;
	private float threshold = 10f;
	private FlingAnimationListener listener;
	
	public FlingAnimation() {}

	@Override
	public boolean update(GestureImageView view, long deltaTime) {
		float seconds = deltaTime / 1000f;
		float stepX = velocityX * seconds;
		float stepY = velocityY * seconds;
		velocityX = velocityX * factor;
		velocityY = velocityY * factor;
		boolean stillInMove = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
		if (listener != null) {
			listener.onMove(stepX, stepY);
			if(!stillInMove) {
				listener.onComplete();
			}
		}
		return stillInMove;
	}
	
	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}
	
	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
}
