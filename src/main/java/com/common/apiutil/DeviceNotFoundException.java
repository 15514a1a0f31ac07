package com.common.apiutil;

public class DeviceNotFoundException extends CommonException {
	private static final long serialVersionUID = 1L;

	public DeviceNotFoundException() {
        super();
    }

    public DeviceNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DeviceNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public DeviceNotFoundException(Throwable throwable) {
        super(throwable);
    }
    
    @Override
	public String getDescription(){
		return "Device not found!";
	}
}
