/*
 * General checked exception of this library, built with nothing, a message or a cause; the more
 * specific failures extend it.
 */
package cn.ixvaren.exceptions;

/**
 * 通用异常
 */
public class ZYException extends Exception {

	private static final long serialVersionUID = 1L;

	public ZYException() {
		super();
	}

	public ZYException(String message) {
		super(message);
	}

	public ZYException(Throwable cause) {
		super(cause);
	}
}
