package com.common.apiutil.idcard;

/**
 * 读卡模块升级结果回调
 */
public interface T2OReaderCallBack {
    void updateComplete(boolean success);
}
