/*
 * Signals a printer stop for lack of paper as a CommonException; each constructor passes its
 * message or cause straight to the parent.
 */
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when the printer has no paper.
 */
public class NoPaperException extends CommonException {

	private static final long serialVersionUID = 1L;

	public NoPaperException() {
		super();
	}

	public NoPaperException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public NoPaperException(String detailMessage) {
		super(detailMessage);
 
	}

	public NoPaperException(Throwable throwable) {
		super(throwable);

	}

	/**
	 * Gives the same fixed English text whatever message or cause the constructor received.
	 */
	@Override
	public String getDescription() {
		return "No paper,stop printing";
	}

}
