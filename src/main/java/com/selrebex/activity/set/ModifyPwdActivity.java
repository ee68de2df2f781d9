/*
 * Changes the account password. The save button runs savePwd, which requires all three boxes to be
 * filled and the two new entries to match, then shows a progress dialog and calls modifyPwd. That
 * method posts the auth token with the old and new passwords. A zero Code reports success and
 * closes the screen; otherwise the screen shows the server's Msg or the network error.
 */
package com.selrebex.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.model.BaseAppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;

/**
 * 
 * <p>
 * Title: ModifyPwdActivity
 * </p>
 * <p>
 * Description: 修改密码Activity
 * </p>
 */
public class ModifyPwdActivity extends BaseActivity{
	private EditText mCurrentPwd;
	private EditText mNewPwd;
	private EditText mNewPwd2;
	private Button mBtnSave;
	private Button mBtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_account_pwd);
		AppApplication.getInstance().addActivity(this);
		
		initView();
	}
	// 初始化视图组件
	private void initView() {
		mCurrentPwd = (EditText)findViewById(R.id.set_pwd_currentPwd);//当前密码
		mNewPwd = (EditText)findViewById(R.id.set_pwd_newPwd);
		mNewPwd2 = (EditText)findViewById(R.id.set_pwd_newPwd2);
		mBtnSave = (Button)findViewById(R.id.btn_save);
		mBtnBack = (Button)findViewById(R.id.reback_btn);

		mBtnSave.setOnClickListener(listener);
		mBtnBack.setOnClickListener(listener);
	}
	
	// 保存
	private void savePwd(){
		String currentPwd = mCurrentPwd.getText().toString();
		String pwd1 = mNewPwd.getText().toString();
		String pwd2 = mNewPwd2.getText().toString();
		
		// Any empty box returns silently with no message; the two new entries are compared only
		// after this check passes.
		if(currentPwd.equals("") || pwd1.equals("") || pwd2.equals("")){
			return ;
		}
		// A mismatch shows an alert and sends nothing, so no dialog is opened in that case.
		if (!pwd1.equals(pwd2)) {
			alert("两次密码输入不一致");
		}else{
			showRequestDialog("正在提交信息");
			modifyPwd();
		}
	}
	// 修改密码
	public void modifyPwd() {
		try {
			// 获取请求客户端
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			// 封装参数
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			// Values are read from the boxes again instead of from savePwd's locals; only the
			// first new-password box is sent, and savePwd has already matched it against the
			// second.
			params.put("OldPwd",mCurrentPwd.getText().toString());
			params.put("NewPwd",mNewPwd.getText().toString());
			// 获取请求结果
			client.post(AppConfig.REQUEST_URL + "Setting/ChangePwd", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(String result) {
					try {
						// The dialog is closed first, so it is gone even when parsing the body
						// throws; finish runs only for Code 0, leaving the form open for another
						// try after a rejection.
						closeRequestDialog();
						JSONObject obj = new JSONObject(result);
						if (obj.getInt("Code") == 0) {
							alert("密码修改成功");
							finish();
						} else {
							alert(obj.getString("Msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable error) {
					// On a network failure the screen stays open with the entered values still in
					// the boxes.
					alert(error.getMessage());
					closeRequestDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 按钮点击监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reback_btn:
				finish();
				break;
			case R.id.btn_save:
				savePwd();
				break;
			}
		}
	};
}
