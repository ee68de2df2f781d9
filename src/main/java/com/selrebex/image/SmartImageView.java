/*
 * Shows an image from a URL or local path on this view. load first asks WebImage for an in-memory
 * bitmap; if there is none, it shows the loading resource, runs WebImage.load on a shared pool and
 * posts the result back to the main thread. mUrl records the latest request, so a result that
 * arrives after the view was given another address is dropped. The constructor calls WebImage.init
 * so that disk files go to the app cache directory.
 */
package com.selrebex.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按 URL(或本地路径)异步加载图片：先显示 loading 图，后台下载并缓存(见 WebImage)，
 * 成功后显示图片，失败或地址为空时显示 fallback 图。
 */
public class SmartImageView extends ImageView {

	/**
	 * Shared by every instance, so at most three loads run at once across all views.
	 */
	private static final ExecutorService sPool = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private String mUrl; // 当前要显示的地址(列表行复用时丢弃旧结果)

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebImage.init(context);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		load(url, fallbackResource, loadingResource, 0, 0, true);
	}

	/** useCache 为 false 时不用缓存，重新下载。 */
	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource,
			boolean useCache) {
		load(url, fallbackResource, loadingResource, 0, 0, useCache);
	}

	/** 按 width x height 缩小解码(缩略图)。 */
	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource,
			int width, int height) {
		load(url, fallbackResource, loadingResource, width, height, true);
	}

	private void load(final String url, final Integer fallback, Integer loading,
			final int width, final int height, final boolean useCache) {
		mUrl = url;
		if (url == null || url.trim().length() == 0) {
			setResource(fallback);
			return;
		}
		// Cache lookups use the same width and height as the later load, so a thumbnail request
		// only hits the matching thumbnail entry.
		Bitmap cached = useCache ? WebImage.getCached(url, width, height) : null;
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		setResource(loading);
		sPool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = WebImage.load(url, width, height, useCache);
				sHandler.post(new Runnable() {
					public void run() {
						// If the view was rebound to another address while this load ran, both the
						// bitmap and the fallback are discarded here.
						if (!url.equals(mUrl)) {
							return;
						}
						if (bitmap != null) {
							setImageBitmap(bitmap);
						} else {
							setResource(fallback);
						}
					}
				});
			}
		});
	}

	/**
	 * Null leaves the current drawable untouched, so passing a null loading resource keeps the old
	 * image on screen during the download.
	 */
	private void setResource(Integer res) {
		if (res != null) {
			setImageResource(res);
		}
	}
}
