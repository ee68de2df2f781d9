/*
 * Reports connectivity from the active network's NetworkInfo, fetched through getActiveInfo. Both
 * public methods treat a missing or unconnected network as offline.
 */
package com.selrebex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtils {

	private static final int NETWORN_NONE = 0;
	private static final int NETWORN_MOBILE = 1;
	private static final int NETWORN_WIFI = 2;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated the same as having no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 0 无网络或未知，1 手机网络，2 wifi
	 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return NETWORN_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORN_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NETWORN_MOBILE;
		}
		// Connected networks of other types, such as Ethernet or Bluetooth, also give 0, although
		// isNetworkAvaliable returns true for them.
		return NETWORN_NONE;
	}

	public static boolean isNetworkAvaliable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}
}
