package cn.ixvaren.java.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatetimeUtil {

	/**
	 * 以秒计的时间显示为“yyyy-MM-dd HH:mm”
	 */
	public static String convertDateTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
