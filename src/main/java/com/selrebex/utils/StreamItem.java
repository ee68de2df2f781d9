/*
 * Saves a bitmap as a JPEG file named by timestamp and remembers its absolute path for
 * getPicturePath.
 */
package com.selrebex.utils;

import android.graphics.Bitmap;

import com.selrebex.config.ConstantsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把拍照得到的图片存成 JPEG 文件（ConstantsConfig.CameraDir 下）
 */
public class StreamItem {

	private String picturePath;

	public boolean bitmapToFIle(Bitmap bitmap) {
		File dir = new File(ConstantsConfig.CameraDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		// This is set before the null check, so after a false return getPicturePath still names a
		// file that may not exist.
		picturePath = file.getAbsolutePath();
		if (bitmap == null) {
			return false;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality is 90 of 100. The result is compress's own success flag, and the stream is
			// closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 最后一次保存的图片的绝对路径
	 */
	public String getPicturePath() {
		return picturePath;
	}
}
