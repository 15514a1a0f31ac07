/*
 * Exception for content that exceeds an allowed length; all four constructors delegate to
 * CommonException.
 */
package com.common.apiutil;

public class StringTooLongException extends CommonException {
	private static final long serialVersionUID = 1L;

	public StringTooLongException() {
        super();
    }

    public StringTooLongException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public StringTooLongException(String detailMessage) {
        super(detailMessage);
    }

    public StringTooLongException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constant description, ignoring any detail message or cause.
     */
    @Override
    public String getDescription(){
        return "content too long";
    }
}
