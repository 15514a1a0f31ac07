package com.common.apiutil.reader;

/**
 * "2" 型号读卡器 (SLE4428Reader2, SLE4442Reader2) 的公共部分, 与 CardReader 相同
 */
public class CardReader2 extends CardReader {
}
