/*
 * Holds app-wide state for the whole process: a static self-reference, database helpers, a shared
 * HTTP client, a map engine, version and storage values in static fields, and a table of emoticon
 * codes. onCreate sets them up in a fixed order: databases, environment, local version, emoticon
 * table, and finally the map engine. getInstance returns null until onCreate has run. Activities
 * registered with addActivity are finished together by exit or exitActivity. Changes to the unread
 * count are announced by broadcast.
 */
package com.selrebex.activity;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.selrebex.config.AppConfig;
import com.selrebex.db.MsgAttachDB;
import com.selrebex.db.MsgDB;
import com.selrebex.db.RecentMsgDB;
import com.selrebex.db.WorkEvalRecUserDB;
import com.selrebex.utils.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppApplication extends Application {
	/**
	 * Set in onCreate; getInstance and the static MyGeneralListener both read it, so they rely on
	 * onCreate having run first.
	 */
	private static AppApplication gApp;

	/**
	 * A LinkedHashMap keeps insertion order, so iteration follows initFaceMap from f000 to f109;
	 * each key is a bracketed text code and each value is a drawable resource id.
	 */
	private Map<String, Integer> gFaceMap = new LinkedHashMap<String, Integer>();// 表情列表
	private AsyncHttpClient gAsynClient;

	private RecentMsgDB gRecentDB;
	private MsgAttachDB gAttachDB;
	private MsgDB gMsgDB;
	private WorkEvalRecUserDB gWorkAssessUserDB;
	private int gUnReadMsgCount = 0;
	/**
	 * Read once in initEnv at startup and not refreshed anywhere in this class.
	 */
	public static int gNetWorkState=0;
	private NotificationManager gNotificationManager;
	/**
	 * Filled by addActivity; nothing in this class removes entries, so exit and exitActivity walk
	 * every activity ever added.
	 */
	private List<Activity> activities;
	public static int gLocalVersionCode;
	public static String gVersionName;
	public static int gLatestVersionCode;
	public static String gLatestVersionInfo;
	public static String gApkDownloadUrl=null;
	public static String gAppName;
	/**
	 * A relative path; it is not joined to any storage root here.
	 */
	public static String gDownloadPath;
	/**
	 * Stays null when external storage is not mounted or when mkdirs fails.
	 */
	public static String gSdcardDataDir;

	public static final String BMAP_API_KEY = "YOUR_BMAP_API_KEY";

	@Override
	public void onCreate() {
		gApp = this;
		// Created before the init steps so that addActivity works as soon as any activity starts.
		activities = new ArrayList<Activity>();
		gAsynClient = new AsyncHttpClient();
		initDB();
		initEnv();
		initLocalVersion();
		initFaceMap();
		// Runs last, so a failing map init does not stop the databases, paths, version or
		// emoticons from being set up.
		initMap();
	}

	public void initDB() {
		gMsgDB = new MsgDB(this);
		gRecentDB = new RecentMsgDB(this);
		gWorkAssessUserDB = new WorkEvalRecUserDB(this);
		gNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	BMapManager gBMapManager = null;
	/**
	 * Starts true and is set false only by MyGeneralListener when the permission callback reports
	 * 300.
	 */
	public boolean gBmapKeyRight=true;
	public void initMap() {
		initEngineManager(this);
		// init returns false on failure; a toast is shown, but gBMapManager stays non-null and
		// startup continues.
		boolean isSuccess = gBMapManager.init(AppApplication.BMAP_API_KEY,
				new MyGeneralListener());
		if (!isSuccess) {
			Toast.makeText(gApp.getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public void initEnv(){
		gAppName="乐教云家校互联";
		gDownloadPath="/musiceducloud/download";
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){  
		    File file = new File(Environment.getExternalStorageDirectory().getPath()
		            + "/musiceducloud/config/");
		    // An existing directory is used as is, while a new one is recorded only if mkdirs
		    // reports success.
		    if(!file.exists()){
		    	if(file.mkdirs()){
		    		gSdcardDataDir=file.getAbsolutePath();
		    	}
		    }else{
		    	gSdcardDataDir=file.getAbsolutePath();
		    }
		}
		gNetWorkState = NetworkUtils.getNetworkState(this);
	}
	
	/**
	 * Creates the manager only when none exists, so repeated calls reuse one instance; onTerminate
	 * nulls it, after which a call would build a new one.
	 */
	public void initEngineManager(Context context) {
		if (gBMapManager == null) {
			gBMapManager = new BMapManager(context);
		}
	}

	public Map<String, Integer> getFaceMap() {
		// Returns null instead of an empty map, so callers must null-check; after onCreate the map
		// holds 110 entries.
		if (gFaceMap.isEmpty()) {
			return null;
		} else {
			return gFaceMap;
		}

	}

	public NotificationManager getNotificationManager() {
		if (gNotificationManager == null) {
			gNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return gNotificationManager;
	}

	/**
	 * These synchronized getters create their helper on first use, so concurrent callers share one
	 * instance; the attach helper is created only here, because initDB does not build it.
	 */
	public synchronized RecentMsgDB getRecentDB() {
		if (gRecentDB == null) {
			gRecentDB = new RecentMsgDB(this);
		}
		return gRecentDB;
	}

	public synchronized MsgAttachDB getAttachDB() {
		if (gAttachDB == null) {
			gAttachDB = new MsgAttachDB(this);
		}
		return gAttachDB;
	}

	public synchronized MsgDB getMsgDB() {
		if (gMsgDB == null) {
			gMsgDB = new MsgDB(this);
		}
		return gMsgDB;
	}

	public synchronized WorkEvalRecUserDB getWorkAssessUserDB() {
		if (gWorkAssessUserDB == null) {
			gWorkAssessUserDB = new WorkEvalRecUserDB(this);
		}
		return gWorkAssessUserDB;
	}

	public synchronized AsyncHttpClient getAsynClient() {
		if (null == gAsynClient) {
			gAsynClient = getInstance().getAsynClient();

		}
		return gAsynClient;
	}

	public void exitApp(Context context) {

	}
	public static AppApplication getInstance() {
		return gApp;
	}

	/**
	 * Activity集中管理
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * Finishes every registered activity, then kills the process; System.exit follows as a second
	 * stop.
	 */
	public void exit() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Finishes the activities but leaves the process running and the list unchanged.
	 */
	public void exitActivity() {
		for (Activity activity : activities) {
			if (activity != null) {
				activity.finish();
			}
		}
	}

	public void initLocalVersion() {
		PackageInfo pinfo;
		try {
			// Reads versionCode and versionName from the app's own package; on
			// NameNotFoundException the static fields keep their defaults of 0 and null.
			pinfo = getPackageManager().getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			this.gLocalVersionCode = pinfo.versionCode;
			this.gVersionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public int getUnReadMsgCount() {
		return gUnReadMsgCount;
	}

	public void setUnReadMsgCount(int UnReadMsgCount) {
		// The broadcast carries only the action and no count, so receivers must call
		// getUnReadMsgCount to read the new value.
		this.gUnReadMsgCount = UnReadMsgCount;
		Intent broadCast = new Intent();
		broadCast.setAction(AppConfig.REFRESH_UNREADMSG_COUNT);
		sendBroadcast(broadCast);
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		if (gBMapManager != null) {
			gBMapManager.destroy();
			gBMapManager = null;
		}
		super.onTerminate();
		exit();
	}
	public BMapManager getmBMapMan() {
		return gBMapManager;
	}

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Code 2 shows a network-error toast and code 3 shows a data-error toast; any other code
		 * is ignored.
		 */
		@Override
		public void onGetNetworkState(int iError) {
			// 2: 网络连接错误, 3: 网络数据错误
			if (iError == 2) {
				Toast.makeText(gApp.getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(gApp.getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// 300 is the key-authorization error; besides the toast, it clears gBmapKeyRight so
			// other code can check whether the map key works.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(gApp.getApplicationContext(),
						"请在 DemoApplication.java文件输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				gApp.gBmapKeyRight = false;
			}
		}
	}

	/**
	 * Fills 110 entries, f000 through f109. Keys are case-sensitive, so "[NO]" and "[no]" are
	 * separate entries; a repeated key would replace the value but keep its first position.
	 */
	private void initFaceMap() {
		gFaceMap.put("[呲牙]", R.drawable.f000);
		gFaceMap.put("[调皮]", R.drawable.f001);
		gFaceMap.put("[流汗]", R.drawable.f002);
		gFaceMap.put("[偷笑]", R.drawable.f003);
		gFaceMap.put("[再见]", R.drawable.f004);
		gFaceMap.put("[敲打]", R.drawable.f005);
		gFaceMap.put("[擦汗]", R.drawable.f006);
		gFaceMap.put("[猪头]", R.drawable.f007);
		gFaceMap.put("[玫瑰]", R.drawable.f008);
		gFaceMap.put("[流泪]", R.drawable.f009);
		gFaceMap.put("[大哭]", R.drawable.f010);
		gFaceMap.put("[嘘]", R.drawable.f011);
		gFaceMap.put("[酷]", R.drawable.f012);
		gFaceMap.put("[抓狂]", R.drawable.f013);
		gFaceMap.put("[委屈]", R.drawable.f014);
		gFaceMap.put("[便便]", R.drawable.f015);
		gFaceMap.put("[炸弹]", R.drawable.f016);
		gFaceMap.put("[菜刀]", R.drawable.f017);
		gFaceMap.put("[可爱]", R.drawable.f018);
		gFaceMap.put("[色]", R.drawable.f019);
		gFaceMap.put("[害羞]", R.drawable.f020);
		gFaceMap.put("[得意]", R.drawable.f021);
		gFaceMap.put("[吐]", R.drawable.f022);
		gFaceMap.put("[微笑]", R.drawable.f023);
		gFaceMap.put("[发怒]", R.drawable.f024);
		gFaceMap.put("[尴尬]", R.drawable.f025);
		gFaceMap.put("[惊恐]", R.drawable.f026);
		gFaceMap.put("[冷汗]", R.drawable.f027);
		gFaceMap.put("[爱心]", R.drawable.f028);
		gFaceMap.put("[示爱]", R.drawable.f029);
		gFaceMap.put("[白眼]", R.drawable.f030);
		gFaceMap.put("[傲慢]", R.drawable.f031);
		gFaceMap.put("[难过]", R.drawable.f032);
		gFaceMap.put("[惊讶]", R.drawable.f033);
		gFaceMap.put("[疑问]", R.drawable.f034);
		gFaceMap.put("[睡]", R.drawable.f035);
		gFaceMap.put("[亲亲]", R.drawable.f036);
		gFaceMap.put("[憨笑]", R.drawable.f037);
		gFaceMap.put("[爱情]", R.drawable.f038);
		gFaceMap.put("[衰]", R.drawable.f039);
		gFaceMap.put("[撇嘴]", R.drawable.f040);
		gFaceMap.put("[阴险]", R.drawable.f041);
		gFaceMap.put("[奋斗]", R.drawable.f042);
		gFaceMap.put("[发呆]", R.drawable.f043);
		gFaceMap.put("[右哼哼]", R.drawable.f044);
		gFaceMap.put("[拥抱]", R.drawable.f045);
		gFaceMap.put("[坏笑]", R.drawable.f046);
		gFaceMap.put("[飞吻]", R.drawable.f047);
		gFaceMap.put("[鄙视]", R.drawable.f048);
		gFaceMap.put("[晕]", R.drawable.f049);
		gFaceMap.put("[大兵]", R.drawable.f050);
		gFaceMap.put("[可怜]", R.drawable.f051);
		gFaceMap.put("[强]", R.drawable.f052);
		gFaceMap.put("[弱]", R.drawable.f053);
		gFaceMap.put("[握手]", R.drawable.f054);
		gFaceMap.put("[胜利]", R.drawable.f055);
		gFaceMap.put("[抱拳]", R.drawable.f056);
		gFaceMap.put("[凋谢]", R.drawable.f057);
		gFaceMap.put("[饭]", R.drawable.f058);
		gFaceMap.put("[蛋糕]", R.drawable.f059);
		gFaceMap.put("[西瓜]", R.drawable.f060);
		gFaceMap.put("[啤酒]", R.drawable.f061);
		gFaceMap.put("[飘虫]", R.drawable.f062);
		gFaceMap.put("[勾引]", R.drawable.f063);
		gFaceMap.put("[OK]", R.drawable.f064);
		gFaceMap.put("[爱你]", R.drawable.f065);
		gFaceMap.put("[咖啡]", R.drawable.f066);
		gFaceMap.put("[钱]", R.drawable.f067);
		gFaceMap.put("[月亮]", R.drawable.f068);
		gFaceMap.put("[美女]", R.drawable.f069);
		gFaceMap.put("[刀]", R.drawable.f070);
		gFaceMap.put("[发抖]", R.drawable.f071);
		gFaceMap.put("[差劲]", R.drawable.f072);
		gFaceMap.put("[拳头]", R.drawable.f073);
		gFaceMap.put("[心碎]", R.drawable.f074);
		gFaceMap.put("[太阳]", R.drawable.f075);
		gFaceMap.put("[礼物]", R.drawable.f076);
		gFaceMap.put("[足球]", R.drawable.f077);
		gFaceMap.put("[骷髅]", R.drawable.f078);
		gFaceMap.put("[挥手]", R.drawable.f079);
		gFaceMap.put("[闪电]", R.drawable.f080);
		gFaceMap.put("[饥饿]", R.drawable.f081);
		gFaceMap.put("[困]", R.drawable.f082);
		gFaceMap.put("[咒骂]", R.drawable.f083);
		gFaceMap.put("[折磨]", R.drawable.f084);
		gFaceMap.put("[抠鼻]", R.drawable.f085);
		gFaceMap.put("[鼓掌]", R.drawable.f086);
		gFaceMap.put("[糗大了]", R.drawable.f087);
		gFaceMap.put("[左哼哼]", R.drawable.f088);
		gFaceMap.put("[哈欠]", R.drawable.f089);
		gFaceMap.put("[快哭了]", R.drawable.f090);
		gFaceMap.put("[吓]", R.drawable.f091);
		gFaceMap.put("[篮球]", R.drawable.f092);
		gFaceMap.put("[乒乓球]", R.drawable.f093);
		gFaceMap.put("[NO]", R.drawable.f094);
		gFaceMap.put("[跳跳]", R.drawable.f095);
		gFaceMap.put("[怄火]", R.drawable.f096);
		gFaceMap.put("[转圈]", R.drawable.f097);
		gFaceMap.put("[磕头]", R.drawable.f098);
		gFaceMap.put("[回头]", R.drawable.f099);
		gFaceMap.put("[跳绳]", R.drawable.f100);
		gFaceMap.put("[激动]", R.drawable.f101);
		gFaceMap.put("[街舞]", R.drawable.f102);
		gFaceMap.put("[献吻]", R.drawable.f103);
		gFaceMap.put("[左太极]", R.drawable.f104);
		gFaceMap.put("[右太极]", R.drawable.f105);
		gFaceMap.put("[闭嘴]", R.drawable.f106);
		gFaceMap.put("[睡觉]", R.drawable.f107);
		gFaceMap.put("[no]", R.drawable.f108);
		gFaceMap.put("[问]", R.drawable.f109);
	}
}
