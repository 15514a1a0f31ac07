/*
 * Exception used when a reflected class or its instance is unavailable; every constructor
 * delegates to CommonException.
 */
package com.common.apiutil;

public class NoClassObjectsException extends CommonException {

	public NoClassObjectsException() {
        super();
    }

    public NoClassObjectsException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoClassObjectsException(String detailMessage) {
        super(detailMessage);
    }

    public NoClassObjectsException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * Fixed text, independent of the detail message.
     */
    @Override
	public String getDescription(){
		return "Cannot find class object!";
	}
}
