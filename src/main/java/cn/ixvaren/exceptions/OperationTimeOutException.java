/*
 * ZYException raised when a request times out, wrapping the exception that caused it.
 */
package cn.ixvaren.exceptions;

/**
 * 请求超时
 */
public class OperationTimeOutException extends ZYException {

	private static final long serialVersionUID = 1L;

	public OperationTimeOutException(Throwable cause) {
		super(cause);
	}
}
