package com.selrebex.utils;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 姓名后面的身份称呼：0老师 1同学 2家长
	 */
	public static String GetUserType(int userType) {
		switch (userType) {
		case 0:
			return "老师";
		case 1:
			return "同学";
		case 2:
			return "家长";
		default:
			return "";
		}
	}
}
