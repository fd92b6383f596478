/*
 * Parses JSON into a given class with a default Gson, turning any parse failure into
 * GsonParseException.
 */
package cn.ixvaren.android.utils.gson;

import com.google.gson.GsonBuilder;

/**
 * 用 Gson 解析 json
 */
public class GsonParseUtil {

	/**
	 * json 为 null 时返回 null
	 */
	public static <T> T parse(String json, Class<T> clazz) throws GsonParseException {
		try {
			// A new Gson is built on every call.
			return new GsonBuilder().create().fromJson(json, clazz);
		} catch (Exception e) {
			throw new GsonParseException(e);
		}
	}
}
