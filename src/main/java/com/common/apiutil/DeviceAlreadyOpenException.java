package com.common.apiutil;

public class DeviceAlreadyOpenException extends CommonException {
	private static final long serialVersionUID = 1L;

	public DeviceAlreadyOpenException() {
        super();
    }

    public DeviceAlreadyOpenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DeviceAlreadyOpenException(String detailMessage) {
        super(detailMessage);
    }

    public DeviceAlreadyOpenException(Throwable throwable) {
        super(throwable);
    }
    
    @Override
	public String getDescription(){
		return "Device already open!";
	}
}
