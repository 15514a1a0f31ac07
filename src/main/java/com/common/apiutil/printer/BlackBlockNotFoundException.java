package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when no black mark is found.
 */
public class BlackBlockNotFoundException extends CommonException {

	private static final long serialVersionUID = 1L;

	public BlackBlockNotFoundException() {
		super();
	}

	public BlackBlockNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public BlackBlockNotFoundException(String detailMessage) {
		super(detailMessage);
 
	}

	public BlackBlockNotFoundException(Throwable throwable) {
		super(throwable);

	}

	@Override
	public String getDescription() {
		return "Black mark not found";
	}

}
