/*
 * Base for the main screen tabs. The refresh receiver is registered in onResume and unregistered
 * in onPause, so onReceivedNewMsg only runs while the tab is in the foreground, and every register
 * has one matching unregister.
 */
package com.selrebex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.selrebex.config.AppConfig;

/**
 * 主界面各标签页的基类：可见时收到 REFRESH_MSG_ACTION 广播就调用 onReceivedNewMsg()
 */
public class MainBaseActivity extends BaseActivity {

	private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceivedNewMsg();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(AppConfig.REFRESH_MSG_ACTION);
		// From Android 13 a runtime receiver must declare whether it is exported. It is marked not
		// exported, so broadcasts from other apps do not reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mRefreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mRefreshReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mRefreshReceiver);
	}

	/**
	 * 有新消息保存后触发，子类重写以刷新列表
	 */
	public void onReceivedNewMsg() {
	}
}
