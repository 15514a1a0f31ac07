/*
 * Forwards Wiegand configuration, raw write and read, typed sending and listener registration to
 * the Context's system service named "wiegand", calling its methods by reflection on the class
 * named in CLASS_NAME. Every public method repeats the same steps: resolve the class, fetch the
 * service object, look up the method by name and parameter types, invoke it and cast the result.
 * Reflection failures, an absent service and a null result that cannot be unboxed become
 * InternalErrorException, while an exception thrown inside the service method becomes
 * CommonException. The Context is the only stored state, and all methods synchronize on the
 * instance, so calls through one object never overlap.
 */
package com.common.apiutil.pos;

import android.content.Context;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IInputListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 韦根服务类
 */
public class WiegandRd2Dept {
	private final Context mContext;
	/**
	 * Class whose public methods are looked up; the service object must be an instance of it or
	 * invoke throws IllegalArgumentException.
	 */
	private static final String CLASS_NAME = "com.common.sdk.wiegand.WiegandServiceManager";
	private static final String SERVICE_NAME = "wiegand";
	
	public WiegandRd2Dept(Context context) {
		this.mContext = context;
		// Runs before any method performs its reflective lookups.
		SystemUtil.releaseReflectionLimit();
	}
	
	/**
	 * 配置wiegand
	 */
	public synchronized byte[] config(int wg_type) throws CommonException {
		Class<?> clazz;
		byte[] result = null;
		try {
			// Nothing is cached, so the class, service and method are resolved again on every
			// call.
			clazz = Class.forName(CLASS_NAME);
			// An unregistered service yields null here, and invoking an instance method on a null
			// receiver throws NullPointerException, which is caught below.
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("config",new Class[]{int.class});
			// A null array from the service is returned to the caller unchanged.
			result = (byte[])method.invoke(obj,wg_type);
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

	/**
	 * 发送数据
	 */
	public synchronized void write(byte[] writeData, int writeLen) throws CommonException {
		Class<?> clazz;
		try {
			clazz = Class.forName(CLASS_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("write", new Class[]{byte[].class,int.class});
			// Any value the service method returns is discarded.
			method.invoke(obj,writeData,writeLen);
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
	}
	
	/**
	 * 接收数据
	 */
	public synchronized byte[] read(int readLen,int timeout) throws CommonException {
		Class<?> clazz;
		byte[] result = null;
		try {
			clazz = Class.forName(CLASS_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("read",new Class[]{int.class,int.class});
			// readLen and timeout are passed through unchanged, so their units and limits are
			// whatever the service applies.
			result = (byte[])method.invoke(obj,readLen,timeout);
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
	
	/**
	 * 按指定韦根类型发送数据
	 */
	public synchronized int wiegandSend(int type, byte[] inBuf,int inLen) throws CommonException {
		Class<?> clazz;
		int result = -1;
		try {
			clazz = Class.forName(CLASS_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("wiegandSend",new Class[]{int.class,byte[].class,int.class});
			// If the service returns null, unboxing the Integer throws NullPointerException, which
			// is reported as InternalErrorException rather than as a result.
			result = (Integer)method.invoke(obj,type,inBuf,inLen);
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
	
	/**
	 * Registers the listener through the service method named addListener and returns its integer
	 * result unchanged.
	 */
	public synchronized int addInputListener(IInputListener listener) throws CommonException{
		Class<?> clazz;
		int result = -1;
		try {
			clazz = Class.forName(CLASS_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("addListener",new Class[]{IInputListener.class});
			result = (Integer)method.invoke(obj,listener);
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
	
	/**
	 * Calls the service method named removeListener, mirroring addInputListener, and returns its
	 * integer result unchanged.
	 */
	public synchronized int removeInputListener(IInputListener listener) throws CommonException{
		Class<?> clazz;
		int result = -1;
		try {
			clazz = Class.forName(CLASS_NAME);
			Object obj = mContext.getSystemService(SERVICE_NAME);
			Method method = clazz.getMethod("removeListener",new Class[]{IInputListener.class});
			result = (Integer)method.invoke(obj,listener);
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
