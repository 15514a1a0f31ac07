package com.common.apiutil.decode;

/**
 * 获取二维码解码后信息
 */
public class DecoderResult {
    private static final String TAG = "Decoder_Result";

    private byte[] mData;
    private int mRetVal;
    private int mCodeType;
    private int mLength;

    /**
     * The constructor of DecoderResult class
     * @param data Barcode data
     * @param edCodeType Barcode engine decoding type
     * @param edGetLength Barcode length
     * @param edGetRet Returned value of barcode engine decoding command
     */
    public DecoderResult(byte[] data, int edCodeType, int edGetLength, int edGetRet) {
        mRetVal = edGetRet;
        mCodeType = edCodeType;
        mLength = edGetLength;
        mData = new byte[edGetLength];
        for (int j = 0; j < edGetLength; j++) {
            mData[j] = data[j];
        }
    }

    /**
     * 获取二维码解码返回值
     * @return 返回值
     */
    public int getRetVal() {
        return mRetVal;
    }

    /**
     * 获取二维码解码类型
     * @return 解码类型
     */
    public int getCodeType() {
        return mCodeType;
    }

    /**
     * 获取二维码输出数据
     * @return 二维码数据的byte数组
     */
    public byte[] getData() {
        return mData;
    }

    /**
     * 获取二维码数据长度
     * @return 二维码数据长度
     */
    public int getLength() {
        return mLength;
    }

}
