/*
 * Holds app-wide constants: the base request URL, which the system property request.url overrides
 * and a fixed default backs, plus the broadcast action strings and the notification id.
 */
package com.selrebex.config;

public class AppConfig
{
	// 请求地址
	public static final String REQUEST_URL = System.getProperty("request.url", "https://mobileapi.edu-portal.example/");
	// 新消息 action
	public static final String NEW_MSG_ACTION = "com.selrebex.activity.message";
	// 刷新消息对话列表 action
	public static final String REFRESH_MSG_ACTION = "com.selrebex.activity.refreshmain";
	// 更新未读消息数量
	public static final String REFRESH_UNREADMSG_COUNT = "com.selrebex.activity.unreadmsgcount";
	// 通知 action
	public static final String NOTICE_ACTION = "com.selrebex.activity.notice";
	// 返回键 action
	public static final String BACKKEY_ACTION = "com.selrebex.activity.backKey";
	// 通知栏ID
	public static final int NOTIFY_ID = 39321;
}
