/*
 * Stand-in for the memory-card reader classes of the service package com.common.service: a slot
 * of the ServicePackage that opens for a card of its type (SLE4428 or SLE4442) and reads, writes
 * and verifies it by the card's rules. Calls on a slot that is not open fail with
 * NullPointerException, as the library's readers document.
 */
package com.common.service;

import com.common.devices.MemoryCard;

public class VirtualCardSlot {
    private final int type;
    private final int slot;
    private MemoryCard card;

    protected VirtualCardSlot(int type, int slot) {
        this.type = type;
        this.slot = slot;
    }

    private MemoryCard card() {
        if (card == null) {
            throw new NullPointerException("reader not open");
        }
        return card;
    }

    public boolean open() {
        MemoryCard inSlot = ServicePackage.current().slots[slot];
        card = inSlot != null && inSlot.type == type ? inSlot : null;
        return card != null;
    }

    public void close() { card = null; }
    public byte[] readMainMemory(int addr, int num) { return card().read(addr, num); }
    public boolean updateMainMemory(int addr, byte[] data) { return card().write(addr, data); }
    public boolean pscVerify(byte[] psc) { return card().verify(psc); }
    public boolean pscModify(byte[] psc) { return card().changePsc(psc); }
    public byte[] readProtectionMemory() { return card().protectionMemory(); }
    public byte[] getUserCode() { return card().userCode; }
}
