/*
 * Loads one notice by the msgId passed in the Intent and fills the title, time and content views
 * from the server reply.
 */
package com.selrebex.activity.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.model.BaseAppData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class SchoolNoticeDetailActivity extends BaseActivity
{
	private Button mBtnBack;
	private TextView item_username,item_date,item_content;
	private String title;
	private int msgId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.school_notice_detail);
		AppApplication.getInstance().addActivity(this);
		
		// A missing extra gives msgId 0, which is still sent.
		msgId = getIntent().getIntExtra("msgId", 0);
		title = getIntent().getStringExtra("title");
		
		initView();
		initData();
	}
	
	private void initView()
	{		
		item_username = (TextView)findViewById(R.id.item_username);
		item_date = (TextView)findViewById(R.id.item_date);
		item_content = (TextView)findViewById(R.id.item_content);
		
		mBtnBack = (Button)findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	public void initData()
	{
		try
		{
			AsyncHttpClient httpClient = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			
			// The auth token comes from the shared app data; MsgType is always "0" here.
			params.put("AuthToken",BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("MsgId", ""+msgId);
			params.put("MsgType", "0");
		
			httpClient.post(AppConfig.REQUEST_URL + "Msg/NoticeMsgDetail", params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onStart()
				{
				}

				@Override
				public void onSuccess(String content)
				{
					try
					{
						// A null or empty body and any Code other than 0 leave the views as the
						// layout set them, with no message to the user.
						if(content!=null && !content.equals(""))
						{						
							JSONObject obj = new JSONObject(content);							
							int Code=obj.getInt("Code");
							if(Code == 0)
							{
								// JSONObject.getString returns a nested object as its text, so
								// Data parses whether the server sends it as an object or as a
								// JSON string.
								JSONObject noticeData = new JSONObject(obj.getString("Data"));
								
								// The notice title goes into the item_username view.
								item_username.setText(noticeData.getString("MsgTitle"));
								item_date.setText(noticeData.getString("MsgTime"));
								// A missing key throws at that line, so the views already set keep
								// their values; for example, with no MsgContent the title and time
								// still show.
								item_content.setText(noticeData.getString("MsgContent"));
							}
						}
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable err)
				{
					// Network or HTTP failures are shown through alert with the error's message.
					alert(err.getMessage());
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
