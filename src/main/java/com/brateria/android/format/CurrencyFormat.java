/*
 * Converts money amounts held as strings: fen to yuan and back by scaling a double by 100 and then
 * rounding and cutting it through formatWithScale and truncateAndFormat, grouping into thousands
 * with DecimalFormat, and writing amounts in Chinese capital numerals. toChineseAmount first
 * normalises input to two decimals, strips a sign and grouping commas, and splits at the dot. It
 * then hands digit arrays to digitsToChinese for the integer part and to decimalToChinese for the
 * fraction. Every method is static and the numeral and unit tables are only read, so calls share
 * no changing state.
 */
package com.brateria.android.format;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 金额格式化类
 * <ul>
 * <li>元转分</li>
 * <li>分转元</li>
 * <li>转值千分位</li>
 * <li>转中文大写</li>
 * </ul>
 * 
 */
public class CurrencyFormat {

	/** 汉字金额数字(零到九) **/
	private static final String CHINESE_DIGITS[] = { "零", "壹", "贰", "叁", "肆",
			"伍", "陆", "柒", "捌", "玖" };
	/** 汉字金额单位 **/
	private static final String CHINESE_UNITS[] = { "元", "拾", "佰", "仟", "万",
			"拾", "佰", "仟", "亿", "拾", "佰", "仟", "万", "拾", "佰", "仟" };

	/** 小数部分汉字单位 **/
	private static final String CHINESE_DECIMAL_UNITS[] = { "角", "分", "厘" };

	/**
	 * <li>功能描述：金额以分为单位, 格式化为以元为单位.</li>
	 * 
	 * @param amount
	 *            要格式化的金额字符串.
	 * @return 返回格式化后的金额字符串.(保留两位小数)
	 */
	public static String fenToYuan(String amount) {
		// The empty string is returned when the Validator integer check on amount fails.
		String formatedAmount = "";
		if (Validator.isInteger(amount)) {
			// Divides by 100 as a double, then rounds and cuts to two places; "12345" becomes
			// 123.45, while "100" becomes 1.0, which formatWithScale gives back as "1".
			double result = Double.parseDouble(amount);
			result /= 100;

			// 保留两位小数
			formatedAmount = formatWithScale(Double.toString(result), 2);

			// 最后返回格式化为两位小数的金额
			DecimalFormat df = new DecimalFormat("0.00");
			// Reparsing and formatting with 0.00 pads a shorter result, so "1" ends as "1.00".
			result = Double.parseDouble(formatedAmount);
			formatedAmount = df.format(result);
		}
		return formatedAmount;
	}

	/**
	 * <li>功能描述：金额以元为单位, 格式化为以分为单位.</li>
	 * 
	 * @param amount
	 *            要格式化的金额字符串.
	 * @return 返回格式化后的金额字符串.(例如：1.00->100,1.2->120, 1->100)
	 */
	public static String yuanToFen(String amount) {
		String formatedAmount = "";

		if (Validator.isNumber(amount)) {
			double result = Double.parseDouble(amount);
			// "1.2" becomes 120.0, which formatWithScale with no decimals returns as "120".
			result *= 100;
			formatedAmount = formatWithScale(Double.toString(result), 0);
		}
		return formatedAmount;
	}

