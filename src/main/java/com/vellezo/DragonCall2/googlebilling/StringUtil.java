/*
 * Converts between strings and Date values with SimpleDateFormat, building a new formatter on each
 * call. Parse errors are printed rather than thrown. Every method but main is synchronized static,
 * so those calls run one at a time on the class lock.
 */
package com.vellezo.DragonCall2.googlebilling;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class StringUtil {

	public static final String DATE_FORMATE = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_1 = "yyyy-MM-dd";

	public static final String FORMAT_2 = "HH:mm:ss";

	public static final String FORMAT_3 = "yyyy/MM/dd HH:mm:ss";

	public static final String FORMAT_4 = "HH:mm";

	/**
	 * Type codes for strToDate(String, int); each one selects one of the suffix constants below.
	 */
	public static final int TIMESTART_SUFFIX = 1;

	public static final int TIMEEND_SUFFIX = 2;

	public static final int SECSTART_SUFFIX = 3;

	public static final int SECEND_SUFFIX = 4;

	public static final String TIME_END = " 23:59:59";

	public static final String SEC_START = ":00";

	public static final String SEC_END = ":59";

	public static final String TIME_START = " 00:00:00";

	public synchronized static boolean isBlank(String s) {
		// Only null and "" count as blank; "  " does not.
		if (null == s || "".equals(s))
			return true;
		return false;
	}

	/**
	 * @param dateStr
	 * @param type
	 *            1 (and any other value): start such as yyyy-MM-dd 00:00:00 2: suffix such as yyyy-MM-dd 23:59:59
	 *            3 :start such as yyyy-MM-dd HH:mm:00 4:suffix such as yyyy-MM-dd HH:mm:59
	 * @return
	 */
	public synchronized static Date strToDate(String dateStr, int type) {
		Date date = null;
		if (!isBlank(dateStr)) {
			String s = dateStr;
			// Any type other than 2, 3 or 4, including 1, takes the default branch and appends
			// TIME_START. Types 3 and 4 expect input that already has hours and minutes, e.g. type
			// 4 turns yyyy-MM-dd HH:mm into yyyy-MM-dd HH:mm:59.
			switch (type) {
				default:
					s = dateStr + TIME_START;
					break;
				case TIMEEND_SUFFIX:
					s = dateStr + TIME_END;
					break;
				case SECSTART_SUFFIX:
					s = dateStr + SEC_START;
					break;
				case SECEND_SUFFIX:
					s = dateStr + SEC_END;
					break;
			}
			try {
				SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMATE);
				// The formatter is lenient by default, so out-of-range fields roll over, e.g.
				// month 15 becomes March of the next year rather than failing; input of the wrong
				// shape still throws and leaves null.
				date = sFormat.parse(s);
			} catch (ParseException e) {
				System.out.println(e);
			}
		}
		return date;
	}

	public synchronized static String dateToStr(Date date) {
		SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMATE);
		// Unlike the overload that takes a format string, this one does not check for a null date.
		return sFormat.format(date);
	}

	public synchronized static String dateToStr(Date date, TimeZone timeZone) {
		SimpleDateFormat sFormat = new SimpleDateFormat(DATE_FORMATE);
		// The zone sets which wall clock the instant is printed in; without it the JVM default
		// zone is used.
		sFormat.setTimeZone(timeZone);
		return sFormat.format(date);
	}

	public synchronized static String dateToStr(Date date, String format, TimeZone timeZone) {
		SimpleDateFormat sFormat = new SimpleDateFormat(format);
		sFormat.setTimeZone(timeZone);
		return sFormat.format(date);
	}

	public synchronized static String dateToStr(Date date, String format) {
		if (date == null) {
			return null;
		}
		SimpleDateFormat sFormat = new SimpleDateFormat(format);
		return sFormat.format(date);
	}

	public synchronized static Date strToDate(String dateStr, String format) {
		Date date = null;
		if (isBlank(dateStr) || isBlank(format)) {
			return date;
		}
		try {
			SimpleDateFormat sFormat = new SimpleDateFormat(format);
			date = sFormat.parse(dateStr);
		} catch (ParseException e) {
			System.out.println(e);
		}
		return date;
	}

	// 获得指定年月的天数
	public synchronized static int monthDay(int year, int mon) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// The day is set to 1 before the month, so a current day of 31 cannot push a 30-day month
		// into the next one. mon is 1-based and is shifted to Calendar's 0-based months; February
		// of a leap year gives 29.
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, mon - 1);
		return cal.getActualMaximum(Calendar.DATE);
	}

	/**
	 * Shows lenient parsing: each out-of-range input still yields a rolled-over Date rather than
	 * null.
	 */
	public static void main(String[] args) {
		Date date = null;
		String dateStr = "2011-15-11";
		System.out.println("============");
		date = strToDate(dateStr,TIMESTART_SUFFIX);
		System.out.println("date=="+date);

		dateStr = "2011-5-35";
		System.out.println("============");
		date = strToDate(dateStr,TIMEEND_SUFFIX);
		System.out.println("date=="+date.toString());
		date = strToDate("2011-6-35 23:59:59", DATE_FORMATE);
		System.out.println("date=="+date.toString());
		String s = dateToStr(date, DATE_FORMATE);
		System.out.println("sss=="+s);
	}

}
