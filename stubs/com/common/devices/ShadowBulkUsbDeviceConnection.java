/*
 * Robolectric shadow of UsbDeviceConnection (listed under shadows= in robolectric.properties)
 * whose bulk transfers reach the stand-in peripheral that owns the endpoint: OUT data is handed to
 * it, IN buffers are filled from its replies. Robolectric's own shadow only writes.
 */
package com.common.devices;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowBulkUsbDeviceConnection extends ShadowUsbDeviceConnection {

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbPeripheral peripheral = UsbPeripheral.owner(endpoint);
        if (peripheral == null) {
            return -1;
        }
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            peripheral.receive(UsbPeripheral.slice(buffer, offset, length));
            return length;
        }
        return peripheral.send(buffer, offset, length);
    }
}
