/*
 * Sends user feedback. The save button checks that the text box is not empty, shows a progress
 * dialog and calls feedback, which posts the auth token and the text to the feedback endpoint. The
 * response handler shows a thank-you message, the server's Msg, or the error text on failure, and
 * closes the dialog after either callback.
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
 * Title: FeedBackActivity
 * </p>
 * <p>
 * Description:意见反馈
 * </p>
 */
public class FeedBackActivity extends BaseActivity{
	private EditText txt_feedback;
	private Button btn_save, btnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_feedback);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		txt_feedback = (EditText) findViewById(R.id.txt_feedback);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(listener);
		btnBack = (Button) findViewById(R.id.reback_btn);
		btnBack.setOnClickListener(listener);
	}

	// 意见反馈
	public void feedback() {
		try {
			// 获取请求客户端
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			// 封装参数
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			// The text is read from the box again here instead of being passed in, so it is
			// whatever the box holds when the request is built.
			params.put("Content", txt_feedback.getText().toString());
			// 获取请求结果
			client.post(AppConfig.REQUEST_URL + "Other/Feedback", params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					
				}

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						// A Code of 0 means the feedback was accepted; any other code shows the
						// server's Msg. A malformed body is only logged, and the dialog still
						// closes below.
						if (obj.getInt("Code") == 0) {
							alert("您的反馈已收到，谢谢使用");

						} else {
							alert(obj.getString("Msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeRequestDialog();
				}

				@Override
				public void onFailure(Throwable error) {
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
				// Empty input does nothing, with no dialog and no request; text made only of
				// spaces still counts as content and is sent.
				if (txt_feedback.getText().toString() != null && !txt_feedback.getText().toString().equals("")) {
					showRequestDialog("正在提交反馈...");
					// 提交反馈
					feedback();
				}
				break;
			}
		}
	};
}
