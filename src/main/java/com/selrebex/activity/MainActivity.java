package com.selrebex.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.selrebex.db.MsgDB;
import com.selrebex.model.BaseAppData;
import com.selrebex.service.AppUpgradeService;
import com.selrebex.service.PollingService;
import com.selrebex.service.PollingUtils;
import com.selrebex.utils.PreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

/** 应用主界面 */
public class MainActivity extends TabActivity {
	TabHost tabHost;

	private RadioButton tab_first;
	private RadioButton tab_second;
	private RadioButton tab_three;
	private RadioButton tab_four;

	public TextView tv_first_msg;
	public TextView tv_second_msg;
	public TextView tv_three_msg;
	public TextView tv_four_msg;

	public int newMsgCount = 0;

	private MsgDB mMsgDB;

	private Thread mThread;
	private static final int MSG_HASNEWVERSION = 0;
	private static final int MSG_NONEWVERSION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BaseAppData.getInstance().getUserInfo() == null) { // 用户信息未载入（如进程重启后），由启动页重新载入
			startActivity(new Intent(this, Appstart.class));
			finish();
			return;
		}
		setContentView(R.layout.main_tab);

		AppApplication.getInstance().exitActivity();
		AppApplication.getInstance().addActivity(this);

		init();
		initTab();

		PreferencesUtils.setBooleanPreference(this, "isFirst", false);
		PollingUtils.startPollingService(this, 10, PollingService.class, "com.selrebex.service.PollingService");

		checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConfig.REFRESH_UNREADMSG_COUNT);
		registerReceiver(SetUnReadMsgCountReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(SetUnReadMsgCountReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();

		PreferencesUtils.setBooleanPreference(this, "talkIsRuning", false);
		PreferencesUtils.setBooleanPreference(this, "mainIsRuning", false);
	}

	private void init() {
		mMsgDB = AppApplication.getInstance().getMsgDB();
		tab_first = (RadioButton) findViewById(R.id.tab_first);
		tab_second = (RadioButton) findViewById(R.id.tab_second);
		tab_three = (RadioButton) findViewById(R.id.tab_three);
		tab_four = (RadioButton) findViewById(R.id.tab_four);

		tv_first_msg = (TextView) findViewById(R.id.tv_first_msg);
		tv_second_msg = (TextView) findViewById(R.id.tv_second_msg);
		tv_three_msg = (TextView) findViewById(R.id.tv_three_msg);
		tv_four_msg = (TextView) findViewById(R.id.tv_four_msg);

		if (BaseAppData.getInstance().getUserInfo() != null && BaseAppData.getInstance().getUserInfo().getUserId() > 0) {
			// 初始化数字提醒消息数量
			newMsgCount = mMsgDB.getTotalUnReadMsgCount();
			AppApplication.getInstance().setUnReadMsgCount(newMsgCount);
		}

		if (newMsgCount != 0) {
			tv_first_msg.setVisibility(View.VISIBLE);
			tv_first_msg.setText(newMsgCount + "");
		}

		tab_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("first");
				setRadioStats(tab_first);
			}
		});

		tab_second.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("second");
				setRadioStats(tab_second);
			}
		});

		tab_three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("three");
				setRadioStats(tab_three);
			}
		});

		tab_four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tabHost.setCurrentTabByTag("four");
				setRadioStats(tab_four);
			}
		});
	}

	private void setRadioStats(RadioButton current) {
		int count = AppApplication.getInstance().getUnReadMsgCount();

		if (count > 0) {
			tv_first_msg.setVisibility(View.VISIBLE);
			tv_first_msg.setText(count + "");
		} else {
			tv_first_msg.setVisibility(View.GONE);
			tv_first_msg.setText("");
		}

		tab_first.setChecked(false);
		tab_second.setChecked(false);
		tab_three.setChecked(false);
		tab_four.setChecked(false);
		
		current.setChecked(true);
	}

	public void updateUnreadCount() {
		int count = AppApplication.getInstance().getUnReadMsgCount();
		if (count > 0) {
			tv_first_msg.setVisibility(View.VISIBLE);
			tv_first_msg.setText(count + "");

			if (count >= 10) {
				tv_first_msg.setBackgroundResource(R.drawable.tab_unread_more);
			} else {
				tv_first_msg.setBackgroundResource(R.drawable.tab_unread_bg);
			}
		} else {
			tv_first_msg.setVisibility(View.GONE);
		}
	}

	private void initTab() {
		tabHost = getTabHost();

		if (BaseAppData.getInstance().getUserInfo().getUserType() == ConstantsConfig.UserType.PAEENT) {
			tab_first.setText("家校互动");
			tab_second.setText("平安校园");
			
			tabHost.addTab(tabHost.newTabSpec("first").setIndicator("first").setContent(new Intent(this, FamilyInteractionActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second").setContent(new Intent(this, CampusSafeActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("three").setIndicator("three").setContent(new Intent(this, ContactsActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("four").setIndicator("four").setContent(new Intent(this, SettingActivity.class)));
		} else if (BaseAppData.getInstance().getUserInfo().getUserType() == ConstantsConfig.UserType.TEACHER) {
			tab_first.setText("新消息");
			tab_second.setText("家校互动");
			tabHost.addTab(tabHost.newTabSpec("first").setIndicator("first").setContent(new Intent(this, TeacherNewMsgActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("second").setIndicator("second").setContent(new Intent(this, TeacherFamilyActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("three").setIndicator("three").setContent(new Intent(this, TeacherContactsActivity.class)));
			tabHost.addTab(tabHost.newTabSpec("four").setIndicator("four").setContent(new Intent(this, SettingActivity.class)));
		}
	}

	private BroadcastReceiver SetUnReadMsgCountReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadCount();
		}
	};

	private void checkVersion() {
		if (mThread == null) {
			mThread = new Thread(runnable);
			mThread.start();
		}
	}

	private void getAppVersionInfo() {
		AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
		client.post(AppConfig.REQUEST_URL + "other/appupdate", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					if (json.getString("Code").equals("0")) {
						JSONObject obj = new JSONObject(json.getString("Data"));
						AppApplication.gLatestVersionCode = Integer.parseInt(obj.getString("Version"));
						AppApplication.gLatestVersionInfo = obj.getString("UpdateInfo");
						AppApplication.gApkDownloadUrl = obj.getString("DownUrl");

						mHandler.obtainMessage(MSG_HASNEWVERSION).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();

					mHandler.obtainMessage(MSG_NONEWVERSION).sendToTarget();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				mHandler.obtainMessage(MSG_NONEWVERSION).sendToTarget();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public void showUpdateVerionDialog() {
		if (AppApplication.gLocalVersionCode < AppApplication.gLatestVersionCode) {
			new AlertDialog.Builder(this).setTitle(R.string.check_new_version).setMessage("新版本")
					.setPositiveButton(R.string.app_upgrade_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 启动更新服务
							Toast toast = Toast.makeText(getApplicationContext(), "下载更新已进入后台", 2000);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							Intent intent = new Intent(MainActivity.this, AppUpgradeService.class);
							intent.putExtra("downloadUrl", AppApplication.gApkDownloadUrl);
							startService(intent);
							finish();
						}
					}).setNegativeButton(R.string.app_upgrade_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							init();
						}
					}).create().show();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getAppVersionInfo();
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HASNEWVERSION:
					showUpdateVerionDialog();
					break;
				default:
					break;
			}
		}
	};
}
