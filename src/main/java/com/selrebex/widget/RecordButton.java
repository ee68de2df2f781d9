/*
 * Records voice while the button is held down. onTouchEvent drives each press. A press calls
 * startRecord, which starts a MediaRecorder and shows a reused hint dialog. Moving tracks whether
 * the finger is outside the button and updates the dialog through showState. Release or cancel
 * calls finishRecord, which stops the recorder and then either deletes the file or passes its path
 * on. mRecorder, mPath and mCancel carry one press's state between these calls.
 */
package com.selrebex.widget;

import java.io.File;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrebex.activity.R;
import com.selrebex.config.ConstantsConfig;

/**
 * 按住说话：按下开始录音(AMR-NB，存入 ConstantsConfig.RecordDir)，松开结束并交出文件路径；
 * 按住不足1秒或手指滑出按钮后松开则删除文件，不回调。
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	public interface OnStartTouchRecordListener {
		void onStartTouchRecord();
	}

	private static final long MIN_TIME = 1000; // 最短录音时长(毫秒)

	private OnFinishedRecordListener mFinishedListener;
	private OnStartTouchRecordListener mStartListener;
	private MediaRecorder mRecorder;
	private String mPath;
	/**
	 * True while the finger is outside the button's bounds; it is reset at each press.
	 */
	private boolean mCancel;
	private Dialog mDialog;
	private ImageView mImg;
	private TextView mTxt;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener l) {
		mFinishedListener = l;
	}

	public void setOnStartTouchRecordListener(OnStartTouchRecordListener l) {
		mStartListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (mStartListener != null) {
				// This is called before recording starts, even when the recorder then fails to
				// start.
				mStartListener.onStartTouchRecord();
			}
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the button, so anything below 0 or beyond the width or
			// height counts as outside.
			boolean out = event.getX() < 0 || event.getY() < 0
					|| event.getX() > getWidth() || event.getY() > getHeight();
			// The dialog is updated only when the state flips, not on every move event.
			if (out != mCancel) {
				mCancel = out;
				showState();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: a hold of 800 ms gives a duration of 800, and the recording is discarded as
			// too short.
			finishRecord(!mCancel, event.getEventTime() - event.getDownTime());
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecord(false, 0);
			break;
		}
		// Always consuming the event keeps the MOVE and UP events of the press coming to this
		// view.
		return true;
	}

	private void startRecord() {
		mCancel = false;
		File dir = new File(ConstantsConfig.RecordDir);
		dir.mkdirs();
		mPath = new File(dir, System.currentTimeMillis() + ".amr").getPath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs source, format, encoder, output file, prepare and start in this
			// order.
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure no dialog is shown and mRecorder stays null, so finishRecord only clears
			// the pressed state and hides any dialog.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is built on the first successful start and reused for later presses.
		if (mDialog == null) {
			mDialog = new Dialog(getContext());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(R.layout.record_pop);
			mImg = (ImageView) mDialog.findViewById(R.id.imgrecord);
			mTxt = (TextView) mDialog.findViewById(R.id.txtRecord);
		}
		showState();
		mDialog.show();
	}

	private void showState() {
		if (mDialog != null) {
			mImg.setImageResource(mCancel ? R.drawable.record_cancel : R.drawable.record0);
			mTxt.setText(mCancel ? "松开手指，取消发送" : "滑出按钮，取消发送");
		}
	}

	private void finishRecord(boolean keep, long duration) {
		setPressed(false);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (mRecorder == null) {
			return;
		}
		try {
			// stop throws when no audio data was captured, as after a very short hold; the
			// recorder is still released below.
			mRecorder.stop();
		} catch (RuntimeException e) {
			keep = false; // 没有录到数据
		}
		mRecorder.release();
		mRecorder = null;
		// The length check runs only for recordings still being kept, so a cancelled press never
		// shows the too-short toast.
		if (keep && duration < MIN_TIME) {
			keep = false;
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
		}
		if (!keep) {
			// This also removes the partial file left by a cancelled or failed recording.
			new File(mPath).delete();
		} else if (mFinishedListener != null) {
			mFinishedListener.onFinishedRecord(mPath);
		}
	}
}
