/*
 * Checks mainland mobile numbers against one anchored pattern; a null input gives false.
 */
package com.galmera.common.utils;

import java.util.regex.Pattern;

public class StringUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 大陆手机号：11 位，1 开头，第二位 3-9
	 */
	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
