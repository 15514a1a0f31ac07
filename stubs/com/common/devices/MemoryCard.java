/*
 * Stand-in for a contact memory card in a reader slot: an SLE4428 (1024 bytes of main memory,
 * 2-byte PSC, 8 tries) or an SLE4442 (256 bytes, 3-byte PSC, 3 tries, 32 bytes that protection
 * memory can lock). Both the service package stand-in and the "iccard" system service stand-in
 * hold their cards as these.
 */
package com.common.devices;

import java.security.InvalidParameterException;
import java.util.Arrays;

public class MemoryCard {
    public static final int SLE4428 = 1;
    public static final int SLE4442 = 2;

    public final int type;
    public final byte[] memory;
    public final boolean[] locked = new boolean[32];
    public byte[] userCode;
    private byte[] psc;
    private int triesLeft;
    private boolean verified;

    public MemoryCard(int type, byte[] psc, byte[] userCode) {
        this.type = type;
        this.memory = new byte[type == SLE4428 ? 1024 : 256];
        Arrays.fill(memory, (byte) 0xFF);
        this.psc = psc.clone();
        this.userCode = userCode;
        this.triesLeft = type == SLE4428 ? 8 : 3;
    }

    public int pscLength() {
        return type == SLE4428 ? 2 : 3;
    }

    /** Compares the PSC; a wrong one costs a try, and a card with no tries left refuses every PSC. */
    public boolean verify(byte[] given) {
        if (given.length != pscLength()) {
            throw new InvalidParameterException("PSC length " + given.length);
        }
        if (triesLeft == 0 || !Arrays.equals(given, psc)) {
            triesLeft = Math.max(0, triesLeft - 1);
            verified = false;
            return false;
        }
        triesLeft = type == SLE4428 ? 8 : 3;
        verified = true;
        return true;
    }

    public byte[] read(int addr, int num) {
        if (addr < 0 || num <= 0 || addr + num > memory.length) {
            throw new InvalidParameterException("address " + addr + "+" + num);
        }
        return Arrays.copyOfRange(memory, addr, addr + num);
    }

    /** Writes after a verified PSC; bytes that protection memory locks keep their value. */
    public boolean write(int addr, byte[] data) {
        if (addr < 0 || addr + data.length > memory.length) {
            throw new InvalidParameterException("address " + addr + "+" + data.length);
        }
        if (!verified) {
            return false;
        }
        for (int i = 0; i < data.length; i++) {
            int at = addr + i;
            if (at >= locked.length || !locked[at]) {
                memory[at] = data[i];
            }
        }
        return true;
    }

    public boolean changePsc(byte[] newPsc) {
        if (newPsc.length != pscLength()) {
            throw new InvalidParameterException("PSC length " + newPsc.length);
        }
        if (!verified) {
            return false;
        }
        psc = newPsc.clone();
        return true;
    }

    /** Protection memory: one bit a byte of the first 32, 1 while the byte can still be written. */
    public byte[] protectionMemory() {
        byte[] bits = new byte[4];
        for (int i = 0; i < locked.length; i++) {
            if (!locked[i]) {
                bits[i / 8] |= (byte) (1 << (i % 8));
            }
        }
        return bits;
    }
}
