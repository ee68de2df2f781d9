/*
 * Each start command asks Api.getMyMsgList for messages newer than the largest stored MsgId, in
 * ascending order. When the "talkIsRuning" preference is set, the results are broadcast to the
 * open chat screen, which saves them itself. Otherwise they are saved as messages and recent
 * conversations here, unread counts are refreshed and a refresh broadcast goes out. A notification
 * is then shown for the last message not sent by the user. mIsPolling allows only one request at a
 * time.
 */
package com.selrebex.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.Appstart;
import com.selrebex.activity.R;
import com.selrebex.activity.set.NewMsgSetActivity;
import com.selrebex.bll.Api;
import com.selrebex.bll.IApiCallBack;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.selrebex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮询新消息：每次启动拉取本地最大 MsgId 之后的消息
 */
public class PollingService extends Service {

	private boolean mIsPolling = false;// 上一次请求未返回时不重复请求

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 进程重启后未登录（用户信息为空）时不拉取
		if (!mIsPolling && BaseAppData.getInstance().getUserInfo() != null) {
			// Set before the request and cleared only in onSuccess or onFailure, so start commands
			// are ignored until one of them runs.
			mIsPolling = true;
			getNewMsg();
		}
		// If the process is killed, the system does not restart the service itself; the next start
		// command resumes polling.
		return START_NOT_STICKY;
	}

	private void getNewMsg() {
		Api.getMyMsgList(new IApiCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String result) {
				mIsPolling = false;
				List<Msg> msgList = MsgBLL.GetMyMsgListFromJson(result);
				// An empty result stops here, with no broadcast and no notification.
				if (msgList.size() > 0) {
					onGetNewMsg(msgList);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mIsPolling = false;
			}
		}, true, MsgBLL.getMaxMsgID(), 0, ConstantsConfig.MsgQuery.New, ConstantsConfig.MsgOrder.Asc, 0, 0);// 新消息，按 MsgId 升序
	}

	private void onGetNewMsg(List<Msg> msgList) {
		// Read on each batch, so the choice follows the chat screen's current state.
		if (PreferencesUtils.getBooleanPreference(this, "talkIsRuning", false)) {
			// 聊天界面打开时交给它处理（它自己保存）
			ArrayList list = new ArrayList();
			list.add(msgList);
			Intent intent = new Intent(AppConfig.NEW_MSG_ACTION);
			// setPackage limits the broadcast to receivers inside this app.
			intent.setPackage(getPackageName());
			intent.putParcelableArrayListExtra("msg", list);
			sendBroadcast(intent);
			// In this branch nothing is saved, counted or notified from here.
			return;
		}
		for (Msg msg : msgList) {
			// Saved in the ascending order received, and each message also updates its
			// conversation row.
			MsgBLL.saveMsg(msg);
			MsgBLL.saveRecentMsg(msg);
		}
		// Recomputed once per batch, after all the saves.
		MsgBLL.notifyMsgTotalUnreadCountChanged();
		Intent refresh = new Intent(AppConfig.REFRESH_MSG_ACTION);
		refresh.setPackage(getPackageName());
		// Tells open screens to reload now that the rows are stored.
		sendBroadcast(refresh);

		// 只提醒别人发来的消息
		Msg last = null;
		// Keeps overwriting, so with ascending order the newest message from someone else wins.
		// For example, [other, other, mine] notifies the second message. Only one notification is
		// shown per batch.
		for (Msg msg : msgList) {
			if (msg.getIsMySend() == 0) {
				last = msg;
			}
		}
		if (last != null) {
			showNotification(last);
		}
	}

	private void showNotification(Msg msg) {
		boolean sound = PreferencesUtils.getBooleanPreference(this, NewMsgSetActivity.KEY_NEW_MSG_SOUND, true);
		boolean shake = PreferencesUtils.getBooleanPreference(this, NewMsgSetActivity.KEY_NEW_MSG_SHAKE, true);
		NotificationManager manager = AppApplication.getInstance().getNotificationManager();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 8.0 以上声音/震动由通知渠道决定，每种组合一个渠道
			String channelId = "newmsg" + (sound ? 1 : 0) + (shake ? 1 : 0);
			NotificationChannel channel = new NotificationChannel(channelId, "新消息提醒",
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!sound) {
				channel.setSound(null, null);
			}
			channel.enableVibration(shake);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(this, channelId);
		} else {
			builder = new Notification.Builder(this);
			// Before 8.0 the same switches map to default-sound and default-vibrate bits on the
			// notification itself.
			builder.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (shake ? Notification.DEFAULT_VIBRATE : 0));
		}

		String content = msg.getMsgContent();
		// Picture and voice messages show a fixed word instead of their raw content.
		if (msg.getContentType() == ConstantsConfig.Type_Picture) {
			content = "图片";
		} else if (msg.getContentType() == ConstantsConfig.Type_Record) {
			content = "声音";
		}
		// 点击通知回到应用
		Intent open = new Intent(this, Appstart.class);
		open.setAction(Intent.ACTION_MAIN);
		open.addCategory(Intent.CATEGORY_LAUNCHER);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message
		// notification.
		PendingIntent pi = PendingIntent.getActivity(this, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// 通知栏（notify_view）：发送人、内容、时间
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notify_view);
		views.setTextViewText(R.id.notify_name, msg.getNickName());
		views.setTextViewText(R.id.notify_msg, content);
		views.setTextViewText(R.id.notify_time, msg.getMsgTime());
		builder.setSmallIcon(R.drawable.ic_launcher).setContent(views)
				.setContentTitle(msg.getNickName())
				.setContentText(content)
				.setTicker(msg.getNickName() + "：" + content)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(pi);
		// A single NOTIFY_ID, so a new batch replaces the previous message notification instead of
		// stacking.
		manager.notify(AppConfig.NOTIFY_ID, builder.build());
	}
}
