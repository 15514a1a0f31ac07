/*
 * Stand-in for the device framework's CAN frame (com.common.sdk.can.CanRecvInfo): a frame as the
 * device's CAN service hands it to its listeners.
 */
package com.common.sdk.can;

public class CanRecvInfo {
    private final String recvId;
    private final byte[] recvData;
    private final int frameFormat;
    private final int frameType;

    public CanRecvInfo(String recvId, byte[] recvData, int frameFormat, int frameType) {
        this.recvId = recvId;
        this.recvData = recvData;
        this.frameFormat = frameFormat;
        this.frameType = frameType;
    }

    public String getRecvId() {
        return recvId;
    }

    public byte[] getRecvData() {
        return recvData;
    }

    public int getRecvDataLen() {
        return recvData.length;
    }

    public int getFrameFormat() {
        return frameFormat;
    }

    public int getFrameType() {
        return frameType;
    }
}
