/*
 * Shows a clear icon as the right compound drawable while the field is focused and not empty, and
 * clears the text when a touch ends on that icon. The focus and text callbacks both call
 * updateClear, and the other three compound drawables are kept.
 */
package com.selrebex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.selrebex.activity.R;

/** 输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容。 */
public class ClearEditText extends EditText {

	private Drawable mClear;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(R.drawable.ico_close_txt);
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		updateClear();
	}

	private void updateClear() {
		if (mClear == null) {
			return; // 父类构造中调用时尚未初始化
		}
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		// Only the right slot is replaced, so left, top and bottom drawables set in the layout
		// stay in place.
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClear();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		updateClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
