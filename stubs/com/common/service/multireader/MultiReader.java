/*
 * Stand-in for the service package's multi-card reader class: the ServicePackage's virtual
 * reader, built with the caller's Context.
 */
package com.common.service.multireader;

import android.content.Context;

import com.common.service.VirtualReader;
import com.common.service.idcard.IdentityMsg;
import com.common.service.idcard.T2OReaderCallBack;

public class MultiReader extends VirtualReader {
    public MultiReader(Context context) {
    }

    public IdentityMsg checkIDCard(boolean withPicture) { return identity(new IdentityMsg(), withPicture); }

    /** [UID, "M1" or "CPU"]; a CPU card is seen only when cpu_flag asks for it. */
    public String[] readUIDType(boolean cpuFlag) {
        String uid = uid(false);
        if (uid == null || (r.card.cpu && !cpuFlag)) {
            return null;
        }
        return new String[]{uid, r.card.cpu ? "CPU" : "M1"};
    }

    public boolean passwordCheckType(int keyType, String block, String key) { return checkKey(block, key, keyType); }
    public String readDataType() { return readBlock(); }
    public boolean writeDataType(String data) { return writeBlock(data); }
    public String getIDSN() { return r.open ? r.sam : null; }
    public void moduleUpdate(T2OReaderCallBack callBack) { callBack.updateComplete(update()); }
}
