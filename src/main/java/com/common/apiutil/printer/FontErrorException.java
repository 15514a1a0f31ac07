package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when the font cannot be used.
 */
public class FontErrorException extends CommonException {

	private static final long serialVersionUID = 1L;

	public FontErrorException() {
		super();
	}

	public FontErrorException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public FontErrorException(String detailMessage) {
		super(detailMessage);
 
	}

	public FontErrorException(Throwable throwable) {
		super(throwable);

	}

	@Override
	public String getDescription() {
		return "Font error";
	}

}
