/*
 * Shows the profile of one contact passed in as a serialized User under "obj", then refreshes it
 * from the contact-info endpoint. setShow first lays out the rows and buttons from the incoming
 * user type. getDataInfo then posts the user id, and showList writes the reply back into the same
 * User and fills the fields. The send-message button opens a chat or closes the screen, depending
 * on the "tab" extra. The location button opens a safety screen chosen by the signed-in user's
 * type.
 */
package com.selrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.activity.teacher.StudentSafeActivity;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import com.selrebex.config.AppConfig;
import com.selrebex.config.ConstantsConfig;

public class ContactsInfoActivity extends BaseActivity {
	private Button mBtnBack;//返回
	private Button mBtnSendMsg;//发消息
	private Button mBtnPosition;//安全定位
	
	private RelativeLayout mRelKemu;
	private RelativeLayout mRelBanj;
	private RelativeLayout mRelZhiwu;
	private SmartImageView mInfo_face;//头像
	private TextView mUserName;//用户名
	private TextView mFullName;//姓名
	private TextView mClassName;//班级
	private TextView mSubject;//科目
	private TextView mZhiwu;//职务
	/**
	 * Set from the caller's extras and then updated in place by showList, so the chat and location
	 * screens receive the refreshed object.
	 */
	private User user;
	/**
	 * Read from the "tab" extra, defaulting to 0; it decides whether send-message opens a chat or
	 * closes this screen.
	 */
	private int tab = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_info);
		AppApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// Without extras, user stays null, which setShow and getDataInfo both dereference.
			user = (User) bundle.getSerializable("obj");
		}
		tab = getIntent().getIntExtra("tab", 0);
		initView();
	}
	
	private void initView(){
		mRelKemu = (RelativeLayout)findViewById(R.id.rel_kemu);
		mRelBanj = (RelativeLayout)findViewById(R.id.rel_banji);
		mRelZhiwu = (RelativeLayout)findViewById(R.id.rel_zhiwu);
		mBtnBack = (Button)findViewById(R.id.reback_btn);
		mInfo_face = (SmartImageView)findViewById(R.id.info_face);
		mUserName = (TextView)findViewById(R.id.info_username);
		mFullName = (TextView)findViewById(R.id.info_fullname);
		mClassName = (TextView)findViewById(R.id.mclassname);
		mSubject = (TextView)findViewById(R.id.msubject);
		mZhiwu = (TextView)findViewById(R.id.mzhiwu);
		mBtnSendMsg = (Button)findViewById(R.id.btnSendMsg);
		mBtnPosition = (Button)findViewById(R.id.btnPosition);
		
		mBtnBack.setOnClickListener(listener);
		mBtnSendMsg.setOnClickListener(listener);
		mBtnPosition.setOnClickListener(listener);
		
		// Layout is decided from the incoming type before the request. showList later changes text
		// only, never visibility.
		setShow();
		
		getDataInfo();
	}
	
	private void setShow(){
		// For parents the name gets the 家长 suffix here, and showList keeps it by not overwriting
		// FullName.
		if(user.getUserType()==ConstantsConfig.UserType.PAEENT){
			mFullName.setText(user.getFullName()+"家长");
		}
		if(user.getUserType()==ConstantsConfig.UserType.TEACHER){
			mRelKemu.setVisibility(View.VISIBLE);
			mRelZhiwu.setVisibility(View.VISIBLE);
			mRelBanj.setBackgroundResource(R.drawable.preference_first_item);
		}else{
			mRelKemu.setVisibility(View.GONE);
			mRelZhiwu.setVisibility(View.GONE);
			mRelBanj.setBackgroundResource(R.drawable.preference_single_item);
		}
		
		// The location button is shown only when the viewed contact is a student.
		if(user.getUserType()==ConstantsConfig.UserType.STUDENT)mBtnPosition.setVisibility(View.VISIBLE);
		else mBtnPosition.setVisibility(View.GONE);
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
					
					switch (v.getId()) {
					case R.id.reback_btn:
						ContactsInfoActivity.this.finish();
						break;
					case R.id.btnSendMsg:
						// With tab 0, a chat is opened with this user. With any other value the
						// screen just finishes, returning to whatever started it.
						if(tab==0){
							Bundle bundle = new Bundle();
							bundle.putSerializable("obj", user);
							Intent intent = new Intent(ContactsInfoActivity.this,ChatActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						}
						ContactsInfoActivity.this.finish();
						break;
					case R.id.btnPosition:
						// This branches on the signed-in user's type, not on the viewed contact's
						// type.
						if(BaseAppData.getInstance().getUserInfo().getUserType()==ConstantsConfig.UserType.TEACHER){
							Bundle bundle = new Bundle();
							bundle.putSerializable("obj", user);
							Intent intent = new Intent(ContactsInfoActivity.this,StudentSafeActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						}
						if(BaseAppData.getInstance().getUserInfo().getUserType()==ConstantsConfig.UserType.PAEENT){
							Bundle bundle = new Bundle();
							bundle.putSerializable("obj", user);
							Intent intent = new Intent(ContactsInfoActivity.this,CampusSafeActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							break;
						}
						// Signed-in users of any other type get no action.
						break;
					default:
						break;
					}
		}
	};
	
	
	private void getDataInfo(){
		try {
			AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
			RequestParams params = new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("UserId", user.getUserId()+"");
			client.post(this,AppConfig.REQUEST_URL + "contact/contactuserinfo", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String content) {
					showList(content);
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
	
	private void showList(String ret){
		
		try {
			
			JSONObject obj = new JSONObject(ret);
			// Only Code 0 updates the user; any other code shows the load-failure alert.
			if(obj.getInt("Code")==0){
				JSONObject data = new JSONObject(obj.getString("Data"));
				user.setNickname(data.getString("NickName"));
				user.setUserFace(data.getString("UserFace"));
				user.setUserType(data.getInt("UserType"));
				mInfo_face.setImageUrl(user.getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar);
				mUserName.setText("用户名:"+user.getNickname());
				// For parents, FullName is skipped so the label set by setShow stays.
				if(user.getUserType()!=ConstantsConfig.UserType.PAEENT){
					user.setFullName(data.getString("FullName"));
					mFullName.setText(user.getFullName());
				}
				
				// A class id already carried from the contact list is kept; the server's BanJiId
				// is used only when it is 0.
				if(user.getClassId()==0) user.setClassId(data.getInt("BanJiId"));
				// Removes the text "null" so that a JSON null returned as "null" by getString
				// shows as blank.
				user.setClassName(data.getString("BanJiName").replace("null", ""));
				user.setSubjectName(data.getString("SubjectName").replace("null", ""));
				user.setPosition(data.getString("Position").replace("null", ""));
				
				mClassName.setText(user.getClassName());
				mSubject.setText(user.getSubjectName());
				mZhiwu.setText(user.getPosition());
				
			}else{
				alert("加载失败!");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