	/**
	 * 人民币金额转换中文大写<br>
	 * 
	 * @param amount
	 *            待转换金额字符串
	 * @return 金额的中文大写
	 */
	public static String toChineseAmount(String amount) {
		String rmbUpper = "";
		// Empty input or a lone dot yields the empty string.
		if (Validator.isEmpty(amount) || ".".equals(amount)) {
			return rmbUpper;
		}

		if (Validator.isNumber(amount)) {
			// 格式化为两位小数
			BigDecimal bigDecimal = new BigDecimal(amount);
			// Rewrites a plain number to exactly two decimals without grouping, so "-10" becomes
			// "-10.00" and "0.5" becomes "0.50".
			DecimalFormat df = new DecimalFormat("#####0.00");
			amount = df.format(bigDecimal);
		}

		if (!Validator.isAmount(amount)) {
			return rmbUpper;
		}
		// 是否为负数标示
		boolean isNegativeFlag = false;
		// The sign is removed here and put back as 负 only after the digits are converted.
		if (amount.startsWith("-")) {
			amount = amount.substring(1);
			isNegativeFlag = true;
		}

		// Any zero form, such as "0.00", goes straight to 零元整.
		if (0 == Double.parseDouble(amount)) {
			rmbUpper = "零元整";
			return rmbUpper;
		}

		String remainder = amount.replaceAll(",", "");

		String integerValue = "";
		String decimalValue = "";
		if (remainder.indexOf(".") > 0) {
			// 格式形如1234.56
			integerValue = remainder
					.substring(0, remainder.indexOf("."));
			decimalValue = remainder.substring(remainder.indexOf(".") + 1);
		} else if (remainder.indexOf(".") == 0) {
			// 格式形如.34
			decimalValue = remainder.substring(1);
		} else {
			// 格式形如1234,没有小数
			integerValue = remainder;
		}

		// Parsing as a long drops leading zeros; an integer part of zero becomes empty so no 元 is
		// written, and "0.50" gives just 伍角.
		if (!integerValue.equals("")) {
			// 去除前导0
			integerValue = Long.toString(Long.parseLong(integerValue));
			if (integerValue.equals("0")) {
				integerValue = "";
			}
		}

		// 整数部分位数不能超过金额单位数, 超出时返回去除逗号后的金额
		if (integerValue.length() > CHINESE_UNITS.length) {
			// More integer digits than the sixteen unit slots cannot be named, so the comma-free
			// amount is returned unconverted.
			System.out.println(remainder + ":超出处理能力");
			return remainder;
		}

		int[] integers = toDigitArray(integerValue);
		// isWan decides whether a zero in the 万 position still writes 万, judged from digits five
		// to eight counted from the right.
		boolean isWan = hasTenThousandPart(integerValue);
		int[] decimals = toDigitArray(decimalValue);

		// 整数部分
		String chineseStr = digitsToChinese(integers, isWan);
		if (isNegativeFlag) {
			// Example: "-10.00" gives 壹拾元 for the integer part and 整 for the fraction, so 负壹拾元整.
			chineseStr = "负" + chineseStr + decimalToChinese(decimals);
		} else {
			chineseStr = chineseStr + decimalToChinese(decimals);
		}
		return chineseStr;
	}

	/**
	 * 人民币数字转为中文大写<br>
	 * 
	 * @param amount
	 *            金额数字
	 * @return 金额的中文大写
	 */
	public static String toChineseAmount(double amount) {
		return toChineseAmount(String.valueOf(amount));
	}

	/**
	 * 人民币金额转换中文大写<br>
	 * 
	 * @param big
	 *            金额数字
	 * @return 金额的中文大写
	 */
	public static String toChineseAmount(BigDecimal big) {
		return toChineseAmount(big.toString());
	}

	/**
	 * <li>功能描述：数字字符串转化为int数组.</li>
	 * 
	 * @param str
	 *            数字字符串.
	 * @return int数组
	 */
	private static int[] toDigitArray(String str) {
		int[] digitArray = new int[str.length()];
		for (int i = 0; i < str.length(); i++) {
			// Each character is parsed as its own digit, so a non-digit throws
			// NumberFormatException; an empty string gives an empty array.
			digitArray[i] = Integer.parseInt(str.substring(i, i + 1));
		}
		return digitArray;
	}

