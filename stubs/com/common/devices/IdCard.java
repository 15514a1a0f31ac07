/*
 * Stand-in for a second-generation ID card on a reader: the 256-byte text (UCS-2 little-endian,
 * space-padded fields) of a resident ID card, an 'I' foreigner's permanent residence card or a 'J'
 * Hong Kong/Macao/Taiwan residence permit, with its photo and fingerprint data. bmp() is what a
 * reader's photo decoder makes of photo data here: a 102x126 BMP of one shade computed from it.
 */
package com.common.devices;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class IdCard {
    public final byte[] text;
    public byte[] photo = new byte[1024];
    public byte[] finger;
    public byte[] address = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};

    private IdCard(Object... fieldsAndSizes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < fieldsAndSizes.length; i += 2) {
            String value = (String) fieldsAndSizes[i];
            int size = (Integer) fieldsAndSizes[i + 1];
            byte[] field = new byte[size];
            for (int j = 0; j < size; j += 2) {
                field[j] = ' ';
            }
            byte[] encoded = value.getBytes(StandardCharsets.UTF_16LE);
            System.arraycopy(encoded, 0, field, 0, Math.min(size, encoded.length));
            out.write(field, 0, size);
        }
        text = out.toByteArray();
    }

    public static IdCard resident(String name, String sex, String nation, String born, String address,
                                  String no, String apartment, String from, String to) {
        return new IdCard(name, 30, sex, 2, nation, 4, born, 16, address, 70, no, 36, apartment, 30,
                from, 16, to, 16, "", 36);
    }

    public static IdCard foreigner(String enName, String sex, String no, String country, String cnName,
                                   String from, String to, String born, String version, String authority) {
        return new IdCard(enName, 120, sex, 2, no, 30, country, 6, cnName, 30, from, 16, to, 16, born, 16,
                version, 4, authority, 8, "I", 2, "", 6);
    }

    public static IdCard permit(String name, String sex, String born, String address, String no,
                                String apartment, String from, String to, String passNum, String issues) {
        return new IdCard(name, 30, sex, 2, "", 4, born, 16, address, 70, no, 36, apartment, 30, from, 16,
                to, 16, passNum, 18, issues, 4, "", 6, "J", 2, "", 6);
    }

    /** A 102x126 24-bit BMP whose one shade is the mean of the photo bytes. */
    public static byte[] bmp(byte[] photo) {
        long sum = 0;
        for (byte b : photo) {
            sum += b & 0xFF;
        }
        int shade = photo.length == 0 ? 0 : (int) (sum / photo.length);
        int rowSize = (102 * 3 + 3) / 4 * 4;
        ByteBuffer buf = ByteBuffer.allocate(54 + rowSize * 126).order(ByteOrder.LITTLE_ENDIAN);
        buf.put((byte) 'B').put((byte) 'M').putInt(buf.capacity()).putInt(0).putInt(54);
        buf.putInt(40).putInt(102).putInt(126).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(rowSize * 126).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int y = 0; y < 126; y++) {
            for (int x = 0; x < rowSize; x++) {
                buf.put(x < 102 * 3 ? (byte) shade : 0);
            }
        }
        return buf.array();
    }
}
