package com.common.apiutil;

public class CommonException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommonException() {
        super();
    }

    public CommonException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public CommonException(String detailMessage) {
        super(detailMessage);
    }

    public CommonException(Throwable throwable) {
        super(throwable);
    }

	public String getDescription(){
		return "Unexpected error occur!";
	}
}
