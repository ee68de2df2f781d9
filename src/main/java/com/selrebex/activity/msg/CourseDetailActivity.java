/*
 * Shows one timetable image per class, built from Course-type messages. initData keeps the first
 * stored message of each class id, attaches each one's attachment list and makes the first kept
 * message current. getImage then downloads the first attachment on a new thread into myBitmap and
 * signals handler to display it. The class button opens a popup of the kept classes; picking a
 * different class sets mCurClsId, and getClsImage finds that class's message and downloads again.
 */
package com.selrebex.activity.msg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.android.GestureImageView;
import com.selrebex.bll.MsgBLL;
import com.selrebex.config.ConstantsConfig;
import com.selrebex.model.Msg;
import com.selrebex.model.MsgAttach;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseActivity {

	private Button mBtnBack, mBtnClass;
	private GestureImageView myImageView;// 课程照片
	private String mPath;
	private List<Msg> mMsgList = new ArrayList<Msg>();
	private int mCurClsId;// 当前的课程表班级id

	private Bitmap myBitmap;

	private Msg mCurMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);
		AppApplication.getInstance().addActivity(this);
		// initData starts the download before initView finds myImageView. The result only reaches
		// the view as a handler message, which the constructing thread handles after onCreate
		// returns.
		initData();
		initView();

	}

	private void initData() {
		/**课程表**/
		List<Msg> dbMsgList = MsgBLL.getMsgList(ConstantsConfig.MsgType.Course, 0, 0);

		// 多个班级课程表去重显示
		for (Msg msg : dbMsgList) {
			// isContain compares class ids only, so for class ids 3, 3 and 5 the list keeps the
			// first message of class 3 and the one of class 5.
			if (!isContain(msg))
				mMsgList.add(msg);
		}

		//遍历Msg数据，挂载附件
		int index = 0;
		// Only the first kept message becomes current. An empty list leaves mCurMsg null, and then
		// nothing is downloaded.
		for (Msg mMsg : mMsgList) {
			List<MsgAttach> msgAttach = MsgBLL.getMsgAttachList(mMsg.getMsgId());
			mMsg.setMsgAttach(msgAttach);
			// 选择第一个进行显示
			if (index == 0) {
				mCurClsId = mMsg.getClassId();
				mCurMsg = mMsg;
			}
			index++;
		}
		getImage();
	}
	
	private boolean isContain(Msg mMsg) {
		boolean flag = false;
		for (Msg msg : mMsgList) {
			if (msg.getClassId() == mMsg.getClassId()) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private Bitmap getBitmapFromUrl(String url) {

		Bitmap bitmap = null;

		try {
			URL pictureUrl = new URL(url);
			URLConnection conn = pictureUrl.openConnection();
			// The connect gives up after 5 s and a stalled read after 10 s. Any exception,
			// timeouts included, is printed and null is returned.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);// 设置超时
			InputStream is = (InputStream) conn.getContent();
			// inputSteam返回一个输入流
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * The handler is built without a looper, so it binds to the thread that constructs the
	 * activity and setImageBitmap runs there, not on the download thread. A null bitmap leaves the
	 * current image unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myBitmap != null) {
				myImageView.setImageBitmap(myBitmap);
			}
		}
	};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The message carries no data; the handler reads the myBitmap set just before it is
			// sent.
			myBitmap = getBitmapFromUrl(mPath);
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	};

	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		mBtnClass = (Button) findViewById(R.id.info_btn);
		myImageView = (GestureImageView) findViewById(R.id.imgCourse);

		// The button stays hidden until a current message exists, so the class popup can only open
		// when at least one timetable was found.
		mBtnClass.setVisibility(View.GONE);

		mBtnBack.setOnClickListener(listener);
		mBtnClass.setOnClickListener(listener);

		if (mCurMsg != null) {
			mBtnClass.setText(mCurMsg.getClassName());
			mBtnClass.setVisibility(View.VISIBLE);
		}
	}

	private void getImage() {

		if (mCurMsg != null) {
			// Only the first attachment of the current message is shown.
			mPath = mCurMsg.getMsgAttach().get(0).attachDownUrl;
			new Thread(runnable).start();
		}

	}

	private void getClsImage() {

		for (Msg mMsg : mMsgList) {
			// The popup click has already set mCurClsId; this loop maps that id back to the kept
			// message.
			if (mMsg.getClassId() == mCurClsId) {
				mCurMsg = mMsg;
				break;
			}
		}

		getImage();
	}

	@SuppressWarnings("deprecation")
	private void setClassListUI() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final ViewGroup menuView = (ViewGroup) inflater.inflate(
				R.layout.dialog_class, null, true);

		final PopupWindow pw = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(android.R.style.Animation_Dialog);
		pw.update();
		pw.setTouchable(true);
		pw.setFocusable(true);
		// The popup is anchored below the class button and shifted by 10 and 5 pixels.
		pw.showAsDropDown(mBtnClass, 10, 5);
		pw.update();

		LinearLayout lyStuContainer = (LinearLayout) menuView
				.findViewById(R.id.lyStuContainer);

		for (int i = 0; i < mMsgList.size(); i++) {
			final Msg msg = mMsgList.get(i);
			View view = this.getLayoutInflater().inflate(
					R.layout.dialog_class_item, null);
			Button btn_item = (Button) view.findViewById(R.id.btn_item_class);

			btn_item.setText(msg.getClassName());

			btn_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking the class already shown only closes the popup, so no repeat download
					// starts.
					if (mCurClsId!=msg.getClassId()) {
						mCurClsId = msg.getClassId();
						mBtnClass.setText(msg.getClassName());
						getClsImage();
					}
					pw.dismiss();
				}
			});
			lyStuContainer.addView(view);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves both buttons and dispatches on the view id.
			switch (v.getId()) {
			case R.id.reback_btn:
				CourseDetailActivity.this.finish();
				break;
			case R.id.info_btn:
				setClassListUI();
				break;
			default:
				break;
			}
		}
	};
}
