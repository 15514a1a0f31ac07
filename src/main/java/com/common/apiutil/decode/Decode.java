/*
 * Reaches a decoder class inside the separately installed service package through reflection. The
 * constructor loads that class with the service's own class loader and stores the class and a
 * fresh instance in static fields; the static open, close, read and readWithFormat calls then
 * invoke same-named methods on that instance. The constructor must therefore run before any static
 * call, and all instances share one loaded decoder. Calls are synchronized on the class, so only
 * one runs at a time.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 来自摄像头扫码获取串口信息
 */
public class Decode {
    /**
     * Shared by all Decode instances and by the static methods; stays null until a constructor
     * succeeds.
     */
    private static Class clazz;
    private static Object owner;

    /**
     * The constructor of Decode class
     * @param context The context
     */
    public Decode(Context context) {
        /* 解除对反射调用的限制 */
        SystemUtil.releaseReflectionLimit();

        // Without the service package the constructor returns early, leaving the static fields as
        // they were.
        if (!SystemUtil.checkPackage("com.common.service")) {
            return;
        }

        try {
            Context serviceContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY);
            // The class name must match the service package exactly; newInstance needs a
            // no-argument constructor on it.
            clazz = serviceContext.getClassLoader().loadClass("com.telpo.tps550.api.decode.Decode");
            owner = clazz.newInstance();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * 打开串口
     * @throws Exception 抛出异常
     */
    public static synchronized void open() throws Exception {
        // If no constructor has set clazz, getMethod throws NullPointerException, which is
        // reported as NoClassObjectsException.
        try {
            Method method = clazz.getMethod("open");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            // Failures raised inside the service method are rethrown through throwException rather
            // than wrapped.
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * 关闭串口
     */
    public static synchronized void close() {
        // Unlike open, every failure here is only printed, so close never throws.
        try {
            Method method = clazz.getMethod("close");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取串口数据
     * @param iTimeOut 获取串口信息超时时间
     * @return 字节数组
     * @throws Exception 抛出异常
     */
    public static synchronized byte[] readWithFormat(int iTimeOut) throws Exception {
        // The timeout is passed through unchanged to the service method.
        try {
            Method method = clazz.getMethod("readWithFormat", int.class);
            return (byte[]) method.invoke(owner, iTimeOut);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        // Reached after an access or missing-method failure, so callers must handle a null result
        // as well as exceptions.
        return null;
    }

    /**
     * 读取串口数据
     * @param iTimeOut 获取串口信息超时时间
     * @return 字符串
     * @throws Exception 抛出异常
     */
    public static synchronized String read(int iTimeOut) throws Exception {
        try {
            Method method = clazz.getMethod("read", int.class);
            return (String) method.invoke(owner, iTimeOut);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        // Null here means an access or missing-method failure, not an empty read.
        return null;
    }

    /**
     * Chooses the thrown type by the text of the target exception and drops the original cause.
     * For example a java.io.IOException target has toString containing "Exception", giving a plain
     * Exception, while a java.lang.OutOfMemoryError target does not, giving CommonException.
     */
    private static void throwException(InvocationTargetException e) throws Exception {
        if (e.getTargetException().toString().contains("Exception")) {
            throw new Exception();
        } else {
            throw new CommonException();
        }
    }
}
