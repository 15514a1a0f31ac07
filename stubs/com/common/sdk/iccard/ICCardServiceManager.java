/*
 * Stand-in for the device's "iccard" system service (com.common.sdk.iccard), which drives the
 * device's contact memory-card slots. A test registers it with Robolectric's setSystemService and
 * puts cards in its slots. Results are 0 for success and -1 for failure.
 */
package com.common.sdk.iccard;

import com.common.devices.MemoryCard;

public class ICCardServiceManager {
    public final MemoryCard[] slots = new MemoryCard[2];
    private final MemoryCard[] opened = new MemoryCard[2];

    private static int result(boolean ok) {
        return ok ? 0 : -1;
    }

    /** Opens the slot for a card of cardType (1 SLE4428, 2 SLE4442); another card type fails. */
    public int open(int cardType, int slot) {
        MemoryCard card = slots[slot];
        opened[slot] = card != null && card.type == cardType ? card : null;
        return result(opened[slot] != null);
    }

    public int close(int slot) {
        opened[slot] = null;
        return 0;
    }

    public int readMainMemory(int slot, int addr, int num, byte[] buf, int[] len) {
        byte[] data = opened[slot].read(addr, num);
        System.arraycopy(data, 0, buf, 0, num);
        len[0] = num;
        return 0;
    }

    public int writeMainMemory(int slot, int addr, byte[] data, int len) {
        return result(opened[slot].write(addr, java.util.Arrays.copyOf(data, len)));
    }

    public int verifyPsc(int slot, byte[] psc) {
        return result(opened[slot].verify(psc));
    }

    public int updatePsc(int slot, byte[] psc) {
        return result(opened[slot].changePsc(psc));
    }

    public byte[] readProtectionMemory(int slot) {
        return opened[slot].protectionMemory();
    }

    public byte[] readUserCode(int slot) {
        return opened[slot].userCode;
    }
}
