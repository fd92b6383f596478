package cn.ixvaren.java.utils;

import java.util.Calendar;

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
		return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}
}
