/*
 * Tests whether a search key occurs in a name's pinyin, either the full spelling or only the first
 * letter of each syllable. Both methods convert the name through toPinyin and compare it with the
 * trimmed, lowercased key, so Latin letters match without regard to case.
 */
package com.selrebex.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 搜索框匹配：按拼音全拼或拼音首字母（不分大小写）
 */
public class MatchSearch {

	/**
	 * name 的拼音全拼包含 key
	 */
	public static boolean containsPinyin(String name, String key) {
		if (isEmpty(name) || isEmpty(key)) {
			return false;
		}
		// Example: "张三" becomes "zhangsan", so the key "San" matches. Syllables are joined with no
		// separator, so a key may span two of them, such as "gs".
		return toPinyin(name, false).contains(key.trim().toLowerCase());
	}

	/**
	 * name 的拼音首字母包含 key
	 */
	public static boolean containsUpLetters(String name, String key) {
		if (isEmpty(name) || isEmpty(key)) {
			return false;
		}
		// Example: "张三" becomes "zs".
		return toPinyin(name, true).contains(key.trim().toLowerCase());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	// 汉字取第一个读音，其他字符原样（小写）
	private static String toPinyin(String name, boolean initialsOnly) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so keys typed with v match those syllables.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				pinyins = null;
			}
			if (pinyins != null && pinyins.length > 0 && pinyins[0].length() > 0) {
				sb.append(initialsOnly ? pinyins[0].substring(0, 1) : pinyins[0]);
			} else {
				// Other characters are kept, spaces inside the name included, so the key must
				// contain those spaces to match across them.
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}
}
