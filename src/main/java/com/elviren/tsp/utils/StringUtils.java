package com.elviren.tsp.utils;

public class StringUtils {

	/**
	 * null 或长度为 0 时为 true（空白串不算空）。
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}
}
