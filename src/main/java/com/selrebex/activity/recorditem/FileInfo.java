/*
 * Creates every project directory listed in ConstantsConfig, but only when external storage is
 * mounted; otherwise it returns silently. Directories that already exist are left alone, and the
 * constructor keeps no state.
 */
package com.selrebex.activity.recorditem;

import android.content.Context;
import android.os.Environment;

import com.selrebex.config.ConstantsConfig;

import java.io.File;

/**
 * 项目文件夹
 */
public class FileInfo {

	public FileInfo(Context context) {
	}

	/**
	 * SD卡已挂载时创建项目各文件夹
	 */
	public void mkProjectDirect() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		String[] dirs = { ConstantsConfig.ProjectDir, ConstantsConfig.CameraDir,
				ConstantsConfig.RecordDir, ConstantsConfig.VideoDir,
				ConstantsConfig.BackUpDir, ConstantsConfig.BackinDir };
		for (String dir : dirs) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
