/*
 * Lets a teacher compose and send an evaluation message with optional picture and sound
 * attachments. If the launching intent carries a serialized Msg, it shows that message read-only
 * instead. Receivers come back from a selection screen through the shared
 * ConstantsConfig.selectStudents map. Attachments collect in mAttachlist from the gallery, the
 * camera or RecordButton. Saving posts the text, plus the first attachment if there is one, to
 * Msg/SendEvalMsg; the MsgId the server returns is then used to upload the remaining attachments
 * one at a time, chained through AttachMessageHandler, with each accepted item written to the
 * local store through MsgBLL.
 */
package com.selrebex.activity.teacher;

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

public class AssessDetailActivity extends BaseActivity{
	private GridView mattachlist;
	/**
	 * Pending attachments in send order: element 0 travels with the message itself and later
	 * elements go through UploadMsgAttach. In detail mode this reference is replaced by the list
	 * loaded from MsgBLL.
	 */
	private List<MsgAttach> mAttachlist = new ArrayList<MsgAttach>();
	//媒体多媒体：图片、拍照、录音
	private TextView mMedia_img;
	private TextView mMedia_camera;
	private TextView mMedia_record;
	//返回
    private Button mBtnBack;
    //录音
    private RecordButton myRecordVoiceBtn;
	private StreamItem myStreamItem;
	/**
	 * Created in onCreate with the current looper, so the upload chain and its alerts and finish()
	 * run on the thread that owns the views.
	 */
	private AttachMessageHandler messageHandler;
	/**
	 * Comma-separated keys of the selected students; it stays empty until a selection result
	 * arrives, and save refuses to send while it is empty.
	 */
	private String mReceivers="";
	private String mReceiverNames="";
	/**
	 * Zero means no class has been chosen yet; the save check relies on this default.
	 */
	private int mClassId;
	private String mClassName;
	/**
	 * Set whenever the intent has any extras at all, even without "obj", so initView also requires
	 * mMsg to be non-null before entering detail mode.
	 */
	private boolean isDetail=false;
	//是否来自消息
  	private boolean isFromMsg = false;
	//评价对象
	private RelativeLayout relObject;	
	//转换布局
	private Button mSave;
	private Button mReturn;
	private LinearLayout relOperator;
	private LinearLayout relRecord;
	//附件
	private RelativeLayout relAttach;
	//对象
	private TextView tvObject;
	//内容：文字、附件
	private EditText mWorkContent;
	//获取消息对象
	private Msg mMsg;
	/**
	 * Index of the attachment most recently uploaded; SendAssessAttachMsg resets it to 0 and the
	 * handler increments it before each follow-up upload.
	 */
	private int gSendAttachIndex;
	/**
	 * MsgId returned by the first send; every later UploadMsgAttach posts it so the server can
	 * join the file to that same message.
	 */
	private int gMsgId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_assessdetail_activity);	
		AppApplication.getInstance().addActivity(this);
		Looper looper= Looper.myLooper();
		messageHandler = new AttachMessageHandler(looper);
		// Extras must be read before initView, because initView chooses between detail and compose
		// mode from mMsg and isDetail.
		Bundle bundle = getIntent().getExtras();
    	if(bundle != null){
    		mMsg= (Msg)bundle.getSerializable("obj");
    		isDetail=true;
    		isFromMsg = getIntent().getBooleanExtra("IsMsg", false);
    	}
    	initView();
	}
	
    /**
     * Binds the views and shared click listener, then picks a mode: detail mode fills in the
     * stored text and receivers and hides saving and the media bar, while compose mode wires the
     * save button and shows the media bar.
     */
    private void initView() {
        relObject=(RelativeLayout)findViewById(R.id.rel_object);
        relAttach=(RelativeLayout)findViewById(R.id.rel_attach);
        mWorkContent = (EditText)findViewById(R.id.ed_workcontent);
        tvObject = (TextView)findViewById(R.id.tvObject);
        mBtnBack=(Button)findViewById(R.id.reback_btn);//返回
        mSave = (Button)findViewById(R.id.btn_save);
        mReturn = (Button)findViewById(R.id.btn_voicekeybd);
        relOperator = (LinearLayout)findViewById(R.id.rel_media_type);
        relRecord = (LinearLayout)findViewById(R.id.rl_recorder);
        mattachlist = (GridView)findViewById(R.id.rel_attachlist);
        mMedia_record = (TextView)findViewById(R.id.w_media_record);
        mMedia_img = (TextView)findViewById(R.id.w_media_img);
        mMedia_camera = (TextView)findViewById(R.id.w_media_camera);
        myRecordVoiceBtn = (RecordButton)findViewById(R.id.btn_record);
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
        if(mMsg!=null&&isDetail)
        {
        	if(isFromMsg){
        		relObject.setVisibility(RelativeLayout.GONE);
        	}
        	// The save button gets no listener in this branch, so even if it were shown it would
        	// do nothing.
        	mSave.setVisibility(RelativeLayout.GONE);
        	tvObject.setText(mMsg.getRefStudents());
        	mWorkContent.setText(mMsg.getMsgContent());
        	relOperator.setVisibility(RelativeLayout.GONE);
        	// If the stored message has no attachments, mAttachlist stays empty and the attachment
        	// area is never made visible.
        	List<MsgAttach> dbAttachList=MsgBLL.getMsgAttachList(mMsg.getMsgId());
        	if(dbAttachList.size()>0)
    		{
        		mAttachlist.clear();
        		// The list is replaced by reference rather than copied, so the adapter built next
        		// works on the list MsgBLL returned.
        		mAttachlist=dbAttachList;
        		InitialAttachAdapter();
    		}
        }
        else
        {
        	mSave.setOnClickListener(listener);
        	relOperator.setVisibility(LinearLayout.VISIBLE);
        }
        
    }
    /**
     * 操作处理
     */
    private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every clickable view and dispatches on the view id.
			switch(v.getId()){
				case R.id.reback_btn:
					finish();
					break;
				case R.id.btn_voicekeybd:
					relOperator.setVisibility(LinearLayout.VISIBLE);
					relRecord.setVisibility(LinearLayout.GONE);
					break;
				case R.id.btn_save:
					// Checks run in order (receivers, then class, then text), and only the first
					// failure is alerted. With no attachments a single text request is sent;
					// otherwise the attachment chain starts.
					if(mReceivers.length()==0)
						alert("\u8bf7\u9009\u62e9\u8bc4\u4ef7\u5bf9\u8c61");
					else if(mClassId==0)
						alert("\u8bf7\u9009\u62e9\u73ed\u7ea7");
					else if(mWorkContent.getText().toString().equals(""))
						alert("\u8bf7\u8f93\u5165\u8bc4\u4ef7\u5185\u5bb9");
					else if(mAttachlist.size()==0)
						sendAssessMsg();
					else
						SendAssessAttachMsg();
					break;
				case R.id.rel_object:					
					// Both branches use request code 1, so either screen's result is handled by
					// the selection branch of onActivityResult.
					if(mMsg!=null&&isDetail)
					{
						Intent intentUser=new Intent(AssessDetailActivity.this,WorkUserListActivity.class);
						intentUser.putExtra("Id", mMsg.getMsgId());
						startActivityForResult(intentUser, 1);
					}
					else
					{
						Intent intentObject = new Intent(AssessDetailActivity.this,SelectClassActivity.class);
						startActivityForResult(intentObject, 1);
					}
					break;
				case R.id.w_media_record:
					relOperator.setVisibility(LinearLayout.GONE);
					relRecord.setVisibility(LinearLayout.VISIBLE);
					break;
				case R.id.w_media_img:
			    	// Request code 7 routes the picked image to the branch of onActivityResult
			    	// that queries its file path.
			    	Intent intent = new Intent();
			         /* 开启Pictures画面Type设定为image */
			    	intent.setType("image/*");
			         /* 使用Intent.ACTION_GET_CONTENT这个Action */
			    	intent.setAction(Intent.ACTION_GET_CONTENT); 
			         /* 取得相片后返回本画面 */
			    	startActivityForResult(intent, 7);
					
					break;
				case R.id.w_media_camera:
					// No output URI is supplied, so the camera returns only a small bitmap in the
					// "data" extra, which the code 0 branch writes to a file.
					Intent intentCamere = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intentCamere, 0); 
					// Orientation is unlocked while the camera is open; the code 0 branch restores
					// portrait when it returns.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					break;
			}
		}};	

    
    //处理返回结果
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	switch(requestCode){
	    		case 0:
	    		{
	    			// Portrait is restored whether the capture succeeded or was cancelled.
	    			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
					if(resultCode==RESULT_OK)
					{                      
						   Bitmap bitmap = (Bitmap)data.getExtras().get("data");
						   myStreamItem = new StreamItem();
			  			   // StreamItem writes the bitmap to a file, and that file's path becomes
			  			   // the attachment.
			  			   myStreamItem.bitmapToFIle(bitmap);
			  			   addPicContent(myStreamItem.getPicturePath());
			  			  Log.d("picturepath", myStreamItem.getPicturePath());
					}
		            super.onActivityResult(requestCode, resultCode, data);   
		            return;
	    		}
	    		case 1:
	    		case 10:
	    		{
	    			// A null result, for example a selection screen closed without setting one,
	    			// leaves the receivers and class unchanged and returns immediately.
	    			if(data!=null)
                    {
	    				mClassId=data.getExtras().getInt("classId");
	    				mClassName=data.getExtras().getString("className");
	    				// Receivers are rebuilt from scratch from the shared map on every return.
	    				// For example, keys 12 and 15 give "12,15,", and the trailing comma is
	    				// then trimmed to "12,15".
	    				mReceivers="";
	    				mReceiverNames="";
	    				Iterator<Integer> keys = ConstantsConfig.selectStudents.keySet().iterator();  
	    		        while (keys.hasNext()) { 
	    		        	mReceivers+=keys.next()+",";
	    		        }
	    		        if(mReceivers.length()>0){
	    		        	mReceivers = mReceivers.substring(0, mReceivers.length()-1);
	    		        }
	    		        // When not all students are selected, the label shows at most two names
	    		        // followed by "...". With names A, B and C the label becomes "A,B,..."
	    		        // while mReceiverNames holds "A,B,C".
	    		        if(ConstantsConfig.selectStudentsIsAll){
	    		        	mReceiverNames="\u5168\u90e8\u540c\u5b66";
	    		        	tvObject.setText("\u5168\u90e8\u540c\u5b66");
	    		        }else{
	    		        	//获取前2个同学姓名
	    		        	int step=0;
	    		        	String tempObjs="";
	    		        	Collection values = ConstantsConfig.selectStudents.values(); 
	    		        	Iterator iterator = values.iterator(); 
	    		        	while (iterator.hasNext()) {   
	    		        		MapEntity entity = (MapEntity)iterator.next();
	    		        		if(step<2){
	    		        			tempObjs += entity.FullName + ",";
	    		        		}
	    		        		mReceiverNames += entity.FullName + ",";
	    		        		step++;
		    		        }
	    		        	tvObject.setText(tempObjs+"...");
	    		        	if(mReceiverNames.length()>0){
	    		        		mReceiverNames = mReceiverNames.substring(0, mReceiverNames.length()-1);
	    		        	}
	    		        }
                    }
	    			else
	    			{
	    				return;
	    			}
	    		}
	    		// fall through
	    		case 7:
	    		{
	    			if(resultCode==RESULT_OK)
	    			{
	    		         // The content URI is queried for the MediaStore DATA column to get a file
	    		         // path; only the first row is read before the cursor is closed.
	    		         Uri uri = data.getData();
	    		         Cursor cursor = getContentResolver().query(uri, null, null, null, null);
	    		         cursor.moveToFirst();
	    		         addPicContent(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
	    		         cursor.close();
	    			}
		             super.onActivityResult(requestCode, resultCode, data);   
		             return;
	    		}
	    		default:
	    			super.onActivityResult(requestCode, resultCode, data);   
		            return;
	    	}
    	}

    /**
     * Sends a text-only evaluation. It succeeds only when Code is 0 and MsgId is positive; it then
     * stores each receiver record and the message locally, alerts, and finishes.
     */
    public void sendAssessMsg() {
		 showRequestDialog("\u6b63\u5728\u53d1\u9001...");
		 try {
			 AsyncHttpClient client=AppApplication.getInstance().getAsynClient();
			 RequestParams params=new RequestParams();
			 params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			 // Any literal "null" text in the joined receiver string is removed before posting.
			 params.put("Receivers", mReceivers.replace("null", ""));
			 params.put("BanJiId", mClassId + "");
			 params.put("MsgContent", mWorkContent.getText().toString());
			 client.post(AppConfig.REQUEST_URL + "Msg/SendEvalMsg", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
				   try
				   {
					  JSONObject obj = new JSONObject(content);
					  // Data is parsed before Code is checked, so a response whose Data is not a
					  // JSON object string goes to the catch and shows the generic failure alert,
					  // even when the server sent its own message.
					  JSONObject data = new JSONObject(obj.getString("Data"));
					  int code=obj.getInt("Code");
					  if(code==0)
					  {
						  int msgId = data.getInt("MsgId");
						  if(msgId>0)
						  {
							  String refStudents = data.getString("MsgRefStudents");
							  JSONArray jsArray = data.getJSONArray("RecUserList");
							  if(jsArray.length()!=0){
					  				for (int j = 0; j < jsArray.length(); j++) {
					  					JSONObject jsRec = jsArray.getJSONObject(j);
					  					MsgBLL.parseMsgRecListAndSaveToDB(jsRec);
					  				}
					  			}
							  SaveAssessMsg(msgId, refStudents);
							  alert("\u60a8\u7684\u8bc4\u4ef7\u5df2\u6210\u529f\u53d1\u51fa");
							  finish();
						  }
						  else
						  {
							  closeRequestDialog();
							  alert("\u8bc4\u4ef7\u5931\u8d25");
						  }
					  }
					  else
					  {
						  closeRequestDialog();
						  alert(obj.getString("Msg"));
					  }
				    }catch(Exception e){
				    	e.printStackTrace();
				    	closeRequestDialog();
				    	alert("\u8bc4\u4ef7\u5931\u8d25");
				    }
				}
				@Override
				public void onFailure(Throwable error) {
					// On transport failure the error text is alerted and the dialog is closed;
					// nothing is stored locally.
					alert(error.getMessage());
					closeRequestDialog();
				}
				@Override
				public void onFinish() {
					super.onFinish();  
			}});
		}catch(Exception e){
			e.printStackTrace();
		}
	 }
    
    //发送附件
    private void SendAssessAttachMsg(){
    	gSendAttachIndex=0;
    	showRequestDialog("\u6b63\u5728\u53d1\u9001...");
    	final Message message = Message.obtain();
    	try{
    		final MsgAttach firstAttach=mAttachlist.get(0);
    		String uploadPath = firstAttach.attachDownUrl;
			File file= new File(uploadPath);
			RequestParams params=new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			// If the file cannot be opened, the exception is only logged and the post goes ahead
			// with the other fields.
			try {
				params.put("File", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			params.put("Receivers", mReceivers.replace("null", ""));
			params.put("BanJiId", mClassId + "");
			params.put("MsgContent", mWorkContent.getText().toString());
			AsyncHttpClient client=AppApplication.getInstance().getAsynClient();
			client.post(AppConfig.REQUEST_URL + "Msg/SendEvalMsg", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject obj = new JSONObject(content);
					JSONObject data = new JSONObject(obj.getString("Data"));				  
					int code=obj.getInt("Code");
					if(code==0)
					{
						// The server's MsgId is kept for the follow-up uploads, and its AttachId
						// is written into the first attachment before that attachment is saved
						// locally.
						gMsgId=data.getInt("MsgId");
						String refStudents = data.getString("MsgRefStudents");
						firstAttach.attachId = data.getInt("AttachId");
						firstAttach.msgId = gMsgId;
						MsgBLL.saveMsgAttach(firstAttach);
						JSONArray jsArray = data.getJSONArray("RecUserList");
					  	if(jsArray.length()!=0){
					  		for (int j = 0; j < jsArray.length(); j++) {
					  			JSONObject jsRec = jsArray.getJSONObject(j);
					  			MsgBLL.parseMsgRecListAndSaveToDB(jsRec);
					  			}
					  		}
					  	SaveAssessMsg(gMsgId, refStudents);
					  	// With more attachments left, a what=1 message hands control to the
					  	// handler. For example, with 3 attachments the handler uploads index 1,
					  	// then index 2, and finishes once the index reaches 3.
					  	if(mAttachlist.size()>1)
					  	{
						  	message.what=1;
						  	messageHandler.sendMessage(message);
					  	}
					  	else
					  	{
					  		alert("\u60a8\u7684\u8bc4\u4ef7\u5df2\u6210\u529f\u53d1\u51fa");
							finish();
					  	}
					}
					else
					{
						closeRequestDialog();
						alert(obj.getString("Msg"));
					}
				  }catch(Exception e){
					e.printStackTrace();
					closeRequestDialog();
					alert("\u53d1\u9001\u5931\u8d25");
				  }
			  }
			@Override
			public void onFailure(Throwable error) {
					alert(error.getMessage());
					closeRequestDialog();
			}
			@Override
			public void onFinish() {
					super.onFinish();  
			}});
		}catch(Exception e){
			// Exceptions while building the request become a what=0 message carrying failure text;
			// the handler then closes the dialog and alerts it.
			message.what=0;
  			message.obj="\u53d1\u9001\u5931\u8d25";
  			messageHandler.sendMessage(message);
			e.printStackTrace();
		}
    }
    //上传附件
    private void UploadMsgAttach(final MsgAttach attach){
    	final Message message = Message.obtain();	
    	try {
			File file= new File(attach.attachDownUrl);
			RequestParams params=new RequestParams();
			params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
			params.put("MsgId", gMsgId + "");
			try {
				params.put("File", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			AsyncHttpClient client=AppApplication.getInstance().getAsynClient();
			client.post(AppConfig.REQUEST_URL + "Msg/SendMsgAttach", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject obj = new JSONObject(content);
					JSONObject data = new JSONObject(obj.getString("Data"));				  
					int code=obj.getInt("Code");
					if(code==0)
					{
						attach.attachId = data.getInt("AttachId");
						attach.msgId = gMsgId;
						MsgBLL.saveMsgAttach(attach);
						message.what=1;
						messageHandler.sendMessage(message);
					}
					else
					{
						closeRequestDialog();
						alert(obj.getString("Msg"));
					}
				  }catch(Exception e){
					e.printStackTrace();
					closeRequestDialog();
					alert("\u53d1\u9001\u5931\u8d25");
				  }
			  }
			@Override
			public void onFailure(Throwable error) {
					alert(error.getMessage());
					closeRequestDialog();
			}
			@Override
			public void onFinish() {
					super.onFinish(); 
			}});
		}catch(Exception e){
			message.what=0;
  			message.obj="\u53d1\u9001\u5931\u8d25";
  			messageHandler.sendMessage(message);
			e.printStackTrace();
		}
    }
    /**
     * Records the sent evaluation locally as the user's own, already-read message of the
     * evaluation type, stamped with the current time. Its text is read from the edit field at the
     * moment of saving; it runs as soon as the server accepts the message, before any further
     * attachments are uploaded.
     */
    private void SaveAssessMsg(int MsgId,String RefStudents){
		Msg msg = new Msg();
		msg.setMsgId(MsgId);
		msg.setIsMySend(1);
		msg.setIsRead(1);
		msg.setRefStudents(RefStudents);
		msg.setOwnId(BaseAppData.getInstance().getUserInfo().getUserId());
		msg.setMsgType(ConstantsConfig.MsgType.Evel);
		msg.setMsgContent(mWorkContent.getText().toString());
		msg.setMsgTime(DateUtil.getCurrentDateTime());
		msg.setClassId(mClassId);
		msg.setClassName(mClassName);
		MsgBLL.saveMsg(msg);
	}
    
    /**
     * An empty path is ignored. The local path serves as both thumbnail and download URL, and the
     * attachment grid is rebuilt after each addition.
     */
    public void addPicContent(String content){  	
    	if(!content.equals(""))
    	{
    		MsgAttach model=new MsgAttach();
			model.attachType=ConstantsConfig.AttachType.Picture;
			model.attachThumnailUrl=content;
			model.attachDownUrl=content;
			mAttachlist.add(model);
			InitialAttachAdapter();
    	}
    }
    /**
     * Called from the RecordButton callback with the recorded file path; it works like
     * addPicContent but marks the attachment as sound.
     */
    public void addRecordContent(String content){  	
    	if(!content.equals(""))
    	{
    		MsgAttach model=new MsgAttach();
			model.attachType=ConstantsConfig.AttachType.Sound;
			model.attachThumnailUrl=content;
			model.attachDownUrl=content;
			mAttachlist.add(model);
			InitialAttachAdapter();
    	}
    }
    /**
     * A new adapter is built over the same list each time. The attachment area is shown once the
     * list is non-empty and is never hidden again here.
     */
    public void InitialAttachAdapter()
    {
    	if(mAttachlist.size()>0)relAttach.setVisibility(RelativeLayout.VISIBLE);
    	AttachAdapter adapter=new AttachAdapter(this, mAttachlist);
		mattachlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    }
    
    /**
     * Drives the sequential upload chain: what=1 means the previous step succeeded, and any other
     * value carries error text in obj.
     */
    class AttachMessageHandler extends Handler
	{
		public AttachMessageHandler(Looper looper)
		{
		super(looper);
		}
		@Override
		public void handleMessage(Message msg){
			// obj is filled only by the failure messages; for what=1 it stays unused.
			String result = (String)msg.obj;
			if(msg.what == 1)
			{
				try {				    	
					// The index is incremented before the size check, so after the first
					// attachment (index 0) the next upload is index 1.
					gSendAttachIndex++;
			    	if(mAttachlist.size()>gSendAttachIndex)
			    	{
			    		UploadMsgAttach(mAttachlist.get(gSendAttachIndex));
			    	}
			    	else
			    	{
			    		alert("\u60a8\u7684\u8bc4\u4ef7\u5df2\u6210\u529f\u53d1\u51fa");
					    finish();
			    	}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				closeRequestDialog();
				alert(result);
			}
			super.handleMessage(msg);
			}
		}
  }
