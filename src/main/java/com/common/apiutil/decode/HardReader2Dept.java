package com.common.apiutil.decode;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IDecodeReaderListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 扫码头服务类, 无服务包时由系统服务 "hardreader" 驱动扫码头
 */
public class HardReader2Dept {
	private final Context mContext;
	private static final String PACKAGE_NAME = "com.common.sdk.hardreader.HardReaderServiceManager";
	private static final String SERVICE_NAME = "hardreader";

	public HardReader2Dept(Context context) {
		this.mContext = context;
		SystemUtil.releaseReflectionLimit();
	}

	/**
	 * 按波特率打开扫码头串口
	 */
	public synchronized int open(int baudrate) throws CommonException {
		return invoke("open", new Class[]{int.class}, baudrate);
	}

	/**
	 * 关闭扫码头串口
	 */
	public synchronized int close() throws CommonException {
		return invoke("close", new Class[]{});
	}

	/**
	 * 添加扫码结果监听
	 */
	public synchronized int addHardReaderListener(IDecodeReaderListener listener) throws CommonException {
		return invoke("addListener", new Class[]{IDecodeReaderListener.class}, listener);
	}

	private int invoke(String name, Class<?>[] types, Object... args) throws CommonException {
		Class<?> clazz;
		int result = -1;
		try {
			clazz = Class.forName(PACKAGE_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod(name, types);
			result = (Integer) method.invoke(obj, args);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (NullPointerException e) {
			e.printStackTrace();
			throw new InternalErrorException();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new CommonException();
		}
		return result;
	}
}
