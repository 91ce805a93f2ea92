/*
 * Checks strings against fixed formats: blank, signed integer, decimal number with an optional
 * exponent, amount with at most two decimals, and a date in a caller-given SimpleDateFormat
 * pattern. The three pattern checks reject null and trim before matching; isDate rejects a blank
 * date or pattern and parses the date untrimmed.
 */
package com.brateria.android.format;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * 格式校验类
 * <ul>
 * <li>空串</li>
 * <li>整数、数字、金额</li>
 * <li>日期</li>
 * </ul>
 */
public class Validator {

	/** 整数：可带正负号 **/
	private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");
	/** 数字：可带正负号、小数和指数（Double.toString 的结果如 1.0E7） **/
	private static final Pattern NUMBER = Pattern.compile("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?$");
	/** 金额：可带负号，最多两位小数 **/
	private static final Pattern AMOUNT = Pattern.compile("^-?\\d+(\\.\\d{1,2})?$");

	/**
	 * 为 null 或去掉首尾空白后为空串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isInteger(String str) {
		return str != null && INTEGER.matcher(str.trim()).matches();
	}

	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str.trim()).matches();
	}

	public static boolean isAmount(String str) {
		return str != null && AMOUNT.matcher(str.trim()).matches();
	}

	/**
	 * 日期字符串是否符合指定格式（严格校验，如 20230230 不合法）
	 */
	public static boolean isDate(String date, String format) {
		if (isEmpty(date) || isEmpty(format)) {
			return false;
		}
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			// Non-lenient mode rejects field values outside their range instead of rolling them
			// over into the next month or year.
			dateFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			// parse stops at the first character it cannot use, so the index check rejects
			// trailing text: with yyyy-MM-dd, "2023-01-05x" parses but leaves the index at 10
			// while the length is 11.
			return dateFormat.parse(date, position) != null && position.getIndex() == date.length();
		} catch (IllegalArgumentException e) {
			// A malformed pattern string makes the SimpleDateFormat constructor throw
			// IllegalArgumentException, which is reported as no match.
			return false;
		}
	}
}
