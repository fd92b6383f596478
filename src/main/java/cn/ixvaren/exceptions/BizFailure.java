/*
 * Checked exception raised when the server returns a failure result; the message carries the
 * reason.
 */
package cn.ixvaren.exceptions;

/**
 * 业务失败（服务端返回了失败结果）
 */
public class BizFailure extends Exception {

	private static final long serialVersionUID = 1L;

	public BizFailure(String message) {
		super(message);
	}
}
