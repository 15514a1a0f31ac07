/*
 * Exception signalling an invalid argument to a CAN call; each constructor hands its arguments to
 * CommonException unchanged.
 */
package com.common.apiutil.can;

import com.common.apiutil.CommonException;

public class WrongParamException extends CommonException {

	private static final long serialVersionUID = 8612451431999960520L;
	
	public WrongParamException() {
        super();
    }

    public WrongParamException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public WrongParamException(String detailMessage) {
        super(detailMessage);
    }

    public WrongParamException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * Description text is fixed regardless of the actual parameter fault.
     */
    @Override
	public String getDescription(){
		return "Unexpected error occur!";
	}
}
