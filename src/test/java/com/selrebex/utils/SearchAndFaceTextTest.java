package com.selrebex.utils;

import static org.junit.Assert.*;

import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.selrebex.AppTest;

import org.junit.Test;

public class SearchAndFaceTextTest extends AppTest {

	@Test
	public void nameIsFoundByPinyinAndInitials() {
		assertTrue(MatchSearch.containsPinyin("陈小雨", "xiaoyu"));
		assertTrue(MatchSearch.containsPinyin("王老师", "WangLao"));
		assertFalse(MatchSearch.containsPinyin("陈小雨", "xiaoming"));
		assertTrue(MatchSearch.containsUpLetters("陈小雨", "CXY"));
		assertTrue(MatchSearch.containsUpLetters("涵涵妈妈", "mm"));
		assertFalse(MatchSearch.containsUpLetters("陈小雨", "cxm"));
		assertFalse(MatchSearch.containsPinyin(null, "a"));
		assertFalse(MatchSearch.containsPinyin("陈", ""));
		assertFalse(MatchSearch.containsUpLetters("", "c"));
		assertFalse(MatchSearch.containsUpLetters("陈", null));
	}

	private ImageSpan[] spans(String text) {
		SpannableString s = ExpressionUtil.convertNormalStringToSpannableString(app, text);
		return s.getSpans(0, s.length(), ImageSpan.class);
	}

	@Test
	public void faceKeyBecomesImageOtherTextStays() {
		SpannableString s = ExpressionUtil.convertNormalStringToSpannableString(app, "好[微笑]吧");
		ImageSpan[] found = s.getSpans(0, s.length(), ImageSpan.class);
		assertEquals(1, found.length);
		assertEquals(1, s.getSpanStart(found[0]));
		assertEquals(5, s.getSpanEnd(found[0]));
		assertEquals("好[微笑]吧", s.toString());
		assertNotNull(found[0].getDrawable());
		assertEquals(0, spans("[没有这个] 你好").length);
		assertEquals(0, spans("").length);
		assertEquals("", ExpressionUtil.convertNormalStringToSpannableString(app, null).toString());
	}
}
