/*
 * Animates page changes of a ViewPager by transforming the two pages on either side of the scroll
 * position. The adapter registers each page through setObjectForPosition. On every scroll frame,
 * onPageScrolled first restores all registered views to neutral, then applies the selected effect
 * to the left and right page with a signed progress value. transform skips positions that have no
 * registered View.
 */
package com.selrebex.utils;

import java.util.HashMap;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** 带切换动画的 ViewPager：滑动时按所选效果变换相邻两页。适配器用 setObjectForPosition 交出每页的 View。 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	/**
	 * Entries are overwritten per position and never removed. Objects that are not Views are
	 * stored but ignored.
	 */
	private final HashMap<Integer, Object> mObjects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjects.put(Integer.valueOf(position), obj);
	}

	private View viewAt(int position) {
		Object o = mObjects.get(Integer.valueOf(position));
		return o instanceof View ? (View) o : null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		// Resetting every view first clears what the previous frame or a previous effect left
		// behind, such as an INVISIBLE flip page or a moved pivot.
		for (Object o : mObjects.values()) {
			if (o instanceof View) {
				reset((View) o);
			}
		}
		// At offset 0 the pages are settled and stay reset. Example: offset 0.3 passes 0.3 to the
		// left page and -0.7 to the right one.
		if (offset > 0 && mEffect != TransitionEffect.Standard) {
			transform(viewAt(position), offset); // 左页：0..1 向左离开
			transform(viewAt(position + 1), offset - 1); // 右页：-1..0 从右进入
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void reset(View v) {
		v.setPivotX(v.getWidth() / 2f);
		v.setPivotY(v.getHeight() / 2f);
		v.setRotation(0);
		v.setRotationX(0);
		v.setRotationY(0);
		v.setScaleX(1);
		v.setScaleY(1);
		v.setTranslationX(0);
		v.setVisibility(VISIBLE);
	}

	/** t：页面离开中间的进度，正为向左，负为向右。 */
	private void transform(View v, float t) {
		if (v == null) {
			return;
		}
		float w = v.getWidth(), h = v.getHeight(), a = Math.abs(t);
		switch (mEffect) {
		case Tablet:
			v.setRotationY(30 * t);
			break;
		case CubeIn:
		case CubeOut:
			// The pivot is the edge shared with the neighbouring page, so the two pages turn about
			// a common edge.
			v.setPivotX(t > 0 ? w : 0);
			v.setRotationY(mEffect == TransitionEffect.CubeOut ? -90 * t : 90 * t);
			break;
		case FlipHorizontal:
		case FlipVertical:
			v.setTranslationX(t * w); // 原地翻转
			if (mEffect == TransitionEffect.FlipHorizontal) {
				v.setRotationY(180 * t);
			} else {
				v.setRotationX(180 * t);
			}
			// Example: at offset 0.3 the left page (|t| 0.3) is shown and the right page (|t| 0.7)
			// is hidden, so only the face nearer the middle is visible.
			v.setVisibility(a < 0.5f ? VISIBLE : INVISIBLE);
			break;
		case Stack:
			if (t > 0) {
				v.setTranslationX(t * w); // 旧页不动，新页盖上来
			}
			break;
		case ZoomIn:
		case ZoomOut:
			// Example: at |t| 0.5, ZoomIn scales to 1.25 and ZoomOut to 0.75; both return to 1
			// when the page is centred.
			float s = mEffect == TransitionEffect.ZoomIn ? 1 + a / 2 : 1 - a / 2;
			v.setScaleX(s);
			v.setScaleY(s);
			break;
		case RotateUp:
		case RotateDown:
			v.setPivotY(mEffect == TransitionEffect.RotateUp ? 0 : h);
			v.setRotation(mEffect == TransitionEffect.RotateUp ? -20 * t : 20 * t);
			break;
		case Accordion:
			// The pivot sits on the edge next to the other page, so each page folds toward its
			// neighbour as it shrinks.
			v.setPivotX(t > 0 ? w : 0);
			v.setScaleX(1 - a);
			break;
		default:
			break;
		}
	}
}
