/*
 * Stand-in for a USB peripheral of the device: a UsbDevice with one interface and a bulk IN and a
 * bulk OUT endpoint, added to Robolectric's UsbManager. ShadowBulkUsbDeviceConnection hands it the
 * bytes the driver sends on OUT and fills the driver's IN transfers from the replies it queues.
 */
package com.common.devices;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class UsbPeripheral {
    private static final Map<UsbEndpoint, UsbPeripheral> OWNERS = new ConcurrentHashMap<>();

    public final UsbDevice device;
    private final ByteArrayOutputStream replies = new ByteArrayOutputStream();
    private int replied;

    protected UsbPeripheral(Context context, int vendorId, int productId, int interfaceClass, boolean permission) {
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 0, 0);
        usbInterface.setEndpoints(new UsbEndpoint[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new UsbInterface[]{usbInterface});
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + vendorId % 1000, vendorId, productId, 0, 0, 0,
                null, null, "1.0", new UsbConfiguration[]{configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        OWNERS.put(in, this);
        OWNERS.put(out, this);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, permission);
    }

    static UsbPeripheral owner(UsbEndpoint endpoint) {
        return OWNERS.get(endpoint);
    }

    /** Bytes the driver sent on the OUT endpoint. */
    protected abstract void receive(byte[] data);

    protected synchronized void reply(byte[] data) {
        replies.write(data, 0, data.length);
    }

    /** Fills an IN transfer from the queued replies; -1 when there is none, as a timeout. */
    synchronized int send(byte[] buffer, int offset, int length) {
        byte[] all = replies.toByteArray();
        int n = Math.min(length, all.length - replied);
        if (n <= 0) {
            return -1;
        }
        System.arraycopy(all, replied, buffer, offset, n);
        replied += n;
        if (replied == all.length) {
            replies.reset();
            replied = 0;
        }
        return n;
    }

    static byte[] slice(byte[] buffer, int offset, int length) {
        return Arrays.copyOfRange(buffer, offset, offset + length);
    }
}
