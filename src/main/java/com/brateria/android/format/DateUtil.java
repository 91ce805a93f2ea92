/*
 * Static date helpers built on Calendar and SimpleDateFormat in the default time zone:
 * reformatting a date string between two patterns, the first and last day of the current month,
 * comparisons, adding or removing days, and differences between parsed strings. formatToday builds
 * today's date as year-month-day text and delegates to reformatDate. The string helpers report
 * parse failures by returning null or -2 instead of throwing.
 */
package com.brateria.android.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期处理类<br>
 * 
 * <ul>
 * <li>日期格式化</li>
 * <li>日期比较</li>
 * <li>日期具体操作</li>
 * </ul>
 * 
 */
public class DateUtil {
	/**
	 * 将指定格式时间转换为指定格式
	 */
	public static String reformatDate(String date, String srcFormat,
			String dstFormat) {
		// null is returned when any argument is empty, when the Validator check against srcFormat
		// fails, or when parsing throws.
		String formatedDate = null;
		boolean hasError = false;
		// date &srcFormat & dstFormat数据判断
		if (date == null || date.length() == 0 || srcFormat == null
				|| srcFormat.length() == 0 || dstFormat == null
				|| dstFormat.length() == 0) {
			hasError = true;
		}
		// date符合srcFormat格式
		if (Validator.isDate(date, srcFormat) == false) {
			hasError = true;
		}
		// 1.按srcFormat生成时间点； 2. 按dstFormat格式输出
		if (!hasError) {
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(srcFormat);
				// date转换成时间
				Date tempDate = dateFormat.parse(date);
				// srcFormat转换成dstFormat，并格式化
				dateFormat.applyPattern(dstFormat);
				// After parsing, the same formatter is switched to dstFormat with applyPattern, so
				// one instance both reads and writes.
				formatedDate = dateFormat.format(tempDate);
			} catch (Exception e) {
				return null;
			}
		}
		return formatedDate;
	}

	/**
	 * 获取当月第一天<br>
	 * yyyyMMdd.
	 */
	public static String firstDayOfMonth() {
		String str = "";
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DATE, 1);

		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		str = df.format(cal.getTime());
		return str;
	}

	/**
	 * 获取当月最后一天<br>
	 * yyyyMMdd.
	 */
	public static String lastDayOfMonth() {
		String str = "";
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 1);
		cal.set(Calendar.DATE, 1);
		// Moving to the next month, setting day 1 and stepping back a day lands on this month's
		// last day whatever its length.
		cal.add(Calendar.DATE, -1);

		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		str = df.format(cal.getTime());
		return str;
	}

	/**
	 * 比较时间先后<br>
	 * date1早于date2则返回-1，date1晚于date2则返回1，相同则返回0.
	 * 
	 * @param date1
	 *            较早时间
	 * @param date2
	 *            较晚时间
	 */
	public static int compareDates(Date date1, Date date2) {
		// Either argument null throws; equal instants give 0.
		if (date1 == null || date2 == null) {
			throw new NullPointerException();
		}

		if (date1.before(date2)) {
			return -1;
		} else if (date1.after(date2)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 判断两个时间间隔是否在31天之内<br>
	 * 
	 * @return 在31天之内，返回true，否则，返回false.
	 */
	public static boolean withinOneMonth(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			throw new NullPointerException();
		}
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		// The difference is date2 minus date1 and keeps its sign, so a date2 earlier than date1
		// gives a negative value and counts as within the limit.
		long l = cal2.getTimeInMillis() - cal1.getTimeInMillis();
		// Thirty-one days in milliseconds, 2,678,400,000, computed as a long.
		long o = 1000L * 60 * 60 * 24 * 31;
		if (l < o) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 时间向前推days天<br>
	 */
	public static Date minusDays(Date src, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		// Calendar is lenient by default, so a day out of range rolls into the next or previous
		// month, as day 3 minus 5 does; plusDays works the same way and both keep the time of day.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) - days);
		return cal.getTime();
	}

	/**
	 * 时间向后推days天<br>
	 */
	public static Date plusDays(Date src, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(src);
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);
		return cal.getTime();
	}

	/**
	 * 格式化当前日期<br>
	 */
	public static String formatToday(String dstFormat) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// 月份起始于 0
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		StringBuffer srcDate = new StringBuffer("");
		srcDate.append(year);
		srcDate.append("-");
		srcDate.append(month);
		srcDate.append("-");
		srcDate.append(day);

		// Month and day are not zero-padded; if parsing fails, reformatDate returns null.
		return reformatDate(srcDate.toString(), "yyyy-MM-dd", dstFormat);
	}

	/**
	 * <li>功能描述：以指定的格式比较两个日期字符串所表示的日期先后.</li>
	 * 
	 * @param pattern
	 *            指定的日期格式
	 * @param date1
	 *            字符串表示的时间1
	 * @param date2
	 *            字符串表示的时间2
	 * @return date2晚于date1返回1，早于返回-1，相同返回0，解析失败返回-2
	 */
	public static int compareDateStrings(String pattern, String date1,
			String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
			long diff = d2.getTime() - d1.getTime();

			// 1 means date2 is later, the opposite sign to compareDates for the same order; -2
			// marks a parse failure.
			if (diff > 0) {
				return 1;
			} else if (diff < 0) {
				return -1;
			} else {
				return 0;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -2;
	}

	/**
	 * <li>功能描述：以指定的格式来格式化两个日期字符串所表示的日期直接的差异，如果date2大于date1，则返回正数，否则，则负数.</li>
	 * 
	 * @param pattern
	 *            指定的日期格式
	 * @param date1
	 *            字符串表示的时间1
	 * @param date2
	 *            字符串表示的时间2
	 * @return 两个日期之间差几天
	 */
	public static String daysBetween(String pattern, String date1, String date2) {
		// 以毫秒为单位来保存两个时间的数字表示
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try {
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);

			// Adding each instant's zone offset turns both into local clock time, so a
			// daylight-saving change between them does not shift the count.
			long diff = d2.getTime() - d1.getTime()
					+ sdf.getTimeZone().getOffset(d2.getTime())
					- sdf.getTimeZone().getOffset(d1.getTime());

			// Integer division drops partial days toward zero, so 36 hours gives 1 and -36 hours
			// gives -1; a parse failure returns null.
			int days = (int) (diff / (1000 * 60 * 60 * 24));

			return days + "";
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}
