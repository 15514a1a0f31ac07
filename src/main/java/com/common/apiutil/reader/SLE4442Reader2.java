/*
 * Gives the same SLE4442 operations as SLE4442Reader on top of CardReader2, loading its reflective
 * delegate class SLE4442Reader2 from com.common.service instead. The constructor fixes the
 * backend: a local ICCardReader on slot 0 when SystemUtil.checkPackage misses the package,
 * otherwise clazz and owner for reflective calls. Every public method branches on icCardReader
 * being non-null, and the reflective path turns errors into printed traces plus a null or false
 * result, except where throwException rethrows.
 */
package com.common.apiutil.reader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;

public class SLE4442Reader2 extends CardReader2 {
	
	/**
	 * Returning early on the local path keeps clazz and owner unassigned, so no method ever mixes
	 * the two backends.
	 */
	public SLE4442Reader2(Context context){
		super();
		SystemUtil.releaseReflectionLimit();

		if (!SystemUtil.checkPackage("com.common.service") ) {
			icCardReader = new ICCardReader(context);
			mSlot = 0;
			return;
		}
		try {
			// The package context is created with its code included so its class loader can
			// resolve the delegate class.
			Context c = context.createPackageContext("com.common.service",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			this.clazz = c.getClassLoader().loadClass(
					"com.telpo.tps550.api.reader.SLE4442Reader2");
			Constructor constructors[] = clazz.getDeclaredConstructors();
			Constructor constructor = null;
			// The loop ends on the first one-parameter constructor; with none it keeps the last
			// one tried, and with an empty array newInstance is called on null and caught as
			// NullPointerException.
			for (int i = 0; i < constructors.length; i++) {
				constructor = constructors[i];
				if (constructor.getGenericParameterTypes().length == 1) {
					break;
				}
			}
			// Failures are printed, not thrown, so construction always succeeds even when owner
			// stays unassigned.
			owner = constructor.newInstance(context);
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e){
			e.printStackTrace();
		} catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
	}
	
	public synchronized boolean open() {
		if (icCardReader != null) {
			try {
				// The fixed first argument 2 and mSlot go to the local reader; CommonException is
				// reported as false.
				icCardReader.open(2,mSlot);
				return true;
			} catch (CommonException e) {
				e.printStackTrace();
				return false;
			}
		}
		else {
			return super.open();
		}
	}

	public synchronized byte[] readMainMemory(int addr,int num){
		if (icCardReader != null) {
			// readBufferLength has num entries; the call's return code decides whether the buffer
			// or null comes back, e.g. addr 0 and num 8 yields an 8-byte array on success.
			byte[] readBuffer = new byte[num];
			int[] readBufferLength  = new int[num];
			if (icCardReader.readMainMemory(mSlot,addr,num,readBuffer,readBufferLength) == ResultCode.SUCCESS) {
				return readBuffer;
			}
		}
		else {
			try {
				// The method is looked up by name and exact (int, int) signature on every call; a
				// missing method or unset delegate falls through to the closing null.
				Method m = clazz.getMethod("readMainMemory",new Class[]{int.class,int.class});
				return (byte[]) m.invoke(owner,new Object[] { addr, num });
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throwException(e);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}
		return null;
	}
	
	public synchronized boolean updateMainMemory(int addr,byte[] data) throws InvalidParameterException, NullPointerException{
		if (icCardReader != null) {
			// A null data array fails on data.length before the reader is reached.
			return icCardReader.writeMainMemory(mSlot,addr,data,data.length) == ResultCode.SUCCESS;
		}
		else {
			try {
				Method m = clazz.getMethod("updateMainMemory",new Class[]{int.class,byte[].class});
				// A null result from the delegate fails at unboxing and is caught as
				// NullPointerException, yielding false.
				return (Boolean) m.invoke(owner,new Object[] { addr, data });
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throwException(e);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}
	
	public synchronized boolean pscVerify(byte[] psc) throws InvalidParameterException, NullPointerException {
		if (icCardReader !=null) {
			// Only ResultCode.SUCCESS counts as a match; any other code gives false.
			return icCardReader.verifyPsc(mSlot,psc) == ResultCode.SUCCESS;
		}
		else {
			try {
				Method m = clazz.getMethod("pscVerify",new Class[]{byte[].class});
				return (Boolean) m.invoke(owner,new Object[] { psc });
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throwException(e);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}
	
	public synchronized boolean pscModify(byte[] pscNew) throws InvalidParameterException, NullPointerException {
		if (icCardReader != null) {
			return icCardReader.updatePsc(mSlot,pscNew) == ResultCode.SUCCESS;
		}
		else {
			try {
				Method m = clazz.getMethod("pscModify",new Class[]{byte[].class});
				return (Boolean) m.invoke(owner,new Object[] { pscNew });
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				throwException(e);
			} catch (NoSuchMethodException e){
				e.printStackTrace();
			} catch (NullPointerException e){
				new NoClassObjectsException().printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Remote errors here skip throwException entirely and surface only as null.
	 */
	public synchronized byte[] readProtectionMemory() {
		if (icCardReader != null) {
			return icCardReader.readProtectionMemory(mSlot);
		}
		try {
			Method m = clazz.getMethod("readProtectionMemory");
			return (byte[]) m.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	public synchronized byte[] getUserCode() {
		if (icCardReader != null) {
			return icCardReader.readUserCode(mSlot);
		}
		try {
			Method m = clazz.getMethod("getUserCode");
			return (byte[]) m.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}
	
	/**
	 * The wrapped exception is classified by text, so a cause whose toString contains neither name
	 * is printed and the caller goes on to its default result.
	 */
	private void throwException(InvocationTargetException e) throws InvalidParameterException, NullPointerException{
		if (e.getTargetException().toString().contains("InvalidParameterException")) {
			throw new InvalidParameterException();
		} else if (e.getTargetException().toString().contains("NullPointerException")) {
			throw new NullPointerException();
		} else {
			e.getTargetException().printStackTrace();
		}
	}
}
