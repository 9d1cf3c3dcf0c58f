/*
 * Null-safe regex checks. matches needs the whole string to fit, so "13800000000 " with a trailing
 * space fails.
 */
package com.sl.engine.util;

public class StringUtil {

	// 以1开头的11位手机号
	public static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1[0-9]{10}");
	}

	// 只含数字，null与空串不算
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
