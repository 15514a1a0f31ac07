/*
 * Stand-in for a contactless ISO 14443 Type A card on a reader: a MIFARE Classic 1K (M1) card
 * with 16 sectors of 4 blocks, KEY A and KEY B in each sector trailer and value blocks, or a CPU
 * card that answers APDUs (SELECT by name, GET CHALLENGE). Both the service package stand-in and
 * the USB reader stand-in hold their cards as these.
 */
package com.common.devices;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TypeACard {
    public final byte[] uid;
    public final boolean cpu;
    public final byte[][] blocks = new byte[64][16];
    /** CPU card: application identifier (hex) to the FCI that SELECT answers with. */
    public final Map<String, byte[]> applications = new HashMap<>();
    private int authenticatedSector = -1;

    public TypeACard(byte[] uid, boolean cpu) {
        this.uid = uid;
        this.cpu = cpu;
        for (int sector = 0; sector < 16; sector++) {
            byte[] trailer = blocks[sector * 4 + 3];
            Arrays.fill(trailer, (byte) 0xFF);
            System.arraycopy(new byte[]{(byte) 0xFF, 0x07, (byte) 0x80, 0x69}, 0, trailer, 6, 4);
        }
    }

    /** keyType 0 checks KEY A, 1 KEY B, against the trailer of the block's sector. */
    public boolean authenticate(int block, int keyType, byte[] key) {
        if (cpu || block < 0 || block >= 64) {
            return false;
        }
        byte[] trailer = blocks[(block / 4) * 4 + 3];
        byte[] stored = keyType == 1 ? Arrays.copyOfRange(trailer, 10, 16) : Arrays.copyOfRange(trailer, 0, 6);
        authenticatedSector = Arrays.equals(stored, key) ? block / 4 : -1;
        return authenticatedSector >= 0;
    }

    private boolean open(int block) {
        return block >= 0 && block < 64 && block / 4 == authenticatedSector;
    }

    public byte[] read(int block) {
        return open(block) ? blocks[block].clone() : null;
    }

    public boolean write(int block, byte[] data) {
        if (!open(block) || block == 0 || data.length != 16) {
            return false;
        }
        blocks[block] = data.clone();
        return true;
    }

    /** Puts a new KEY A in the trailer of the authenticated block's sector. */
    public boolean changeKeyA(int block, byte[] key) {
        if (!open(block) || key.length != 6) {
            return false;
        }
        System.arraycopy(key, 0, blocks[(block / 4) * 4 + 3], 0, 6);
        return true;
    }

    /** The value of a value block (value, ~value, value, address bytes), or null if it is none. */
    public Integer readValue(int block) {
        byte[] b = read(block);
        if (b == null) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
        int v = buf.getInt(0);
        if (buf.getInt(4) != ~v || buf.getInt(8) != v) {
            return null;
        }
        return v;
    }

    public boolean writeValue(int block, int value) {
        ByteBuffer buf = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(value).putInt(~value).putInt(value);
        buf.put((byte) block).put((byte) ~block).put((byte) block).put((byte) ~block);
        return write(block, buf.array());
    }

    /** Adds (or with a negative amount subtracts) to a value block; a balance below zero is refused. */
    public boolean addValue(int block, int amount) {
        Integer v = readValue(block);
        if (v == null || (long) v + amount < 0 || (long) v + amount > Integer.MAX_VALUE) {
            return false;
        }
        return writeValue(block, v + amount);
    }

    /** ISO 7816-4 answer of a CPU card; an M1 card has no APDU layer and answers null. */
    public byte[] apdu(byte[] cmd) {
        if (!cpu || cmd.length < 4) {
            return null;
        }
        int ins = cmd[1] & 0xFF;
        if (ins == 0xA4 && cmd[2] == 0x04 && cmd.length >= 5) {
            StringBuilder aid = new StringBuilder();
            for (int i = 5; i < 5 + (cmd[4] & 0xFF) && i < cmd.length; i++) {
                aid.append(String.format("%02X", cmd[i]));
            }
            byte[] fci = applications.get(aid.toString());
            return fci == null ? new byte[]{0x6A, (byte) 0x82} : withStatus(fci);
        }
        if (ins == 0x84 && cmd.length >= 5) {
            byte[] challenge = new byte[cmd[4] & 0xFF];
            new SecureRandom().nextBytes(challenge);
            return withStatus(challenge);
        }
        return new byte[]{0x6D, 0x00};
    }

    private static byte[] withStatus(byte[] data) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        return out;
    }
}
