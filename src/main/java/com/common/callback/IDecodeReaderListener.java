package com.common.callback;

/**
 * 扫码结果监听
 */
public interface IDecodeReaderListener {
    /**
     * @param data 一次扫码解码后的数据
     */
    void onRecvData(byte[] data);
}
