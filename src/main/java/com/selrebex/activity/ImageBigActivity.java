/*
 * Shows one picture full screen, taken from the "path" extra. A local path is decoded on the main
 * thread in onCreate. A path starting with "http" is fetched by runnable on a background thread,
 * which stores mBitmap and posts an empty message so that handler calls showImage on the main
 * thread. showImage is the one place that either displays mBitmap or reports a failure.
 */
package com.selrebex.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selrebex.android.GestureImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 查看大图：extra "path" 为本地文件路径或 http 地址
 */
public class ImageBigActivity extends BaseActivity {

	private GestureImageView mImageView;
	private Button mBtnBack;
	private String mPath;
	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebig);
		mImageView = (GestureImageView) findViewById(R.id.dmImageView);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPath = getIntent().getStringExtra("path");
		if (mPath == null) {
			alert("图片不存在");
		} else if (mPath.startsWith("http")) {
			// 网络图片在线程中下载
			new Thread(runnable).start();
		} else {
			mBitmap = BitmapFactory.decodeFile(mPath);
			showImage();
		}
	}

	private void showImage() {
		if (mBitmap != null) {
			mImageView.setImageBitmap(mBitmap);
		} else {
			alert("图片加载失败");
		}
	}

	/**
	 * Any failure, such as a bad URL, a 5 s connect timeout, a 10 s read timeout or undecodable
	 * data, prints the stack trace and returns null. showImage then treats that null as a load
	 * failure.
	 */
	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);// 设置超时
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the activity is already finishing when the download returns, nothing is shown.
			if (!isFinishing()) {
				showImage();
			}
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mBitmap = getBitmapFromUrl(mPath);
			handler.sendMessage(Message.obtain());
		}
	};
}
