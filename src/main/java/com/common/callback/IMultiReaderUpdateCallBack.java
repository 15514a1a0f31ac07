/*
 * Receives one flag when a reader module update finishes, with true meaning success.
 */
package com.common.callback;

/**
 * 读卡模块升级结果回调
 */
public interface IMultiReaderUpdateCallBack {
    void updateComplete(boolean success);
}
