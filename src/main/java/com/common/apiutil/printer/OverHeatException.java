/*
 * Signals a printer stop because the print head is too hot, as a CommonException; each constructor
 * passes its message or cause straight to the parent.
 */
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when the print head is too hot.
 */
public class OverHeatException extends CommonException {

	private static final long serialVersionUID = 1L;

	public OverHeatException() {
		super();
	}

	public OverHeatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public OverHeatException(String detailMessage) {
		super(detailMessage);
 
	}

	public OverHeatException(Throwable throwable) {
		super(throwable);

	}

	/**
	 * Gives the same fixed English text whatever message or cause the constructor received.
	 */
	@Override
	public String getDescription() {
		return "Overheat,stop printing";
	}

}
