/*
 * Stand-in for the service package's polled scanner class: read waits for the next code a test
 * presents to the ServicePackage's virtual scanner; readWithFormat gives it as the scanner sends
 * it, ended by CR LF.
 */
package com.common.service.decode;

import com.common.service.ServicePackage;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public class Decode {
    private final ServicePackage.Scanner scanner = ServicePackage.current().scanner;

    public void open() { scanner.open = true; }
    public void close() { scanner.open = false; }

    public String read(int timeout) throws InterruptedException {
        if (!scanner.open) {
            throw new IllegalStateException("DeviceNotOpen");
        }
        String code = scanner.codes.poll(timeout, TimeUnit.MILLISECONDS);
        if (code == null) {
            throw new IllegalStateException("Timeout");
        }
        return code;
    }

    public byte[] readWithFormat(int timeout) throws InterruptedException {
        return (read(timeout) + "\r\n").getBytes(StandardCharsets.UTF_8);
    }
}
