/*
 * Date helpers that work in the device's default calendar and time zone. isToday takes
 * milliseconds, while convertDateTime takes seconds.
 */
package cn.ixvaren.java.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间
 */
public class DatetimeUtil {

	/**
	 * time（毫秒）是否在今天之内
	 */
	public static boolean isToday(long time) {
		Calendar today = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		// The year and the day-of-year must both match, so the same calendar day in a different
		// year does not count as today.
		return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 以秒计的时间显示为“yyyy-MM-dd HH:mm”
	 */
	public static String convertDateTime(long seconds) {
		// The input is in seconds and is turned into milliseconds first: 90 becomes 90000 ms. A
		// new formatter is made on every call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
