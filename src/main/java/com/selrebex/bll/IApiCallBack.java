package com.selrebex.bll;

public interface IApiCallBack {
	public void onStart();
	public void onSuccess(String result);
	public void onFailure(Throwable error);
}
