/*
 * Draws one dot per ViewPager page and fills the current one. It acts as the pager's page-change
 * listener and forwards every callback to an optional outer listener. Until setViewPager is
 * called, count is 0 and nothing is drawn. Only onPageSelected moves the filled dot, so dragging
 * does not change it until a page settles.
 */
package com.selrebex.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 圆点页码：每页一个圆点，当前页实心。它作为 ViewPager 的翻页监听，并把回调转给外部监听。 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrent;
	private final float mRadius;
	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 3dp in pixels; for example, density 2 gives 6px.
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPagePaint.setColor(0xFFCCCCCC);
		mFillPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// Replaces any listener already on the pager; use this view's setOnPageChangeListener to
		// keep getting the events.
		pager.setOnPageChangeListener(this);
		mCurrent = pager.getCurrentItem();
		// The page count can change the width, so the view is measured again as well as redrawn.
		requestLayout();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private int count() {
		// Returns 0 when there is no pager or no adapter, so measuring and drawing an unbound view
		// is harmless.
		return mPager == null || mPager.getAdapter() == null ? 0 : mPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot four radii wide, its diameter plus an equal gap. For example, 5
		// pages at a 6px radius need 120px plus padding; the height is one diameter plus a pixel.
		int w = (int) (getPaddingLeft() + getPaddingRight() + count() * mRadius * 4);
		int h = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + 1);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = count();
		float step = mRadius * 4;
		// Starts at the middle of the first slot of a centred row. For example, width 200, step 24
		// and 5 dots give (200 - 120) / 2 + 12 = 52.
		float x = (getWidth() - step * n) / 2 + step / 2;
		// Centres the dots vertically inside the padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < n; i++) {
			canvas.drawCircle(x + i * step, y, mRadius, i == mCurrent ? mFillPaint : mPagePaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrent = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
