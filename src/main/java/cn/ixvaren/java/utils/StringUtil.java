/*
 * String checks for null or empty text, trimming that keeps null, and http/https URL matching,
 * plus a synchronized generator of negative ids that never repeat within one run.
 */
package cn.ixvaren.java.utils;

import java.util.regex.Pattern;

public class StringUtil {

	/** http(s):// 加主机（域名或IP，可带端口），其后可跟路径、参数 */
	private static final Pattern URL_PATTERN = Pattern.compile("(?i)^https?://[^\\s/?#]+([/?#]\\S*)?$");

	/**
	 * 是否为null或空字符串
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 去掉首尾空白，null 仍为 null
	 */
	public static String trim(String str) {
		return str == null ? null : str.trim();
	}

	/**
	 * 是否为合法的 http/https 地址
	 */
	public static boolean isUrl(String str) {
		// The scheme is matched case-insensitively and must be followed by a host with no
		// whitespace or / ? #; anything after the host must start with one of / ? # and contain no
		// whitespace.
		return str != null && URL_PATTERN.matcher(str).matches();
	}

	/**
	 * The last id handed out; it starts at 0, so the first id is always just the negative current
	 * second.
	 */
	private static int lastMinusUniqueId;

	/**
	 * 本地生成的唯一负数id（与服务器的正数id不冲突）：取负的当前秒数，同一秒内依次减一
	 */
	public static synchronized int genMinusUniqueId() {
		// Each id is the negative of the current epoch second, so newer seconds give smaller ids.
		int id = (int) -(System.currentTimeMillis() / 1000);
		// If this second's id is not below the last one (same second or clock went back), take one
		// less than the last: two calls in the same second return -T and then -T-1.
		if (id >= lastMinusUniqueId) {
			id = lastMinusUniqueId - 1;
		}
		lastMinusUniqueId = id;
		return id;
	}
}
