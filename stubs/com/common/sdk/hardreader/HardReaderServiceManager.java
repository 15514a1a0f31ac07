/*
 * Stand-in for the device's "hardreader" system service (com.common.sdk.hardreader), which drives
 * the device's barcode scanner. A test registers it with Robolectric's setSystemService; a code
 * it presents reaches every listener while the scanner is open.
 */
package com.common.sdk.hardreader;

import com.common.callback.IDecodeReaderListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HardReaderServiceManager {
    public int baudrate;
    private final List<IDecodeReaderListener> listeners = new ArrayList<>();

    public int open(int baudrate) {
        this.baudrate = baudrate;
        return 0;
    }

    public int close() {
        baudrate = 0;
        return 0;
    }

    public int addListener(IDecodeReaderListener listener) {
        listeners.add(listener);
        return 0;
    }

    public void scan(String code) {
        for (IDecodeReaderListener listener : baudrate > 0 ? listeners : new ArrayList<IDecodeReaderListener>()) {
            listener.onRecvData(code.getBytes(StandardCharsets.UTF_8));
        }
    }
}
