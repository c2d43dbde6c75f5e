/*
 * Carries an error code, and optionally a message, in a checked exception. getMessage becomes the
 * code alone or the code and message joined by a space.
 */
package net.nornenex.app.core.service.exception;

/**
 * 带错误码的异常
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errorCode;
	private String errorMsg;

	public CustomException(String errorCode) {
		super(errorCode);
		this.errorCode = errorCode;
	}

	public CustomException(String errorCode, String errorMsg) {
		// Example: ("E1", "timeout") gives the message "E1 timeout". The one-argument constructor
		// leaves errorMsg null.
		super(errorCode + " " + errorMsg);
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
