/*
 * Pager adapter over prebuilt page views. Each time a page is instantiated, its view is added to
 * the container and registered with the JazzyViewPager through setObjectForPosition. On destroy,
 * the given object is removed. The view itself serves as the page key.
 */
package com.selrebex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selrebex.utils.JazzyViewPager;

import java.util.List;

/**
 * 表情翻页：每页一个现成的视图（表情网格）
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> mViews;
	private JazzyViewPager mPager;

	public FacePageAdeapter(List<View> views, JazzyViewPager pager) {
		mViews = views;
		mPager = pager;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		container.addView(view);
		mPager.setObjectForPosition(view, position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
