package com.common.apiutil.idcard;

import com.common.callback.IMultiReaderUpdateCallBack;

/**
 * 读卡模块升级结果回调
 */
public interface T2OReaderCallBack extends IMultiReaderUpdateCallBack {
    void updateComplete(boolean success);
}
