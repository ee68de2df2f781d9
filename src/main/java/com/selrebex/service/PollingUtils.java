/*
 * Schedules and cancels a repeating alarm that starts a given service with a given action. Both
 * methods build the PendingIntent the same way, so stop cancels exactly what start registered;
 * alarms match on component and action, not on extras.
 */
package com.selrebex.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时启动服务（轮询）
 */
public class PollingUtils {

	// 开启轮询服务，每 seconds 秒启动一次
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The first run is immediate. ELAPSED_REALTIME does not wake the device, so runs due
		// during sleep wait until it wakes. seconds * 1000L is computed in long, so large
		// intervals do not overflow.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, getPendingIntent(context, cls, action));
	}

	// 停止轮询服务
	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(getPendingIntent(context, cls, action));
	}

	private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Same request code and same intent give the same PendingIntent, and a later start
		// replaces the earlier schedule.
		return PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
