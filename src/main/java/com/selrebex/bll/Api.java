package com.selrebex.bll;

import com.selrebex.activity.AppApplication;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.Msg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class Api {

	/**
	 * 通知服务器，消息列表被改变为已读
	 */
	public static void notifyServerMsgHasRead(final int msgType,final int sendUserId,final int isForPresident) {
		try {
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("MsgType", msgType+"");
			params.put("MsgUserId",sendUserId+"");
			params.put("IsForPresident",isForPresident+"");
			client.post(AppConfig.REQUEST_URL + "Msg/ReadMsg", params, new AsyncHttpResponseHandler(){
				@Override public void onStart() {}
				@Override public void onSuccess(String result) {}
				@Override public void onFailure(Throwable error) {}
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void removeMsg(final Msg msg) {
		try {
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("MsgId", msg.getMsgId() + "");
			params.put("IsMySend", msg.getIsMySend() + "");
			client.post(AppConfig.REQUEST_URL + "Msg/RemoveMsg", params, new AsyncHttpResponseHandler(){
				@Override public void onStart() {}
				@Override public void onSuccess(String result) {
					try {
						JSONObject js = new JSONObject(result);
						int code = js.getInt("Code");
						if(code == 0) {
							//services端删除成功，同时删除本地表里面的消息记录
							MsgBLL.removeMsg(msg.getMsgId());
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override public void onFailure(Throwable error) {}
			});			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void getMyMsgList(final IApiCallBack callback,boolean isGetAllNewMsg,int msgId, int msgType, int msgQuery, int msgQueryOrderBy, int msgUserId,
			int isForPresident) {

		AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
		RequestParams params = new RequestParams();
		params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
		params.put("MsgId", msgId + "");
		//全部拉取新消息时，MsgType不赋值
		if(isGetAllNewMsg == false) {
			params.put("MsgType", msgType + "");
		}
		params.put("MsgQuery", msgQuery + "");
		params.put("MsgQueryOrder", msgQueryOrderBy + "");
		params.put("MsgUserId", msgUserId + "");
		params.put("IsForPresident", isForPresident + "");
		params.put("Page", "1");
		client.post(AppConfig.REQUEST_URL + "msg/MyMsgList", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(String result) {
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable error) {
				callback.onFailure(error);
			}
		});
	}	
}
