/*
 * Replaces bracketed face codes in chat text with image spans. Each whole match, brackets
 * included, is looked up in the face map held by AppApplication. The text comes back without spans
 * when the context, the application or the map is missing.
 */
package com.selrebex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.selrebex.activity.AppApplication;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情显示：把文字里的 "[名称]" 换成对应的表情图片
 */
public class ExpressionUtil {

	/**
	 * Matches one bracket pair with no brackets inside it, so "[[ab]" matches only "[ab]".
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	private static final int FACE_SIZE = 40;

	public static SpannableString convertNormalStringToSpannableString(Context context, String text) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		AppApplication app = AppApplication.getInstance();
		Map<String, Integer> faceMap = app == null ? null : app.getFaceMap();
		if (context == null || faceMap == null || spannable.length() == 0) {
			return spannable;
		}
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			Integer resId = faceMap.get(matcher.group());
			// Codes missing from the map, or whose drawable cannot be loaded, stay as plain text.
			if (resId == null) {
				continue;
			}
			Drawable drawable;
			try {
				drawable = context.getResources().getDrawable(resId);
			} catch (Resources.NotFoundException e) {
				continue;
			}
			if (drawable == null) {
				continue;
			}
			// Every face is drawn as a fixed 40 by 40 pixel square, whatever the drawable's own
			// size.
			drawable.setBounds(0, 0, FACE_SIZE, FACE_SIZE);
			spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
