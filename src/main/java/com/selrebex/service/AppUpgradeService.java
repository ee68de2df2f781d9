/*
 * Started service that downloads an APK from the "downloadUrl" extra to external storage on a
 * worker thread. It shows percent progress in an ongoing notification built from a custom layout,
 * then marks the notification done or failed, and opens the package installer on success.
 * mIsDownloading turns repeat start commands into no-ops while a download runs. initNotification
 * must run before showProgress because it creates mManager and mBuilder. The service stops itself
 * at the end, whether or not the download worked.
 */
package com.selrebex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，通知栏显示进度，完成后打开安装界面
 */
public class AppUpgradeService extends Service {
	/**
	 * A single id, so every progress update and the final state replace the same notification.
	 */
	private static final int UPGRADE_NOTIFY_ID = 39322;
	private static final String CHANNEL_ID = "upgrade";

	private NotificationManager mManager;
	private Notification.Builder mBuilder;
	private boolean mIsDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or a missing or empty extra, stops the service without creating any
		// notification.
		final String url = intent == null ? null : intent.getStringExtra("downloadUrl");
		if (url == null || url.equals("")) {
			stopSelf();
		} else if (!mIsDownloading) {
			mIsDownloading = true;
			initNotification();
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = download(url);
					// Cleared before the end handling, so a start command that arrives now begins
					// a new download.
					mIsDownloading = false;
					onDownloadEnd(file);
				}
			}).start();
		}
		return START_NOT_STICKY;
	}

	private void initNotification() {
		mManager = AppApplication.getInstance().getNotificationManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8.0 and later need a channel; low importance keeps the frequent progress
			// updates silent.
			mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新",
					NotificationManager.IMPORTANCE_LOW));
			mBuilder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			mBuilder = new Notification.Builder(this);
		}
		mBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(AppApplication.gAppName).setOngoing(true);
		showProgress("0%", 0, true);
	}

	// 通知栏（app_upgrade_notification）：文字和进度条，下载结束后隐藏进度条
	private void showProgress(String text, int percent, boolean downloading) {
		// Builds new RemoteViews on each call; notify with the same id replaces what is shown.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.app_upgrade_notification);
		views.setTextViewText(R.id.app_upgrade_progresstext, text);
		views.setProgressBar(R.id.app_upgrade_progressbar, 100, percent, false);
		views.setViewVisibility(R.id.app_upgrade_progressblock, downloading ? View.VISIBLE : View.GONE);
		mBuilder.setContent(views);
		mManager.notify(UPGRADE_NOTIFY_ID, mBuilder.build());
	}

	// 下载成功返回文件，失败返回 null
	private File download(String url) {
		HttpURLConnection conn = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + AppApplication.gDownloadPath);
			dir.mkdirs();
			// A fixed file name, so each download overwrites the previous package.
			File file = new File(dir, AppApplication.gAppName + ".apk");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 returns null, which onDownloadEnd reports as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			int total = conn.getContentLength();
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len, count = 0, lastPercent = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				// Multiplies in long so large files cannot overflow: 3,000,000 of 6,000,000 bytes
				// gives 50. An unknown length (-1) keeps percent at 0, so the bar stays empty
				// until the end.
				int percent = total > 0 ? (int) (count * 100L / total) : 0;
				// 进度变化时才更新通知
				if (percent > lastPercent) {
					lastPercent = percent;
					showProgress(percent + "%", percent, true);
				}
			}
			os.close();
			is.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void onDownloadEnd(File file) {
		// Unpins the notification so the user can dismiss it, and a tap clears it.
		mBuilder.setOngoing(false).setAutoCancel(true);
		showProgress(getString(file != null ? R.string.app_upgrade_download_sucess
				: R.string.app_upgrade_download_fail), 100, false);
		if (file != null) {
			// 打开安装界面
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(install);
		}
		// Runs on both outcomes, after the final notification has been posted.
		stopSelf();
	}
}
