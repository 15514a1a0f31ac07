/*
 * Stand-in for the USB ID-card and Type A card reader that T2OUSBReader drives: a UsbPeripheral
 * with the driver's vendor and product ids that answers its frames from the cards a test presents
 * (an IdCard, a TypeACard) and puts firmware chunks together, checked against their CRC32.
 * noisyLine spoils the checksum of the next reply, as a disturbed line would.
 */
package com.common.devices;

import android.content.Context;

import com.common.apiutil.idcard.T2OUSBReader;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;

public class UsbIdCardReader extends UsbPeripheral {
    private static final int OK = 0x90;
    private static final int FOUND = 0x9F;
    private static final int FAILED = 0x80;
    private static final int BAD_FRAME = 0x10;

    public IdCard idCard;
    public TypeACard card;
    public String version = "T2O-USB 3.2";
    public byte[] sam = {0x05, 0x00, 0x00, 0x01, 0x20, 0x23, 0x00, 0x00, 0x12, 0x34, 0x56, 0x78, (byte) 0x9A,
            (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
    public boolean noisyLine;
    public byte[] firmware;
    private ByteArrayOutputStream update;
    private int updateLength;

    public UsbIdCardReader(Context context, boolean permission) {
        super(context, T2OUSBReader.VENDOR_ID, T2OUSBReader.PRODUCT_ID, 0xFF, permission);
    }

    @Override
    protected void receive(byte[] frame) {
        int len = frame.length > 7 ? (frame[5] & 0xFF) << 8 | (frame[6] & 0xFF) : -1;
        byte chk = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            chk ^= frame[i];
        }
        if (len != frame.length - 7 || frame[0] != (byte) 0xAA || frame[4] != 0x69 || chk != frame[frame.length - 1]) {
            answer(BAD_FRAME, new byte[0]);
            return;
        }
        int cmd = (frame[7] & 0xFF) << 8 | (frame[8] & 0xFF);
        byte[] data = Arrays.copyOfRange(frame, 9, frame.length - 1);
        byte[] result = execute(cmd >> 8, cmd & 0xFF, data);
        if (cmd == T2OUSBReader.CMD_FIND) {
            answer(result != null ? FOUND : FAILED, new byte[0]);
        } else {
            answer(result != null ? OK : FAILED, result == null ? new byte[0] : result);
        }
    }

    private byte[] ok(boolean done) {
        return done ? new byte[0] : null;
    }

    private byte[] execute(int cmd, int para, byte[] data) {
        ByteBuffer args = ByteBuffer.wrap(data);
        int block = data.length > 0 ? data[0] & 0xFF : -1;
        switch (cmd) {
            case 0x20:
                return ok(idCard != null);
            case 0x30:
                return idCard == null ? null : read(para == 0x10);
            case 0x12:
                return sam;
            case 0xE0:
                if (para == 0x01) {
                    return version.getBytes(StandardCharsets.US_ASCII);
                }
                return para == 0x02 ? (idCard == null ? null : idCard.address) : IdCard.bmp(data);
            case 0xE1:
                return card == null || (para == 2 && !card.cpu) ? null : card.uid;
            case 0xE2:
                return ok(card != null && card.authenticate(block, para, Arrays.copyOfRange(data, 1, 7)));
            case 0xE3:
                if (card == null) {
                    return null;
                }
                return para == 0 ? card.read(block) : ok(card.write(block, Arrays.copyOfRange(data, 1, data.length)));
            case 0xE4:
                return ok(card != null && card.addValue(block, para == 2 ? -args.getInt(1) : args.getInt(1)));
            case 0xE5:
                if (card == null) {
                    return null;
                }
                if (para == 0) {
                    Integer value = card.readValue(block);
                    return value == null ? null : ByteBuffer.allocate(4).putInt(value).array();
                }
                return ok(card.writeValue(block, args.getInt(1)));
            case 0xE6:
                return ok(card != null && card.changeKeyA(block, Arrays.copyOfRange(data, 1, data.length)));
            case 0xE7:
                return card == null ? null : card.apdu(data);
            case 0xE8:
                return firmware(para, data);
            default:
                return null;
        }
    }

    private byte[] read(boolean withFinger) {
        byte[] finger = withFinger && idCard.finger != null ? idCard.finger : new byte[0];
        ByteBuffer buf = ByteBuffer.allocate(6 + idCard.text.length + idCard.photo.length + finger.length);
        buf.putShort((short) idCard.text.length).putShort((short) idCard.photo.length);
        if (withFinger) {
            buf.putShort((short) finger.length);
        }
        buf.put(idCard.text).put(idCard.photo).put(finger);
        return Arrays.copyOf(buf.array(), buf.position());
    }

    private byte[] firmware(int step, byte[] data) {
        if (step == 0x01) {
            updateLength = ByteBuffer.wrap(data).getInt();
            update = new ByteArrayOutputStream();
            return new byte[0];
        }
        if (update == null) {
            return null;
        }
        if (step == 0x02) {
            update.write(data, 0, data.length);
            return new byte[0];
        }
        byte[] image = update.toByteArray();
        CRC32 crc = new CRC32();
        crc.update(image);
        update = null;
        if (image.length != updateLength || (int) crc.getValue() != ByteBuffer.wrap(data).getInt()) {
            return null;
        }
        firmware = image;
        return new byte[0];
    }

    private void answer(int sw3, byte[] data) {
        ByteBuffer buf = ByteBuffer.allocate(7 + 3 + data.length + 1);
        buf.put(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69});
        buf.putShort((short) (3 + data.length + 1)).put((byte) 0).put((byte) 0).put((byte) sw3).put(data);
        byte chk = 0;
        for (int i = 5; i < buf.capacity() - 1; i++) {
            chk ^= buf.get(i);
        }
        buf.put(noisyLine ? (byte) ~chk : chk);
        noisyLine = false;
        reply(buf.array());
    }
}
