/*
 * ZYException raised when the network is not available; it has no message and no cause.
 */
package cn.ixvaren.exceptions;

/**
 * 网络不可用
 */
public class NetWorkNotAvailableException extends ZYException {

	private static final long serialVersionUID = 1L;

}