	/**
	 * <li>功能描述：将整数部分转成字符数字.</li>
	 * 
	 * @param digits
	 *            将整数部分数字数组
	 * @param hasWan
	 *            是否有"万"这个单位
	 * @return 返回中文大写后的字符串
	 */
	private static String digitsToChinese(int digits[], boolean hasWan) {
		StringBuffer chineseBuf = new StringBuffer("");
		int unit = 0;
		String chineseStr = "";
		int length = digits.length;
		for (int i = 0; i < length; i++) {
			chineseStr = "";
			if (digits[i] == 0) {
				// unit is the position counted from the right starting at 1; a zero at position 13
				// or 9 still writes 万 or 亿, at 5 only when hasWan holds, and at 1 writes 元.
				unit = length - i;
				// 万
				if (unit == 13) {
					chineseStr = CHINESE_UNITS[4];
				} else if (unit == 9) {
					// 亿
					chineseStr = CHINESE_UNITS[8];
				} else if (unit == 5 && hasWan) {
					// 万
					chineseStr = CHINESE_UNITS[4];
				} else if (unit == 1) {
					// 元
					chineseStr = CHINESE_UNITS[0];
				}
				// 零 is added only before a non-zero digit, so a run of zeros gives one 零; unit > 1
				// keeps digits[i + 1] inside the array at the last digit. For 1005: 壹仟, nothing,
				// 零, 伍元, giving 壹仟零伍元.
				if (unit > 1) {
					if (digits[i + 1] != 0) {
						chineseStr += CHINESE_DIGITS[0];
					}
				}
			}

			if (digits[i] != 0) {
				// A non-zero digit takes the unit at index length - i - 1; the first of six digits
				// takes 拾 from index 5, so 100000 gives 壹拾万元.
				chineseStr = CHINESE_DIGITS[digits[i]] + CHINESE_UNITS[length - i - 1];
			}
			chineseBuf.append(chineseStr);
		}
		chineseStr = chineseBuf.toString();
		return chineseStr;
	}

	/**
	 * <li>功能描述：将小数部分转成字符数字.</li>
	 * 
	 * @param decimals
	 *            小数部分数字数组.
	 * @return 返回中文大写后的字符串.
	 */
	private static String decimalToChinese(int decimals[]) {
		StringBuffer chineseBuf = new StringBuffer("");
		String chineseStr = "";
		for (int i = 0; i < decimals.length; i++) {
			// Only three fraction digits, for 角, 分 and 厘, are named; later ones are ignored.
			if (i == 3) {
				break;
			}
			// A zero in the 角 place writes 零 so that "05" reads 零伍分.
			if (i == 0 && decimals[i] == 0) {
				chineseBuf.append("零");
			}
			chineseStr = decimals[i] == 0 ? "" : CHINESE_DIGITS[decimals[i]] + CHINESE_DECIMAL_UNITS[i];
			chineseBuf.append(chineseStr);
		}
		// Each named digit adds two characters, so fewer than two means nothing was named, as with
		// "00" where only 零 was added, and 整 is used instead.
		if (chineseBuf.length() < 2) {
			chineseStr = "整";
		} else {
			chineseStr = chineseBuf.toString();
		}
		return chineseStr;
	}

	/**
	 * <li>功能描述：判断整数部分的万位段是否不为零.</li>
	 * 
	 * @param integerValue
	 *            传入数字的整数部分.
	 * @return 万位段(个位起第5至8位)大于零时为true，否则为false.
	 */
	private static boolean hasTenThousandPart(String integerValue) {
		boolean flag = false;
		int length = integerValue.length();
		if (length > 4) {
			String subStr = "";
			// Takes the four digits before the last four; "123450000" checks "2345" and gives
			// true, while "100000000" checks "0000" and gives false, so 壹亿元 carries no 万.
			if (length > 8) {
				subStr = integerValue.substring(length - 8, length - 4);
			} else {
				subStr = integerValue.substring(0, length - 4);
			}
			flag = Integer.parseInt(subStr) > 0;
		}
		return flag;
	}

	/**
	 * <li>功能描述：金额格式化为千分位, 保留两位小数; 为空时返回0.00.</li>
	 * 
	 * @param amount
	 *            要格式化的金额.
	 * @return 千分位格式的金额
	 */
	public static String formatThousands(String amount) {
		String number;

		// Empty input gives "0.00" instead of reaching the BigDecimal parse.
		if (Validator.isEmpty(amount)) {
			number = "0.00";
		} else {
			BigDecimal decimal = new BigDecimal(amount);
			// Groups in threes with exactly two decimals, so "1234567.99" gives "1,234,567.99";
			// extra decimals are rounded half-even.
			DecimalFormat df = new DecimalFormat(",###,##0.00");// 数字格式化对象
			number = df.format(decimal);
		}

		return number;
	}

