/*
 * Base for chat screens that listen for new-message broadcasts while started and hand each
 * received message list to the subclass's onGetNewMsg. The "talkIsRuning" preference is set on
 * start and cleared on stop. The class also provides a centred toast and a single request dialog
 * that later calls replace.
 */
package com.selrebex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.widget.Toast;

import com.selrebex.config.AppConfig;
import com.selrebex.model.Msg;
import com.selrebex.utils.DialogFactory;
import com.selrebex.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatBaseActivity extends Activity {

	public Dialog mDialog = null;
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with the false written in onStop, so the flag tells whether a chat screen is
		// between onStart and onStop.
		PreferencesUtils.setBooleanPreference(this, "talkIsRuning", true);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConfig.NEW_MSG_ACTION);
		this.registerReceiver(MsgReceiver, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PreferencesUtils.setBooleanPreference(this, "talkIsRuning", false);
		// Registration in onStart and removal here are paired, so the receiver is active only
		// while started.
		this.unregisterReceiver(MsgReceiver);
	}

	// Broadcast接受消息
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The first element of the "msg" extra is taken as the whole message list. A broadcast
			// without it, such as the one close sends, finishes every started chat screen that
			// receives it.
			ArrayList aryList = intent.getParcelableArrayListExtra("msg");
			if (aryList != null && aryList.size() > 0) {
				List<Msg> msgList = (List<Msg>) aryList.get(0);
				onGetNewMsg(msgList);
			} else {
				close();
			}
		}
	};

	/**
	 * 获取消息触发
	 * 
	 * @param msgList
	 */
	public abstract void onGetNewMsg(List<Msg> msgList);
	
	/**
     * 发送广播并关闭界面
     */
    public void close(){
        Intent i = new Intent();
        i.setAction(AppConfig.NEW_MSG_ACTION);
        sendBroadcast(i);
        finish();
    }
    
	public void alert(String msg) {
		final Toast tastMessage = Toast.makeText(
				getApplicationContext(), msg, 1000);
		tastMessage.setGravity(Gravity.CENTER, 0, 0);
		tastMessage.show();
	}
	
	public void showRequestDialog(String title) {
		// Dismissing any earlier dialog keeps only one open, so closeRequestDialog has a single
		// dialog to close.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, title);
		mDialog.show();
	}

	
	public void closeRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
