/*
 * Drives a contact IC card slot through the system service "iccard". Each public method hands its
 * arguments by reflection to the same-named method of the service class, using
 * SystemUtil.invokeService. All public methods are synchronized on the instance, so calls on one
 * reader run one at a time. open and close throw on failure. The int methods map errors to
 * ResultCode.FAIL, and the byte[] methods map errors to null.
 */
package com.common.apiutil.reader;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

/**
 * 接触式IC卡服务类 (SLE4428/SLE4442), 无服务包时由系统服务 "iccard" 驱动读卡器
 */
public class ICCardReader {
	private final Context mContext;
	private static final String CLASS_NAME = "com.common.sdk.iccard.ICCardServiceManager";
	private static final String SERVICE_NAME = "iccard";

	public ICCardReader(Context context) {
		// Runs before any service call so that the reflective lookups in invokeService are not
		// blocked by hidden API checks on Android 9 and later.
		this.mContext = context;
		SystemUtil.releaseReflectionLimit();
	}

	/**
	 * 打开卡槽
	 * @param cardType 卡类型: 1 为 SLE4428, 2 为 SLE4442
	 * @param slot 卡槽
	 */
	public synchronized void open(int cardType, int slot) throws CommonException {
		Object result = SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, "open",
				new Class[]{int.class, int.class}, cardType, slot);
		// Any result code other than ResultCode.SUCCESS becomes a bare CommonException, alongside
		// the CommonException that invokeService itself throws on errors.
		if ((Integer) result != ResultCode.SUCCESS) {
			throw new CommonException();
		}
	}

	/**
	 * 关闭卡槽
	 */
	public synchronized void close(int slot) throws CommonException {
		// The service's return value is discarded, so only a failed invocation is reported.
		SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, "close", new Class[]{int.class}, slot);
	}

	/**
	 * 读主存储区
	 * @return 成功返回 ResultCode.SUCCESS, buf 中为读到的数据, len[0] 为其长度
	 */
	public synchronized int readMainMemory(int slot, int addr, int num, byte[] buf, int[] len) {
		// buf and len are passed on as they are for the service to fill. Per the method comment,
		// len[0] receives the length read.
		return invoke("readMainMemory", new Class[]{int.class, int.class, int.class, byte[].class, int[].class},
				slot, addr, num, buf, len);
	}

	/**
	 * 写主存储区 (需先校验密码)
	 */
	public synchronized int writeMainMemory(int slot, int addr, byte[] data, int len) {
		return invoke("writeMainMemory", new Class[]{int.class, int.class, byte[].class, int.class},
				slot, addr, data, len);
	}

	/**
	 * 校验密码 (PSC)
	 */
	public synchronized int verifyPsc(int slot, byte[] psc) {
		return invoke("verifyPsc", new Class[]{int.class, byte[].class}, slot, psc);
	}

	/**
	 * 修改密码 (PSC), 需先校验密码
	 */
	public synchronized int updatePsc(int slot, byte[] psc) {
		return invoke("updatePsc", new Class[]{int.class, byte[].class}, slot, psc);
	}

	/**
	 * 读保护存储区 (SLE4442)
	 * @return 保护存储区的数据, 出错时返回 null
	 */
	public synchronized byte[] readProtectionMemory(int slot) {
		return read("readProtectionMemory", slot);
	}

	/**
	 * 读用户代码
	 * @return 用户代码, 出错时返回 null
	 */
	public synchronized byte[] readUserCode(int slot) {
		return read("readUserCode", slot);
	}

	/**
	 * Shared by the byte[] readers. Any CommonException from invokeService, including internal
	 * lookup errors, becomes null.
	 */
	private byte[] read(String name, int slot) {
		try {
			return (byte[]) SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, name, new Class[]{int.class}, slot);
		} catch (CommonException e) {
			return null;
		}
	}

	/** 出错时已打印, 返回 ResultCode.FAIL */
	private int invoke(String name, Class<?>[] types, Object... args) {
		// The service result is unboxed to int. Errors reported as CommonException map to
		// ResultCode.FAIL instead of propagating.
		try {
			return (Integer) SystemUtil.invokeService(mContext, CLASS_NAME, SERVICE_NAME, name, types, args);
		} catch (CommonException e) {
			return ResultCode.FAIL;
		}
	}
}