	/**
	 * <li>功能描述：指定精度格式化.</li>
	 * 
	 * @param formatString
	 *            String 格式化字符串
	 * @param decimals
	 *            int 精度
	 * @return String 格式化结果
	 */
	private static String formatWithScale(String formatString, int decimals) {
		String result = null;

		// null is returned unless the input is non-empty and passes the Validator number check,
		// and also when formatting throws.
		if (formatString != null && formatString.length() != 0 && Validator.isNumber(formatString)) {
			try {
				// 获取当前默认国家的数字格式化对象
				NumberFormat numberFormat = NumberFormat.getInstance();
				numberFormat.setGroupingUsed(false); // 默认情况下不使用分组
				numberFormat.setMaximumFractionDigits(decimals); // 设置保留小数位数
				// Rounds to at most decimals fraction digits without grouping, using the default
				// locale's symbols; "120.0" at 0 becomes "120".
				formatString = numberFormat.format(Double.parseDouble(formatString));
				result = truncateAndFormat(formatString, decimals);
			} catch (NumberFormatException e) {
				result = null;
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * <li>功能描述：返回指定位数的浮点数.</li>
	 * 
	 * @param formatString
	 *            String 格式化字符串
	 * @param decimals
	 *            int 精度
	 * @return String 格式化结果
	 */
	private static String truncateAndFormat(String formatString, int decimals) {
		String result = null;
		if (formatString != null && formatString.length() != 0 && decimals <= 0) {
		}
		if (Validator.isNumber(formatString)) {
			// 截取小数点之后指定位数的数据
			int comma = formatString.indexOf('.');
			// Keeps the dot and at most decimals digits after it: "1.567" at 2 becomes "1.56",
			// while "1.5" stays whole.
			if (comma >= 0) {
				if (formatString.length() - comma > decimals) {
					formatString = formatString.substring(0, comma) + formatString.substring(comma, comma + decimals + 1);
				}
			}
			// repeatChar returns null for zero decimals, but the ternary then takes the plain
			// pattern "0".
			String pattern = repeatChar('0', decimals);
			pattern = decimals > 0 ? "0." + pattern : "0";
			try {
				// The pattern pads to exactly decimals places, so "1" at 2 becomes "1.00"; a
				// failure leaves the result null.
				DecimalFormat df = new DecimalFormat(pattern);
				formatString = df.format(Double.parseDouble(formatString)).toString();
				result = formatString;
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * <li>功能描述：指定字符按指定长度重复.</li>
	 * 
	 * @param c
	 *            String 需重复的字符
	 * @param length
	 *            int 指定的长度
	 * @return String 重复后的字符串
	 */
	private static String repeatChar(char c, int length) {
		String formatString = "";
		// A length of zero or less gives null, not an empty string.
		if (length <= 0) {
			return null;
		}

		while (length > 0) {
			formatString = formatString + c;
			length--;
		}

		return formatString;
	}

	public static void main(String[] args) {
		// Prints sample grouped values, then -10.00 through the two-decimal pattern
		// toChineseAmount uses.
		String string = formatThousands("-100.12");
		System.out.println(string);
		String string2 = formatThousands("123412341234.12");
		System.out.println(string2);
		String string3 = formatThousands("-0.01");
		System.out.println(string3);
		String string4 = formatThousands("10000.12");
		System.out.println(string4);
		String string5 = formatThousands("1234567890");
		System.out.println(string5);
		String string6 = formatThousands("1234567.99");
		System.out.println(string6);
		String string7 = formatThousands("9999999.99");
		System.out.println(string7);
		String string8 = formatThousands("9999999999");
		System.out.println(string8);
		String string9 = formatThousands("9,999,999,999");
		System.out.println(string9);

		BigDecimal decimal = new BigDecimal("-10.00");
		DecimalFormat df = new DecimalFormat("#####0.00");// 数字格式化对象
		String string10 = df.format(decimal);
		System.out.println(string10);
	}
}
