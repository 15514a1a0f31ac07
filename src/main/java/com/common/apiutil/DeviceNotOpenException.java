package com.common.apiutil;

public class DeviceNotOpenException extends CommonException {
	private static final long serialVersionUID = 1L;

	public DeviceNotOpenException() {
        super();
    }

    public DeviceNotOpenException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DeviceNotOpenException(String detailMessage) {
        super(detailMessage);
    }

    public DeviceNotOpenException(Throwable throwable) {
        super(throwable);
    }
    
    @Override
	public String getDescription(){
		return "Device not open!";
	}
}
