/*
 * Plain holder for one received CAN message, filled by setters and read by getters with no
 * validation. The getters hand back the stored byte array itself, so a caller changing it changes
 * this object.
 */
package com.common.apiutil.can;

public class CanRecvInfo {
    private String   recvId;           // Message ID received - equivalent if standard format
    private byte[]   recvData;         // Message data received
    /**
     * Stored separately from the array, and no setter checks that it matches recvData's length.
     */
    private int   recvDataLen;      // Data length of the message received
    private int   frameFormat;      // Frame Format
    private int   frameType;        // Frame Type

    public String getRecvId() {
        return recvId;
    }

    public void setRecvId(String recvId) {
        this.recvId = recvId;
    }

    public byte[] getRecvData() {
        return recvData;
    }

    public void setRecvData(byte[] recvData) {
        this.recvData = recvData;
    }

    public int getRecvDataLen() {
        return recvDataLen;
    }

    public void setRecvDataLen(int recvDataLen) {
        this.recvDataLen = recvDataLen;
    }

    public int getFrameFormat() {
        return frameFormat;
    }

    public void setFrameFormat(int frameFormat) {
        this.frameFormat = frameFormat;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }
}
