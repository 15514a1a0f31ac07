/*
 * Stand-in for the service package's scanner class with a listener: it opens the
 * ServicePackage's virtual scanner, which hands each code a test presents to the listener.
 */
package com.common.service.decode;

import android.content.Context;

import com.common.callback.IDecodeReaderListener;
import com.common.service.ServicePackage;

public class DecodeReader {
    private final ServicePackage.Scanner scanner = ServicePackage.current().scanner;

    public DecodeReader(Context context) {
    }

    public int open(int baudrate) {
        scanner.open = true;
        scanner.baudrate = baudrate;
        return 0;
    }

    public void setDecodeReaderListener(IDecodeReaderListener listener) {
        scanner.listener = listener;
    }

    public int close() {
        scanner.open = false;
        return 0;
    }
}
