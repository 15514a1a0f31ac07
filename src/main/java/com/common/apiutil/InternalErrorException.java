package com.common.apiutil;

public class InternalErrorException extends CommonException {
	private static final long serialVersionUID = 1L;

	public InternalErrorException() {
        super();
    }

    public InternalErrorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InternalErrorException(String detailMessage) {
        super(detailMessage);
    }

    public InternalErrorException(Throwable throwable) {
        super(throwable);
    }
    
    @Override
	public String getDescription(){
		return "Internal error occur!";
	}
}
