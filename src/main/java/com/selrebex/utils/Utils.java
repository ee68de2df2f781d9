/*
 * Maps a user type code from ConstantsConfig.UserType to the title shown after a name, and returns
 * an empty string for unknown codes.
 */
package com.selrebex.utils;

import com.selrebex.config.ConstantsConfig;

/**
 * 通用工具
 */
public class Utils {

	/**
	 * 姓名后面的身份称呼：0老师 1同学 2家长
	 */
	public static String GetUserType(int userType) {
		switch (userType) {
		case ConstantsConfig.UserType.TEACHER:
			return "老师";
		case ConstantsConfig.UserType.STUDENT:
			return "同学";
		case ConstantsConfig.UserType.PAEENT:
			return "家长";
		default:
			return "";
		}
	}
}
