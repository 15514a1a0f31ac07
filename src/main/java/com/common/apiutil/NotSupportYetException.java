package com.common.apiutil;

public class NotSupportYetException extends CommonException {
	private static final long serialVersionUID = 1L;

	public NotSupportYetException() {
        super();
    }

    public NotSupportYetException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NotSupportYetException(String detailMessage) {
        super(detailMessage);
    }

    public NotSupportYetException(Throwable throwable) {
        super(throwable);
    }
    
    @Override
	public String getDescription(){
		return "Not support yet!";
	}
}
