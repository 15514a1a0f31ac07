/*
 * Stand-in for the service package's ID-card and Type A reader class: the ServicePackage's
 * virtual reader, built with no arguments.
 */
package com.common.service.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.service.VirtualReader;

public class T2OReader extends VirtualReader {
    public boolean isSerialReader() { return r.serial; }
    public boolean isSerialNFCReader() { return r.nfc; }
    public boolean isUSBReader(Context context) { return !r.serial; }

    public boolean openReader() {
        r.open = r.serial;
        return r.open;
    }

    public boolean openReader(String com) { return openReader(); }
    public boolean resetModule() { return r.open; }

    public byte[] readIDCard(boolean withFinger) {
        IdentityMsg msg = checkIDCard(withFinger);
        return msg == null ? null : msg.getHead_photo();
    }

    public IdentityMsg checkIDCard() { return checkIDCard(false); }
    public IdentityMsg checkIDCard(boolean withFinger) { return identity(new IdentityMsg(), withFinger); }
    public String getIDSam() { return r.open ? r.sam : null; }
    public Bitmap old32DecodeIDImage(byte[] image) { return decodeIDImage(image); }
    public String readUIDTypeA() { return uid(false); }
    public String readUIDTypeA(boolean reverseOrder) { return uid(reverseOrder); }

    public String[] readUIDTypeA(boolean isType, boolean reverseOrder) {
        String uid = uid(reverseOrder);
        return uid == null ? null : new String[]{uid, r.card.cpu ? "CPU" : "M1"};
    }

    /** type 2 asks for a CPU card; 0 and 1 read any Type A card. */
    public String readUIDTypeA(int type, boolean isBigEnd) {
        return type == 2 && r.card != null && !r.card.cpu ? null : uid(!isBigEnd);
    }

    public boolean passwordCheckTypeA(String block, String key) { return checkKey(block, key, 0); }
    public boolean passwordCheckTypeA(String block, String key, int keyType) { return checkKey(block, key, keyType); }
    public String readDataTYPEA() { return readBlock(); }
    public boolean writeDataTypeA(String data) { return writeBlock(data); }
    public String readCreditNum() { return uid(false); }

    public void serialModuleUpdate(T2OReaderCallBack callBack) {
        callBack.updateComplete(update());
    }

    public boolean usbModuleUpdate(Context context) { return update(); }
    public byte[] decodeProjectBin() { return r.firmware; }
}
