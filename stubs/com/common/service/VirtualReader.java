/*
 * Stand-in for the card-reader classes of the service package com.common.service: a virtual
 * reader that reads the ID card and the Type A card a test presents in the ServicePackage's
 * Reader. idcard.T2OReader and multireader.MultiReader are this reader under their own names.
 */
package com.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.devices.IdCard;
import com.common.devices.TypeACard;
import com.common.entity.IdentityMsg;
import com.common.service.idcard.ReadCallBack;

import java.lang.reflect.Method;
import java.util.Arrays;

public class VirtualReader {
    protected final ServicePackage.Reader r = ServicePackage.current().reader;

    protected static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    protected static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Copies every property of the presented card into msg, the photo (and fingerprint) included. */
    protected <T extends IdentityMsg> T identity(T msg, boolean withFinger) {
        if (!findIDCard()) {
            return null;
        }
        try {
            for (Method get : IdentityMsg.class.getDeclaredMethods()) {
                if (get.getName().startsWith("get")) {
                    IdentityMsg.class.getMethod("set" + get.getName().substring(3), get.getReturnType())
                            .invoke(msg, get.invoke(r.idCard));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        byte[] photo = r.photo;
        if (withFinger && r.finger != null) {
            photo = Arrays.copyOf(r.photo, r.photo.length + r.finger.length);
            System.arraycopy(r.finger, 0, photo, r.photo.length, r.finger.length);
        }
        msg.setHead_photo(photo);
        return msg;
    }

    private TypeACard card() {
        return r.open ? r.card : null;
    }

    protected String uid(boolean reverse) {
        if (card() == null) {
            return null;
        }
        byte[] uid = r.card.uid.clone();
        for (int i = 0; reverse && i < uid.length / 2; i++) {
            byte t = uid[i];
            uid[i] = uid[uid.length - 1 - i];
            uid[uid.length - 1 - i] = t;
        }
        return hex(uid);
    }

    protected boolean checkKey(String block, String key, int keyType) {
        if (card() == null) {
            return false;
        }
        r.block = Integer.parseInt(block);
        return r.card.authenticate(r.block, keyType, bytes(key));
    }

    protected String readBlock() {
        byte[] data = card() == null ? null : r.card.read(r.block);
        return data == null ? null : hex(data);
    }

    protected boolean writeBlock(String data) {
        return card() != null && r.card.write(r.block, bytes(data));
    }

    public boolean openReader(Context context) {
        r.open = !r.serial;
        return r.open;
    }

    public void closeReader() { r.open = false; }
    public boolean findIDCard() { return r.open && r.idCard != null; }
    public boolean selectIDCard() { return findIDCard(); }
    public byte[] readIDCard() { return findIDCard() ? r.photo : null; }
    public String getVersion() { return r.open ? r.version : null; }
    public byte[] getIDPhyAddr() { return findIDCard() ? r.idCardAddress : null; }

    public byte[] getIDImage(com.common.service.idcard.IdentityMsg msg) {
        return Arrays.copyOf(msg.getHead_photo(), Math.min(1024, msg.getHead_photo().length));
    }

    public byte[] getIDFinger(com.common.service.idcard.IdentityMsg msg) {
        byte[] all = msg.getHead_photo();
        return all.length > 1024 ? Arrays.copyOfRange(all, 1024, all.length) : null;
    }

    public Bitmap decodeIDImage(byte[] image) {
        byte[] bmp = IdCard.bmp(image);
        return BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
    }

    public byte[] sendAPDU(byte[] cmd) { return card() == null ? null : r.card.apdu(cmd); }

    public boolean addSubCommand(int code, String value) {
        int amount = Integer.parseInt(value);
        return card() != null && r.card.addValue(r.block, code == 2 ? -amount : amount);
    }

    public String readWalletCommand() {
        Integer value = card() == null ? null : r.card.readValue(r.block);
        return value == null ? null : String.valueOf(value);
    }

    public boolean writeWalletCommand(String value) {
        return card() != null && r.card.writeValue(r.block, Integer.parseInt(value));
    }

    public boolean changePassword(String key) { return card() != null && r.card.changeKeyA(r.block, bytes(key)); }

    protected boolean update() {
        if (!r.open || r.firmware == null) {
            return false;
        }
        r.installedFirmware = r.firmware.clone();
        return true;
    }

    /** Both forms of checkID_IC: the ID card first, then the Type A card. */
    public void checkID_IC(ReadCallBack cb) {
        com.common.service.idcard.IdentityMsg msg = identity(new com.common.service.idcard.IdentityMsg(), false);
        if (msg != null) {
            cb.checkIDSuccess(msg);
            return;
        }
        cb.checkIDfailed();
        String uid = uid(false);
        if (uid != null) {
            cb.checkICSuccess(uid);
        } else {
            cb.checkICfailed();
        }
    }
}
