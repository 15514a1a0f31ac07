/*
 * CommonException subtype for a failed transfer of data to a device; getDescription returns one
 * fixed English text, whatever message or cause the exception was built with.
 */
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

/**
 * The exception thrown when data transmission to the device fails.
 */
@SuppressWarnings("serial")
public class DeviceTransmitDataException extends CommonException {

	public DeviceTransmitDataException() {

	}

	public DeviceTransmitDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public DeviceTransmitDataException(String detailMessage) {
		super(detailMessage);

	}

	public DeviceTransmitDataException(Throwable throwable) {
		super(throwable);

	}

	@Override
	public String getDescription() {
		return "Device Transmit Data Error!";
	}

}
