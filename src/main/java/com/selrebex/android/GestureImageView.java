/*
 * Image view that draws through its own Matrix. fitImage resets the matrix to fit and centre
 * whenever the drawable or the view size changes, and records that scale as mFitScale, the lowest
 * allowed zoom. Pinching scales between mFitScale and four times that, and drags translate. After
 * every change, keepInBounds shifts the matrix so the image stays centred or fills its edges.
 */
package com.selrebex.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** 可双指缩放、单指拖动的图片：图片先适应居中，可放大到4倍，拖动时不留出空白边。 */
public class GestureImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private Matrix mMatrix;
	private ScaleGestureDetector mScaleDetector;
	private float mFitScale = 1f;
	private float mLastX, mLastY;
	private int mLastPointers;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMatrix = new Matrix();
		// The MATRIX scale type is needed so ImageView applies the matrix set here.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = currentScale();
						float target = Math.max(mFitScale,
								Math.min(mFitScale * MAX_ZOOM, scale * detector.getScaleFactor()));
						// Turns the clamped target into a relative factor. For example, fit 0.5,
						// current 1.8 and gesture 1.25 give target min(2.0, 2.25) = 2.0, so f is
						// about 1.11.
						float f = target / scale;
						mMatrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
						keepInBounds();
						return true;
					}
				});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** 整张图适应控件并居中。 */
	private void fitImage() {
		Drawable d = getDrawable();
		if (mMatrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return; // 父类构造中调用，或尚无尺寸
		}
		float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The smaller ratio lets the whole image fit. For example, a 2000x1000 image in a
		// 1000x1000 view gets scale 0.5 and a 250 px vertical offset.
		mFitScale = Math.min(getWidth() / dw, getHeight() / dh);
		mMatrix.setScale(mFitScale, mFitScale);
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2, (getHeight() - dh * mFitScale) / 2);
		setImageMatrix(mMatrix);
	}

	private float currentScale() {
		float[] v = new float[9];
		mMatrix.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	/** 图比控件小时居中，比控件大时不露出空白。 */
	private void keepInBounds() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(r);
			mMatrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
		}
		setImageMatrix(mMatrix);
	}

	/**
	 * An extent that fits is centred. Otherwise a gap at the start or end is closed. For example,
	 * with size 1000, start 100 and end 1500, the result is -100.
	 */
	private static float shift(float start, float end, float size) {
		if (end - start <= size) {
			return (size - start - end) / 2;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		int pointers = event.getPointerCount();
		float x = 0, y = 0;
		for (int i = 0; i < pointers; i++) {
			x += event.getX(i) / pointers;
			y += event.getY(i) / pointers;
		}
		// 手指数变化时只更新起点，避免跳动
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == mLastPointers
				&& !mScaleDetector.isInProgress()) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			keepInBounds();
		}
		mLastX = x;
		mLastY = y;
		// Storing -1 makes the next move only reset the start point, because the pointer-up
		// centroid still includes the lifting finger.
		mLastPointers = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? -1 : pointers;
		return true;
	}
}
