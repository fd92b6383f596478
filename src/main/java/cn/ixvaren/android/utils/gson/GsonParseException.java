/*
 * Checked exception that wraps whatever Gson threw while parsing.
 */
package cn.ixvaren.android.utils.gson;

/**
 * json 解析失败
 */
public class GsonParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public GsonParseException(Throwable cause) {
		super(cause);
	}
}
