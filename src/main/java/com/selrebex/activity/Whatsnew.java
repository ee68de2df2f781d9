/*
 * A four-page swipe guide. Each page layout is inflated once in onCreate and kept in mViews, and
 * the pager adapter only adds and removes those same views. The dot images in mPages follow the
 * selected page through setCurPage. The start button on the last page opens LoginActivity and
 * finishes this activity, so pressing back does not return to the guide.
 */
package com.selrebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页：四页滑动，最后一页"开始"进入登录
 */
public class Whatsnew extends Activity {

	private ViewPager mViewPager;
	/**
	 * The number of dots must match the number of inflated pages, because setCurPage touches every
	 * dot for each position.
	 */
	private ImageView[] mPages = new ImageView[4];
	private List<View> mViews = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.whatsnew_viewpager);

		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mPages[0] = (ImageView) findViewById(R.id.page0);
		mPages[1] = (ImageView) findViewById(R.id.page1);
		mPages[2] = (ImageView) findViewById(R.id.page2);
		mPages[3] = (ImageView) findViewById(R.id.page3);

		LayoutInflater inflater = LayoutInflater.from(this);
		mViews.add(inflater.inflate(R.layout.whats1, null));
		mViews.add(inflater.inflate(R.layout.whats2, null));
		mViews.add(inflater.inflate(R.layout.whats3, null));
		View lastView = inflater.inflate(R.layout.whats4, null);
		mViews.add(lastView);

		// 最后一页的开始按钮
		lastView.findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Whatsnew.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so a plain identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mViews.get(position));
				return mViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(mViews.get(position));
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurPage(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// onPageSelected only fires on a change, so the first dot has to be highlighted here by
		// hand.
		setCurPage(0);
	}

	// 当前页的圆点高亮
	private void setCurPage(int position) {
		for (int i = 0; i < mPages.length; i++) {
			// For example, position 2 lights the third dot and dims the other three.
			mPages[i].setImageResource(i == position ? R.drawable.page_now : R.drawable.page);
		}
	}
}
