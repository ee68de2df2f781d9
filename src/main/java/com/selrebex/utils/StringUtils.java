/*
 * String helpers for hashing and for turning URLs into file names.
 */
package com.selrebex.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * MD5，32位小写十六进制（UTF-8）
	 */
	public static String EncodeMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and padding to two digits gives each of the 16 digest bytes
				// exactly two characters, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 把URL中不能用于文件名的字符换成 '+'，用作缓存文件名
	 */
	public static String replaceUrlWithPlus(String url) {
		if (url == null) {
			return null;
		}
		// Example: "a/b?c=1" becomes "a+b+c+1". CJK ideographs, letters, digits, dots, underscores
		// and hyphens are kept.
		return url.replaceAll("[^0-9A-Za-z._\\-\\u4e00-\\u9fa5]", "+");
	}
}
