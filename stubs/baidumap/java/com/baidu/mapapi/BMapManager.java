// Stand-in for the Baidu map SDK class BMapManager: no tiles, no network.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context mContext;

	public BMapManager(Context context) {
		mContext = context;
	}

	// 授权检查: the stand-in accepts no key, so every key is reported as refused (300)
	public boolean init(String key, MKGeneralListener listener) {
		// Called at once here, while the SDK reports the key check asynchronously.
		if (listener != null) {
			listener.onGetPermissionState(300);
		}
		return true;
	}

	public void destroy() {
		mContext = null;
	}
}
