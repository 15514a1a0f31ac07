/*
 * Signals that the printer gave no answer in time, as a CommonException; each constructor passes
 * its message or cause straight to the parent.
 */
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when the printer does not answer in time.
 */
public class TimeoutException extends CommonException {

	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super();
	}

	public TimeoutException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public TimeoutException(String detailMessage) {
		super(detailMessage);
 
	}

	public TimeoutException(Throwable throwable) {
		super(throwable);

	}

	/**
	 * Gives the same fixed English text whatever message or cause the constructor received.
	 */
	@Override
	public String getDescription() {
		return "Printer timeout";
	}

}
