package com.selrebex.image;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.selrebex.utils.FileUtils;
import com.selrebex.utils.StringUtils;

/** 网络(或本地)图片的加载与缓存：内存缓存 + 应用缓存目录下的文件缓存。 */
public class WebImage {

	/**
	 * The capacity is one eighth of the heap limit in bytes, and sizeOf charges each bitmap its
	 * byte count, so eviction follows memory used rather than entry count.
	 */
	private static final LruCache<String, Bitmap> sMemory = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private static File sDiskDir;

	static void init(Context context) {
		if (sDiskDir == null) {
			sDiskDir = new File(context.getApplicationContext().getCacheDir(), "web_image_cache");
			sDiskDir.mkdirs();
		}
	}

	/** 修改头像后调用：下次 setImageUrl 会重新下载。 */
	public static void removeFromCache(String url) {
		if (url == null) {
			return;
		}
		for (String key : sMemory.snapshot().keySet()) {
			// Matches the full-size key and every "url#WxH" thumbnail key of this address.
			if (key.equals(url) || key.startsWith(url + "#")) {
				sMemory.remove(key);
			}
		}
		if (sDiskDir != null) {
			diskFile(url).delete();
		}
	}

	static Bitmap getCached(String url, int width, int height) {
		return sMemory.get(key(url, width, height));
	}

	/** 在后台线程调用。width/height 大于0时按此尺寸缩小解码。失败返回 null。 */
	static Bitmap load(String url, int width, int height, boolean useCache) {
		try {
			File file;
			boolean remote = url.startsWith("http://") || url.startsWith("https://");
			if (!remote) {
				file = new File(url.startsWith("file://") ? url.substring(7) : url);
			} else {
				file = diskFile(url);
				// A remote file is fetched again when caching is off or the file is missing; local
				// paths are never downloaded or deleted.
				if (!useCache || !file.exists()) {
					FileUtils.downloadFile(url, file);
				}
			}
			Bitmap bitmap = decode(file, width, height);
			if (bitmap == null && remote) {
				file.delete(); // 不是图片，不留缓存
			}
			if (bitmap != null) {
				sMemory.put(key(url, width, height), bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String key(String url, int width, int height) {
		// Example: ("a.jpg", 100, 80) gives "a.jpg#100x80"; a zero or negative side gives plain
		// "a.jpg".
		return width > 0 && height > 0 ? url + "#" + width + "x" + height : url;
	}

	private static File diskFile(String url) {
		// Until init has run, files go to the JVM temp directory.
		File dir = sDiskDir != null ? sDiskDir : new File(System.getProperty("java.io.tmpdir"));
		return new File(dir, StringUtils.EncodeMD5(url));
	}

	private static Bitmap decode(File file, int width, int height) {
		// A missing path or a directory gives null, which load treats as failure.
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		if (width > 0 && height > 0) {
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			int sample = 1;
			// Doubles the sample while halving again still leaves both sides at least the target.
			// Example: 1000x800 to 200x200 goes 1→2 (500x400), 2→4 (250x200), then stops at
			// 125x100, so the image decodes at 250x200.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}
}
