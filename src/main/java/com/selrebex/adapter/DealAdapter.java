/*
 * Helper for chat images and voice clips; despite its name, it is not a list adapter.
 * getPictureBmp decodes local images downsampled and caches them by path. onPlayButton toggles
 * playback: it plays a local path at once, plays an earlier download of a URL, or downloads the
 * URL on a worker thread and posts back to the main looper to play it. isPlaying and
 * mPlayingContent are the shared state that stopMyMedia resets, which is how a late download
 * learns it was cancelled.
 */
package com.selrebex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.utils.FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 聊天图片与语音处理（不是列表适配器）：本地图片解码缓存，语音下载与播放。
 */
public class DealAdapter {

	// 左侧行（收到的消息）空闲时显示 right_play_normal，所以播放动画也用 right 系列；右侧行反之
	private static final int[] LEFT_ROW_FRAMES = { R.drawable.right_play_active_1,
			R.drawable.right_play_active_2, R.drawable.right_play_active_3 };
	private static final int[] RIGHT_ROW_FRAMES = { R.drawable.left_play_active_1,
			R.drawable.left_play_active_2, R.drawable.left_play_active_3 };

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Entries are keyed by file path and only added, never removed.
	 */
	private HashMap<String, Bitmap> mBmpCache = new HashMap<String, Bitmap>();
	private MediaPlayer mPlayer;
	private volatile boolean isPlaying = false;
	private String mPlayingContent;

	public DealAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 本地图片文件解码（缩小到约 320 像素内）并缓存；网址或不存在的文件返回 null
	 */
	public Bitmap getPictureBmp(int contentType, String content) {
		if (contentType != ConstantsConfig.Type_Picture || content == null) {
			return null;
		}
		Bitmap bmp = mBmpCache.get(content);
		if (bmp == null && new File(content).isFile()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(content, opts);
			int sample = 1;
			// Doubles the sample size until both sides fit within 320 px. For a 1000x700 image,
			// sample goes 1, 2, 4, giving 250x175. If the bounds cannot be read, the sizes are not
			// positive, so sample stays 1 and a failed decode is not cached.
			while (opts.outWidth / sample > 320 || opts.outHeight / sample > 320) {
				sample *= 2;
			}
			// Uses fresh options so inJustDecodeBounds is off and the real pixels are decoded.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			bmp = BitmapFactory.decodeFile(content, opts);
			if (bmp != null) {
				mBmpCache.put(content, bmp);
			}
		}
		return bmp;
	}

	/**
	 * 播放语音：本地文件直接播放，网址先下载到下载目录；正在播放时再点一下则停止
	 */
	public void onPlayButton(String content) {
		if (isPlaying) {
			stopMyMedia();
			return;
		}
		if (content == null || content.equals("")) {
			return;
		}
		// Set before any playback branch, so a second tap during a download counts as a stop.
		isPlaying = true;
		mPlayingContent = content;
		if (!content.startsWith("http://") && !content.startsWith("https://")) {
			play(content);
			return;
		}
		final String url = content;
		// The file name is the URL-encoded address, so each URL maps to one file and replaying the
		// same clip skips the download.
		final File file = new File(Environment.getExternalStorageDirectory().getPath()
				+ AppApplication.gDownloadPath + "/" + URLEncoder.encode(url));
		if (file.exists()) {
			play(file.getPath());
			return;
		}
		new Thread() {
			public void run() {
				final boolean ok = download(url, file);
				mHandler.post(new Runnable() {
					public void run() {
						// 下载期间被停止或换了别的语音就不再播放
						if (!isPlaying || !url.equals(mPlayingContent)) {
							return;
						}
						if (ok) {
							play(file.getPath());
						} else {
							stopMyMedia();
							Toast.makeText(mContext, "语音下载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String url, File file) {
		try {
			FileUtils.downloadFile(url, file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private void play(String path) {
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Completion resets the state, so the next tap starts playback instead of
					// stopping it.
					stopMyMedia();
				}
			});
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopMyMedia();
			Toast.makeText(mContext, "无法播放该语音", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopMyMedia() {
		isPlaying = false;
		mPlayingContent = null;
		if (mPlayer != null) {
			try {
				// stop throws if the player never became playable, for example when prepare
				// failed; the player is released either way.
				mPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	public boolean getIsPlaying() {
		return isPlaying;
	}

	/** 左侧行（收到的语音）的播放帧，frame 为 0-2 */
	public int getVoiceLeftPlayingId(int frame) {
		// frame % 3 keeps any non-negative counter in range; for example, frame 4 gives the second
		// image.
		return LEFT_ROW_FRAMES[frame % 3];
	}

	/** 右侧行（自己发的语音）的播放帧，frame 为 0-2 */
	public int getVoiceRightPlayingId(int frame) {
		return RIGHT_ROW_FRAMES[frame % 3];
	}
}
