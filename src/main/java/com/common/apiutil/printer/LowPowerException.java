/*
 * CommonException subtype for device power that is too low; getDescription always returns a fixed
 * text saying printing stops, ignoring any message or cause passed in.
 */
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when the device power is too low.
 */
public class LowPowerException extends CommonException {

	private static final long serialVersionUID = 7038736269712690302L;

	public LowPowerException() {
		super();
	}

	public LowPowerException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public LowPowerException(String detailMessage) {
		super(detailMessage);
 
	}

	public LowPowerException(Throwable throwable) {
		super(throwable);

	}

	@Override
	public String getDescription() {
		return "Lowpower,stop printing";
	}

}
