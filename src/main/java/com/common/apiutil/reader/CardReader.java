/*
 * Shared base for card readers, which subclasses fill in. They set either clazz and owner, for a
 * reader object reached by reflection, or icCardReader with mSlot. close prefers icCardReader when
 * it is set. open always goes through reflection on clazz and owner.
 */
package com.common.apiutil.reader;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * IC卡读卡器的公共部分: 服务包中的读卡类 (clazz, owner), 或无服务包时的 ICCardReader 与卡槽
 */
public class CardReader {
	protected Class clazz;
	protected Object owner;
	protected ICCardReader icCardReader;
	protected int mSlot;

	public synchronized boolean open() {
		try {
			// A null clazz raises NullPointerException, which is reported as
			// NoClassObjectsException. So does a null owner on an instance method, or a null
			// Boolean result. Every failure path returns false.
			Method m = clazz.getMethod("open");
			return (Boolean) m.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	public synchronized void close() {
		// The ICCardReader path closes only mSlot and returns, so clazz and owner are not
		// consulted even if set.
		if (icCardReader != null) {
			try {
				icCardReader.close(mSlot);
			} catch (CommonException e) {
				e.printStackTrace();
			}
			return;
		}
		try {
			Method m = clazz.getMethod("close");
			m.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			new NoClassObjectsException().printStackTrace();
		}
	}
}
