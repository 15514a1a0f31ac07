/*
 * Stand-in for the device's "wiegand" system service (com.common.sdk.wiegand), which the device's
 * system image provides. A test registers it with Robolectric's setSystemService. It keeps the
 * configured Wiegand type, the raw data written and the frames sent, returns raw data a test
 * presents to read, and tells its input listeners of the inputs a test presents.
 */
package com.common.sdk.wiegand;

import com.common.CommonConstants;
import com.common.callback.IInputListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class WiegandServiceManager {
    public int bits = 26;
    public final List<byte[]> written = new ArrayList<>();
    /** Frames sent, as their bits: even parity, the data bits, odd parity. */
    public final List<String> sent = new ArrayList<>();
    public final LinkedBlockingQueue<byte[]> incoming = new LinkedBlockingQueue<>();
    private final List<IInputListener> listeners = new ArrayList<>();

    private static int bitsOf(int type) {
        if (type == CommonConstants.WiegandType.WG_26) {
            return 26;
        } else if (type == CommonConstants.WiegandType.WG_34) {
            return 34;
        } else if (type == CommonConstants.WiegandType.WG_SPECIAL) {
            return 66;
        }
        throw new IllegalArgumentException("wiegand type " + type);
    }

    /** Sets the frame type; answers the frame length in bits. */
    public byte[] config(int type) {
        bits = bitsOf(type);
        return new byte[]{(byte) bits};
    }

    public void write(byte[] data, int len) {
        written.add(Arrays.copyOf(data, len));
    }

    public byte[] read(int len, int timeout) throws InterruptedException {
        byte[] data = incoming.poll(timeout, TimeUnit.MILLISECONDS);
        return data == null ? null : Arrays.copyOf(data, Math.min(len, data.length));
    }

    public int wiegandSend(int type, byte[] data, int len) {
        int dataBits = bitsOf(type) - 2;
        if (len * 8 != dataBits) {
            return -1;
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < len; i++) {
            body.append(String.format("%8s", Integer.toBinaryString(data[i] & 0xFF)).replace(' ', '0'));
        }
        String first = body.substring(0, dataBits / 2);
        String second = body.substring(dataBits / 2);
        int even = (int) first.chars().filter(c -> c == '1').count() % 2;
        int odd = 1 - (int) second.chars().filter(c -> c == '1').count() % 2;
        sent.add(even + body.toString() + odd);
        return 0;
    }

    public int addListener(IInputListener listener) {
        listeners.add(listener);
        return 0;
    }

    public int removeListener(IInputListener listener) {
        return listeners.remove(listener) ? 0 : -1;
    }

    /** An input on the device's terminals: every listener is told. */
    public void input(String type, String data) {
        for (IInputListener listener : new ArrayList<>(listeners)) {
            listener.onInput(type, data);
        }
    }
}
