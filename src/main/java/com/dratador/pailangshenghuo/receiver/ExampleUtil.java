/*
 * Checks push alias and tag strings against a fixed character set.
 */
package com.dratador.pailangshenghuo.receiver;

import java.util.regex.Pattern;

/**
 * 推送别名、标签的工具
 */
public class ExampleUtil {
	// 别名和标签只能是汉字、字母、数字和 _!@#$&*+=.|
	private static final Pattern VALID = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/** 别名或标签的格式是否正确 */
	public static boolean isValidTagAndAlias(String s) {
		// Null and empty strings both fail, since the pattern needs at least one character and
		// must cover the whole string.
		return s != null && VALID.matcher(s).matches();
	}
}
