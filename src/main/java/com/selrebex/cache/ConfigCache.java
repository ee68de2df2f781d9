/*
 * Stores server replies as text files in the directory AppApplication.gSdcardDataDir, one file per
 * URL with its name made by StringUtils.replaceUrlWithPlus, and reads them back. setUrlCache
 * writes only replies whose JSON Code is 0. getUrlCache returns a file only while its age suits
 * AppApplication.gNetWorkState, while getCacheContent returns it whatever its age. The readers
 * return null rather than throwing when the file is missing or cannot be read.
 */
package com.selrebex.cache;

import android.os.Environment;
import android.util.Log;

import com.selrebex.activity.AppApplication;
import com.selrebex.utils.FileUtils;
import com.selrebex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

public class ConfigCache
{

	private static final String TAG = ConfigCache.class.getName();
	// 缓存有效时间 默认24小时
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 24 * 60 * 60 * 1000;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which fits in an int; both limits are equal,
	 * so network states 1 and 2 expire files alike.
	 */
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 24 * 60 * 60 * 1000;

	/**
	 * 通过URL取得缓存的内容
	 * 
	 * @param url
	 * @return
	 */
	public static String getUrlCache(String url)
	{
		if (url == null)
			return null;
		File f = new File(AppApplication.gSdcardDataDir + "/" + StringUtils.replaceUrlWithPlus(url));
		if (f.exists() && f.isFile())
		{
			long lastModTime = f.lastModified();
			long now = System.currentTimeMillis();
			// Age in ms. For example, a file written 25 hours ago gives 90,000,000, which is over
			// 86,400,000, so states 1 and 2 return null.
			long lastTime = now - lastModTime;
			// 网络状态不为0且文件修改时间晚于当前时间时，不使用缓存
			if (AppApplication.gNetWorkState != 0
					&& lastTime < 0)
				return null;
			// State 0 skips every age check, so a file of any age is served. States other than 0,
			// 1 and 2 face only the future-time check above.
			if (AppApplication.gNetWorkState == 1
					&& lastTime > CONFIG_CACHE_MOBILE_TIMEOUT)
				return null;
			if (AppApplication.gNetWorkState == 2
					&& lastTime > CONFIG_CACHE_WIFI_TIMEOUT)
				return null;
			try
			{
				// A read failure falls through to the final return null.
				return FileUtils.readTextFile(f);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * 缓存内容到URL地址
	 * 
	 * @param url
	 * @param content
	 */
	public static void setUrlCache(String content, String url)
	{
		if (AppApplication.gSdcardDataDir == null)
			return;
		// 只缓存成功的回复（Code 为 0）：出错或读不懂的回复不留，下次重新请求
		try {
			// A non-JSON body throws from the constructor, and a missing or non-integer Code
			// throws from getInt; both leave without writing.
			if (new JSONObject(content).getInt("Code") != 0)
				return;
		} catch (JSONException e) {
			return;
		}
		File sdcardDataDir = new File(AppApplication.gSdcardDataDir);
		if (!sdcardDataDir.exists())
		{
			// The directory is created only when external storage is mounted; otherwise the write
			// below is still tried.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//如果已挂载SDCard
			sdcardDataDir.mkdirs();
			}
		}

		File f = new File(AppApplication.gSdcardDataDir + "/" + StringUtils.replaceUrlWithPlus(url));
		try
		{
			FileUtils.writeTextFile(f, content);
		} catch (IOException e)
		{
			Log.d(TAG, "write " + f.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		}
	}

	/**
	 * 通过file name 取得缓存的内容
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getCacheContent(String fileName)
	{
		if (fileName == null)
			return null;
		// Same file mapping as getUrlCache, but with no age or network check.
		File f = new File(AppApplication.gSdcardDataDir + "/" + StringUtils.replaceUrlWithPlus(fileName));
		if (f.exists() && f.isFile())
		{
			try
			{
				return FileUtils.readTextFile(f);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}
}
