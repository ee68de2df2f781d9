/*
 * Pull-to-refresh and load-more list built on ListView. In onTouchEvent the header content grows
 * with the finger, and its height is the pull distance; a release past mThreshold calls
 * startRefresh, and the caller ends it with stopRefresh. Loading more starts from a footer click
 * or from onScroll reaching the last row, and ends with stopLoadMore. The list listens to its own
 * scroll events and forwards them to any listener set from outside.
 */
package com.selrebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrebex.activity.R;

/**
 * 下拉刷新、上拉加载的列表。位置0始终是一个头部行(下拉区)，数据行从1开始；
 * 末尾有一个底部行(加载更多)，点击它或滚动到底部时调用 onLoadMore。
 */
public class XListView extends ListView implements OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private View mHeaderContent, mFooterContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	/**
	 * mRefreshing and mLoading block a second start until the matching stop call. mReady means the
	 * header is pulled past the threshold.
	 */
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mLoading, mReady;
	private int mScrollState = SCROLL_STATE_IDLE;
	/**
	 * The value -1 marks that no start point is known, as when a move sequence began without a
	 * DOWN seen here.
	 */
	private float mLastY = -1;
	private final int mThreshold; // 下拉超过此高度松开即刷新

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Example: at density 2 the threshold is 120 pixels of header height.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// Added as not selectable, so a tap on the header does not act as a row click.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// The header starts collapsed, and the footer stays hidden until setPullLoadEnable(true).
		setHeaderHeight(0);
		setPullLoadEnable(false);
		// This calls the superclass directly because the override below only stores an outside
		// listener.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored for forwarding from onScrollStateChanged and onScroll, while the list's own
		// listener stays registered.
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			stopRefresh();
			// Collapses the header even when no refresh was running, which ends a pull in
			// progress.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		// Clears a running load so the footer returns to its idle state.
		mLoading = false;
		mFooterContent.setVisibility(enable ? VISIBLE : GONE);
		mFooterProgress.setVisibility(GONE);
		mFooterHint.setVisibility(VISIBLE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
			setReady(false);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterProgress.setVisibility(GONE);
			mFooterHint.setVisibility(VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setReady(boolean ready) {
		mReady = ready;
		mHeaderArrow.setVisibility(VISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderProgress.setVisibility(GONE);
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	private void startRefresh() {
		mRefreshing = true;
		setHeaderHeight(mThreshold);
		mHeaderArrow.setVisibility(GONE);
		mHeaderProgress.setVisibility(VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(VISIBLE);
		mFooterHint.setVisibility(GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean atTop() {
		// The list is at the top when the first row is the header and is not scrolled off even
		// partly. An empty list also counts as at the top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// Once the header is open it keeps following the finger even when moving up, so
			// dragging back shrinks it.
			if (mPullRefresh && !mRefreshing && atTop() && (headerHeight() > 0 || dy > 0)) {
				// 在顶部下拉：头部随手指拉开(阻尼一半)
				setHeaderHeight(headerHeight() + (int) (dy / 2));
				// Example: with a threshold of 120 pixels, the drag is halved, so the finger must
				// travel more than 240 pixels before a release starts a refresh.
				setReady(headerHeight() > mThreshold);
				// Keeps the list pinned at the header while it grows, and returning true stops the
				// list from scrolling under the drag.
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Reset so that the next gesture measures from its own first point.
			mLastY = -1;
			if (!mRefreshing && headerHeight() > 0) {
				if (mReady && mPullRefresh) {
					// A refresh leaves the header open at the threshold height until stopRefresh
					// collapses it.
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// 这是一次下拉，不是点击行
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Saved so that onScroll can tell scrolling by the user or a fling apart from layout
		// changes, which report IDLE.
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 用户滚动到最后一行(有数据时)即加载更多
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 2
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
