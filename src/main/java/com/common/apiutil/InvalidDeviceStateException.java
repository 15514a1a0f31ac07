/*
 * Exception for a device found in the wrong state; it passes every constructor form straight to
 * CommonException and reports a fixed description.
 */
package com.common.apiutil;

public class InvalidDeviceStateException extends CommonException {
	private static final long serialVersionUID = 1L;

	public InvalidDeviceStateException() {
        super();
    }

    public InvalidDeviceStateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public InvalidDeviceStateException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidDeviceStateException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * Returns the same text whatever message or cause was given.
     */
    @Override
	public String getDescription(){
		return "InvalidDeviceStateException!";
	}
}
