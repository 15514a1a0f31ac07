package com.common.apiutil.decode;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IDecodeReaderListener;

/**
 * 扫码头服务类, 无服务包时由系统服务 "hardreader" 驱动扫码头
 */
public class HardReader2Dept {
	private final Context mContext;
	private static final String CLASS_NAME = "com.common.sdk.hardreader.HardReaderServiceManager";
	private static final String SERVICE_NAME = "hardreader";

	public HardReader2Dept(Context context) {
		this.mContext = context;
		SystemUtil.releaseReflectionLimit();
	}

	/**
	 * 按波特率打开扫码头串口
	 */
	public synchronized int open(int baudrate) throws CommonException {
		return (Integer) SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, "open",
				new Class[]{int.class}, baudrate);
	}

	/**
	 * 关闭扫码头串口
	 */
	public synchronized int close() throws CommonException {
		return (Integer) SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, "close", new Class[]{});
	}

	/**
	 * 添加扫码结果监听
	 */
	public synchronized int addHardReaderListener(IDecodeReaderListener listener) throws CommonException {
		return (Integer) SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, "addListener",
				new Class[]{IDecodeReaderListener.class}, listener);
	}
}
