package com.zalmevel.workflow.common.framework.exception;

/**
 * 业务异常: an unchecked business error whose message is shown to the caller.
 */
public class ECException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ECException(String message) {
		super(message);
	}
}
