/*
 * Lets a teacher compose and send a homework message, or view one already sent. With no intent
 * extras the screen is in compose mode. It loads the subject list from the server and takes
 * recipients back from a class-selection screen through the shared ConstantsConfig.selectStudents
 * map. Picture, camera and voice attachments are collected in mAttachlist. Sending posts the
 * message together with the first attachment, keeps the returned MsgId in gMsgId, and then
 * AttachMessageHandler uploads the remaining attachments one at a time. With extras the screen
 * only shows the passed Msg and its attachments from the local database.
 */
package com.selrebex.activity.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.adapter.AttachAdapter;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.MapEntity;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;
import com.selrebex.model.SubjectModel;
import com.selrebex.utils.DateUtil;
import com.selrebex.utils.StreamItem;
import com.selrebex.widget.RecordButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class WorkDetailActivity  extends BaseActivity {
	private EditText mWorkContent;
	private TextView tvObject;
	private TextView tvSubject;
	private RelativeLayout relObject;
	private RelativeLayout relSubject;
	private RelativeLayout relAttach;
	private RecordButton myRecordVoiceBtn;
	private StreamItem myStreamItem;
	private TextView mMedia_record;
	private TextView mMedia_img;
	private TextView mMedia_camera;
	private GridView mattachlist;
	private Button mReturn;
	private Button mBtnBack;
	private Button mSave;
	private LinearLayout relOperator;
	private LinearLayout relRecord;
	/**
	 * Filled asynchronously by getSubjectData and read by the subject picker; its order matches
	 * the dialog's item indexes.
	 */
	private List<SubjectModel> subjectList = new ArrayList<SubjectModel>();
	private AttachMessageHandler messageHandler;
	private int mSubjectId;
	private String mSubjectName;
	private int mClassId;
	private String mClassName;
	/**
	 * Comma-separated student ids built in onActivityResult; an empty string means no recipients,
	 * and the save button refuses to send.
	 */
	private String mReceivers="";
	private String mReceiverNames = "";
	/**
	 * Message id returned by the first send; every later UploadMsgAttach call attaches its file to
	 * this id.
	 */
	private int gMsgId;
	/**
	 * Index into mAttachlist of the attachment most recently sent; reset to 0 because the first
	 * attachment travels with the message itself.
	 */
	private int gSendAttachIndex;
	private Msg mMsg;
	/**
	 * Set whenever the intent carries any extras bundle, which puts the screen in read-only view
	 * mode.
	 */
	private boolean isDetail = false;
	private boolean isFromMsg = false;
	private List<MsgAttach> mAttachlist = new ArrayList<MsgAttach>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_workdetail_activity);
		AppApplication.getInstance().addActivity(this);
		Bundle bundle = getIntent().getExtras();
		// If the bundle has no "obj" entry, mMsg stays null, and initView falls back to the
		// compose branch even though isDetail is true.
		if (bundle != null) {
			mMsg = (Msg) bundle.getSerializable("obj");
			isDetail = true;
			isFromMsg = getIntent().getBooleanExtra("IsMsg", false);
		}else{
			// Subjects are only fetched in compose mode, since view mode shows the stored subject
			// name.
			getSubjectData();
		}
		// Called from onCreate, so this is the main looper and handleMessage runs on the UI
		// thread, where it may touch views and call finish.
		Looper looper = Looper.myLooper();
		messageHandler = new AttachMessageHandler(looper);
		// Must run after mMsg and isDetail are set, because it chooses between view and compose
		// layouts.
		initView();
	}

	private void initView() {
		relObject = (RelativeLayout)findViewById(R.id.rel_object);
		relSubject = (RelativeLayout)findViewById(R.id.rel_subject);
		relAttach = (RelativeLayout)findViewById(R.id.rel_attach);
		mWorkContent = (EditText) findViewById(R.id.ed_workcontent);
		tvObject = (TextView) findViewById(R.id.tvObject);
		tvSubject = (TextView) findViewById(R.id.tvSubject);
		relOperator = (LinearLayout) findViewById(R.id.rel_media_type);
		relRecord = (LinearLayout) findViewById(R.id.rl_recorder);
		mattachlist = (GridView) findViewById(R.id.rel_attachlist);
		mMedia_record = (TextView) findViewById(R.id.w_media_record);
		mMedia_img = (TextView) findViewById(R.id.w_media_img);
		mMedia_camera = (TextView) findViewById(R.id.w_media_camera);
		mReturn = (Button) findViewById(R.id.btn_voicekeybd);
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mSave = (Button) findViewById(R.id.btn_save);
		// 录音按钮
		myRecordVoiceBtn = (RecordButton) findViewById(R.id.btn_record);
		// A finished recording is added as a Sound attachment with the recorded file path.
		myRecordVoiceBtn.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				addRecordContent(audioPath);
			}
		});
		mReturn.setOnClickListener(listener);
		mMedia_record.setOnClickListener(listener);
		mMedia_img.setOnClickListener(listener);
		mMedia_camera.setOnClickListener(listener);
		mBtnBack.setOnClickListener(listener);
		relObject.setOnClickListener(listener);
		// View mode hides saving and the attachment toolbar. The object row stays clickable so the
		// recipient list can still be opened.
		if(mMsg != null && isDetail){
			if(isFromMsg){
				relObject.setVisibility(View.GONE);
				relSubject.setVisibility(View.GONE);
			}
			mSave.setVisibility(View.GONE);
			relSubject.setClickable(false);
			tvObject.setText(mMsg.getRefStudents());
			tvSubject.setText(mMsg.getSubjectName());
			mWorkContent.setText(mMsg.getMsgContent());
			relOperator.setVisibility(View.GONE);
			// The stored attachments replace the list only when some exist, so an empty result
			// leaves the original empty list in place.
			List<MsgAttach> dbAttachList = MsgBLL.getMsgAttachList(mMsg.getMsgId());
			if(dbAttachList.size() > 0){
				mAttachlist.clear();
				mAttachlist = dbAttachList;
				InitialAttachAdapter();
			}
		}else{
			// Only compose mode wires the subject picker and the save button.
			relSubject.setOnClickListener(listener);
			mSave.setOnClickListener(listener);
			relOperator.setVisibility(View.VISIBLE);
		}
	}
	private View.OnClickListener  listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           	switch(v.getId()){
        		case R.id.reback_btn:
        			finish();
        		break;
        		case R.id.btn_voicekeybd:
        			relOperator.setVisibility(View.VISIBLE);
    				relRecord.setVisibility(View.GONE);
        		break;
        		// Checks run in a fixed order (recipients, class, subject, content), and the first
        		// failure is shown. The attachment count then picks the plain or the attachment
        		// send path.
        		case R.id.btn_save:
        			if(mReceivers.length() == 0){
        				alert("请选择作业对象");
        			}else if(mClassId == 0){
        				alert("请选择班级");
        			}else if(mSubjectId == 0){
        				alert("请选择作业学科");
        			}else if(mWorkContent.getText().toString().equals("")){
        				alert("请输入作业内容");
        			}else if(mAttachlist.size() == 0){
        				SendWorkMsg();	
        			}else{
        				SendWorkAttachMsg();
        			}
        		break;
        		case R.id.rel_object:
        			// View mode opens the list of users who received the message. Compose mode
        			// opens class and student selection. Both use request code 1.
        			if(mMsg != null && isDetail){
        				Intent intentUser = new Intent(WorkDetailActivity.this, WorkUserListActivity.class);
    					intentUser.putExtra("Id", mMsg.getMsgId());
           				startActivityForResult(intentUser, 1);
        			}else{
        				Intent intentObject = new Intent(WorkDetailActivity.this,SelectClassActivity.class);
        				startActivityForResult(intentObject, 1);
        			}
        		break;
        		case R.id.w_media_record:
        			relOperator.setVisibility(View.GONE);
        			relRecord.setVisibility(View.VISIBLE);
        			break;
        		case R.id.w_media_img:// 图片选择,用于多媒体消息
        			Intent intent = new Intent();
        			intent.setType("image/*");
        			intent.setAction(Intent.ACTION_GET_CONTENT);
        			startActivityForResult(intent, 7);
        			break;
        		case R.id.w_media_camera:// 拍摄
        			// Orientation is unlocked while the camera runs and set back to portrait when
        			// result code 0 arrives.
        			Intent intentCamere = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        			startActivityForResult(intentCamere, 0);
        			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        			break;
        		case R.id.rel_subject:
        			// If the subject request has not finished or failed, subjectList is empty and
        			// the dialog shows no choices.
        			String[] subjects = new String[subjectList.size()] ;
        			for(int i=0; i<subjectList.size(); i++){
        				subjects[i] =  subjectList.get(i).getSubjectName() ;
        			}
        			new AlertDialog.Builder(WorkDetailActivity.this)   
        		    .setTitle("学科")   
        		    .setIcon(android.R.drawable.ic_dialog_info)   
        		    .setSingleChoiceItems(subjects, 0,   
        		      new DialogInterface.OnClickListener() {   
        		       // which indexes subjectList directly, because the item array was built from
        		       // it in the same order.
        		       public void onClick(DialogInterface dialog, int which) {   
        		    	   dialog.dismiss();
        		    	   mSubjectId =subjectList.get(which).getSubjectId();
        		    	   mSubjectName = subjectList.get(which).getSubjectName();
        		    	   tvSubject.setText(subjectList.get(which).getSubjectName());
        		       }
        		      }   
        		    )   
        		    .setNegativeButton("取消", null)   
        		    .show();
        			break;
        	}
        }
    };
	 /** 接收选择通知提醒的发送对象 **/
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, 
			 Intent data) {
	  // Request codes: 0 is the camera, 1 and 10 are class selection, and 7 is the gallery.
	  switch (requestCode) {
	  	case 0:// 获取图片的操作
	  		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
	  		if (resultCode == Activity.RESULT_OK) {
	  			// The camera returns a bitmap in the "data" extra. StreamItem writes it to a file,
	  			// and that path becomes the attachment.
	  			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
	  			myStreamItem = new StreamItem();
	  			myStreamItem.bitmapToFIle(bitmap);
	  			addPicContent(myStreamItem.getPicturePath());
	  			Log.d("picturepath", myStreamItem.getPicturePath());
	  		}
	  		break;
	  	case 1:// 班级选择
	  	case 10:
			// Only the class id and name come from the result intent. The chosen students are read
			// from the static ConstantsConfig.selectStudents map that the selector fills.
			if(data != null){
				mClassId = data.getExtras().getInt("classId");
				mClassName = data.getExtras().getString("className");
				mReceivers = "";
				mReceiverNames = "";
				// Builds the ids with a trailing comma, then trims it. For keys 5 and 8 this gives
				// "5,8," and then "5,8". An empty map leaves "", so saving is refused.
				for (Iterator<Integer> it = ConstantsConfig.selectStudents.keySet().iterator();it.hasNext();){ 
					mReceivers = mReceivers + it.next() + ",";
    			}
				if(mReceivers.length() > 0)
					mReceivers =  mReceivers.substring(0, mReceivers.length()-1);
				if(ConstantsConfig.selectStudentsIsAll){
    				mReceiverNames = "全部同学";
    				tvObject.setText("全部同学");
    			}else{
    				String tempObjs = "";
    				int i = 0;
           			 Collection<MapEntity> values = ConstantsConfig.selectStudents.values();
           	        // The label lists at most two names. For A, B and C it shows "A,B,...", while
           	        // mReceiverNames keeps "A,B,C". A single pick shows "A,...".
           	        for (MapEntity item : values) {
           	        	if(i< 2)
           	        		tempObjs = tempObjs + item.FullName+ ",";
           	        	mReceiverNames = mReceiverNames + item.FullName + ",";
           	        	i++;
           	        }
           	        tvObject.setText(tempObjs + "...");
           	        if(mReceiverNames.length() > 0)
           	        	mReceiverNames =  mReceiverNames.substring(0, mReceiverNames.length()-1);
    			}
			}else{
				// A null result returns early, so super.onActivityResult is not called in that
				// case.
				return;
			}
			break;
	  	case 7:// 选择并获取图片(发图像消息)
	  		if (resultCode == Activity.RESULT_OK) {
	  			// Looks up the file path behind the gallery's content Uri through the DATA column,
	  			// so the upload can read the file directly.
	  			Uri uri = data.getData();  						
	  			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
	  			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	  			cursor.moveToFirst();
	  			Log.d("path", cursor.getString(column));
	  			addPicContent(cursor.getString(column));
	  			cursor.close();
	  		}
	  		break;
	  	default:
	  		break;
	  	}
	  	super.onActivityResult(requestCode, resultCode, data);
	 }
	 
	 /**
	     * 获取学科
	     */
	    public void getSubjectData(){
	    	// The loading dialog is closed by onFinish whatever the outcome. Results are appended,
	    	// not replaced, and this runs once per screen.
	    	showRequestDialog("正在加载数据...");
	    	try {
	    		final AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
	    		RequestParams params = new RequestParams();
	    		params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
	    		client.post(AppConfig.REQUEST_URL + "subject/subjectList", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							// Code 0 means success, and "Data" holds a JSON string that is parsed
							// again to get SubjectList.
							if(obj.getInt("Code") == 0){
								JSONObject jsObject = new JSONObject(obj.getString("Data"));
								JSONArray classArray = jsObject.getJSONArray("SubjectList");
								if(classArray.length() != 0){
									for (int i = 0; i < classArray.length(); i++) {
										JSONObject json = classArray.getJSONObject(i);
										SubjectModel item = new SubjectModel();
										item.setSubjectId(json.getInt("SubjectId"));
										item.setSubjectName(json.getString("SubjectName"));
										subjectList.add(item);
									}
								}
							}else{
								closeRequestDialog();
								alert(obj.getString("Msg"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error) {
						alert(error.getMessage());
						closeRequestDialog();
					}

					@Override
					public void onFinish() {
						closeRequestDialog();
						super.onFinish();
					}
				});	 
			} catch (Exception e) {
				e.printStackTrace();
			}	    	
	    }
	    
	    /**
	     *  发送作业消息
	     */
	    public void SendWorkMsg(){
	    	showRequestDialog("正在发送...");
	    	try {
	    		AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
	    		RequestParams params = new RequestParams();
	    		params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
	    		// Any literal "null" text is removed from the id list before posting.
	    		params.put("Receivers",mReceivers.replace("null", ""));
	    		params.put("BanJiId",mClassId+"");
	    		params.put("SubjectId",mSubjectId+"");
	    		params.put("MsgContent",mWorkContent.getText().toString());
	    		// Used when there are no attachments: a single post creates the message, and
	    		// nothing follows it.
	    		client.post(this,AppConfig.REQUEST_URL + "Msg/SendWorkMsg", params, new AsyncHttpResponseHandler() {
	    			@Override
	    			public void onSuccess(String content) {
	    				try {
	    					JSONObject obj = new JSONObject(content);
	    					JSONObject data = new JSONObject(obj.getString("Data"));
	    					if(obj.getInt("Code") == 0){
	    						int msgId = data.getInt("MsgId");
	    						// Only a positive MsgId counts as created. The recipient rows are
	    						// then stored locally, followed by the message, before the screen
	    						// closes.
	    						if(msgId  > 0){
	    							String refStudents = data.getString("MsgRefStudents");
	    							JSONArray jsArray = data.getJSONArray("RecUserList");
	    							if(jsArray.length() != 0){
	    								for (int j = 0; j < jsArray.length(); j++) {
											JSONObject jsRec = jsArray.getJSONObject(j);
											MsgBLL.parseMsgRecListAndSaveToDB(jsRec);
										}
	    							}
	    							SaveWorkMsg(msgId,refStudents);
	    							alert("您布置的作业已成功发出");
	    							finish();
	    						}else{
	    							closeRequestDialog();
			    					alert("布置失败");
	    						}
	    					}else{
	    						closeRequestDialog();
		    					alert(obj.getString("Msg"));
	    					}
	    				}catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    			}
	    			@Override
	    			public void onFailure(Throwable error) {
	    				alert(error.getMessage());
	    				closeRequestDialog();
	    			}

	    			@Override
	    			public void onFinish() {
	    				closeRequestDialog();
	    				super.onFinish();
	    			}
	    		});
	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    }
	    
	    /**
	     *  发送作业消息,带附件
	     */
	    private void SendWorkAttachMsg(){
	    	gSendAttachIndex = 0;
	    	showRequestDialog("正在发送...");
	    	// One Message is shared by both outcomes: what=1 on success starts the follow-up
	    	// uploads, and what=0 on an exception carries the error text.
	    	final Message message = Message.obtain();
	    	try {
    			final MsgAttach firstAttach =mAttachlist.get(0);
    			// For new attachments attachDownUrl holds the local file path set by addPicContent
    			// or addRecordContent.
    			String uploadPath = firstAttach.attachDownUrl;
    			File file = new File(uploadPath);
            	RequestParams params = new RequestParams();
            	params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
            	try {
        			// A FileNotFoundException is only logged, and the request is still sent.
        			params.put("File",file);
        		} catch (FileNotFoundException e1) {
        			e1.printStackTrace();
        		}
        		params.put("Receivers",mReceivers.replace("null", ""));
        		params.put("BanJiId",mClassId+"");
        		params.put("SubjectId",mSubjectId+"");
        		params.put("MsgContent",mWorkContent.getText().toString());
        		final AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
        		client.post(AppConfig.REQUEST_URL + "Msg/SendWorkMsg", params, new AsyncHttpResponseHandler() {
        			@Override
        			public void onSuccess(String content) {
        				try {
        					JSONObject obj = new JSONObject(content);
        					JSONObject data = new JSONObject(obj.getString("Data"));
        					if(obj.getInt("Code") == 0){
        						// Stored in a field because each later attachment upload must name
        						// this message.
        						gMsgId = data.getInt("MsgId");
        						String refStudents = data.getString("MsgRefStudents");
        						// The server's attachment id and the message id are written back,
        						// so the local attachment row links to the sent message.
        						firstAttach.attachId = data.getInt("AttachId");
        						firstAttach.msgId = gMsgId;
        						MsgBLL.saveMsgAttach(firstAttach);
        						JSONArray jsArray = data.getJSONArray("RecUserList");
    							if(jsArray.length() != 0){
    								for (int j = 0; j < jsArray.length(); j++) {
										JSONObject jsRec = jsArray.getJSONObject(j);
										MsgBLL.parseMsgRecListAndSaveToDB(jsRec);
									}
    							}
        						SaveWorkMsg(gMsgId,refStudents);
        						// With more attachments, the handler raises the index to 1 and
        						// uploads the next one. For three attachments: index 0 is sent
        						// here, then 1 and 2 are uploaded, then 3 is not below 3, so the
        						// screen closes.
        						if(mAttachlist.size() > 1){
       								message.what = 1;
       								messageHandler.sendMessage(message);
        						}else {
	    							alert("您布置的作业已成功发出");
	    							finish();
    							}
        					}else{
        						closeRequestDialog();
    		    				alert("布置作业失败!");
        					}
        				}catch (Exception e) {
        					e.printStackTrace();
        				}
        			}
        			@Override
        			public void onFailure(Throwable error) {
        				alert(error.getMessage());
        				closeRequestDialog();
        			}
        			@Override
        			public void onFinish() {
	    				closeRequestDialog();
	    				super.onFinish();
	    			}
        		});
            } catch (Exception e) {
            	// Reports through the handler so the alert text comes from msg.obj.
            	message.what = 0;
            	message.obj = "发送失败";
            	messageHandler.sendMessage(message);
        		e.printStackTrace();
        	}
	    }
	    
	    /**
	     * 上传附件
	     */
	    private void UploadMsgAttach(final MsgAttach attach){
	    	// Each upload obtains its own Message, because a Message that has already been
	    	// dispatched is not reused.
	    	final Message message = Message.obtain();
	    	try {
    			File file = new File(attach.attachDownUrl);
                RequestParams params = new RequestParams();
                params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
                // Links this file to the message created by SendWorkAttachMsg.
                params.put("MsgId", gMsgId+"");
            	try {
        			params.put("File",file);
        		} catch (FileNotFoundException e1) {
        			e1.printStackTrace();
        		}
        		final AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
        		client.post(AppConfig.REQUEST_URL + "Msg/SendMsgAttach", params, new AsyncHttpResponseHandler() {
        			@Override
    				public void onSuccess(String content) {
    					try {
    						JSONObject obj = new JSONObject(content);
    						JSONObject data = new JSONObject(obj.getString("Data"));
    						if(obj.getInt("Code") == 0){
    							attach.attachId = data.getInt("AttachId");
    							attach.msgId = gMsgId;
    							MsgBLL.saveMsgAttach(attach);
    							// Success stores the attachment locally and tells the handler to
    							// move on to the next index.
    							message.what = 1;
           						messageHandler.sendMessage(message);
    						}else{
    							// A non-zero Code stops the chain here, so any remaining
    							// attachments are not uploaded.
    							closeRequestDialog();
    		    				alert("布置完成!");
    						}
    					}catch (Exception e) {
    						e.printStackTrace();
    					}
    				}
        			@Override
        			public void onFailure(Throwable error) {
        				alert(error.getMessage());
        				closeRequestDialog();
        			}

        			@Override
        			public void onFinish() {
						closeRequestDialog();
						super.onFinish();
					}
        		});
            } catch (Exception e) {
            	message.what = 0;
            	message.obj = "发送失败";
            	messageHandler.sendMessage(message);
        		e.printStackTrace();
        	}
	    }
	    
	    /**
	     * 保存到本地消息数据库
	     */
	    private void SaveWorkMsg(int MsgId,String RefStudents){
	    	// Builds the local copy of the sent homework, marked as sent by the current user and
	    	// already read. The text is read from the input box at save time.
	    	Msg msg = new Msg();
			msg.setMsgId(MsgId);
			msg.setIsMySend(1);
			msg.setIsRead(1);
			msg.setRefStudents(RefStudents);
			msg.setOwnId(BaseAppData.getInstance().getUserInfo().getUserId());
			msg.setMsgType(ConstantsConfig.MsgType.Work);
			msg.setMsgContent(mWorkContent.getText().toString());
			msg.setMsgTime(DateUtil.getCurrentDateTime());
			msg.setClassId(mClassId);
			msg.setClassName(mClassName);
			msg.setSubjectName(mSubjectName);
    		MsgBLL.saveMsg(msg);
	    }
	    
		/**
		 * 获取选择的图片
		 */
		public void addPicContent(String content) {
			// An empty path is ignored. The same path is both the thumbnail and the upload source,
			// for camera and gallery pictures alike.
			if (!content.equals("")) {
				MsgAttach model = new MsgAttach();
				model.attachType = ConstantsConfig.AttachType.Picture;
				model.attachThumnailUrl = content;
				model.attachDownUrl = content;
				mAttachlist.add(model);
				InitialAttachAdapter();
			}
		}
		
		/**
		 * 录音完成后添加录音内容
		 */
		public void addRecordContent(String content) {
			// Same as addPicContent but typed Sound, fed from the record button's
			// finished-recording callback.
			if (!content.equals("")) {
				MsgAttach model = new MsgAttach();
				model.attachType = ConstantsConfig.AttachType.Sound;
				model.attachThumnailUrl = content;
				model.attachDownUrl = content;
				mAttachlist.add(model);
				InitialAttachAdapter();
			}
		}
		
		/**
		 * 初始化适配器
		 */
		public void InitialAttachAdapter(){
			// A new adapter is built over the same list on each call. The attachment row is made
			// visible when the list has items and is never hidden here.
			if(mAttachlist.size() > 0)
				relAttach.setVisibility(View.VISIBLE);
			AttachAdapter adapter = new AttachAdapter(WorkDetailActivity.this,	mAttachlist);
			mattachlist.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	
		/**
		 * Drives the sequential attachment upload. Each what=1 message sends the next attachment,
		 * and any other value shows msg.obj as an alert.
		 */
		class AttachMessageHandler extends Handler {
			
			public AttachMessageHandler(Looper looper) {
				super(looper);
			}

			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					try {
						// The index is advanced before the bounds check, so after the first
						// attachment (index 0) the next upload is index 1. Once the index reaches
						// the list size, the send is complete.
						gSendAttachIndex++;
						if(mAttachlist.size() > gSendAttachIndex)
							UploadMsgAttach(mAttachlist.get(gSendAttachIndex));
						else{
							alert("您布置的作业已成功发出");
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					String result = (String) msg.obj;
					alert(result);
				}
			}
		}
}
