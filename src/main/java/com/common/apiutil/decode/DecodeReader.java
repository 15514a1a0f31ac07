/*
 * Routes decoder-reader calls to one of two backends depending on whether the service package is
 * installed. With the package, the constructor loads the service's DecodeReader class, builds an
 * instance, and each method invokes the same-named method on it by reflection, wrapping the
 * listener in a proxy. Without it, calls go to HardReader2Dept instead. Every public method
 * repeats the package check, so the choice is made per call; methods are synchronized on the
 * instance, and failures are printed and turned into ResultCode.FAIL rather than thrown.
 */
package com.common.apiutil.decode;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.ResultCode;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IDecodeReaderListener;
import com.common.callback.IDecodeReaderListenerHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 来自摄像头扫码获取字符指令信息
 */
public class DecodeReader {
    /**
     * Reflection state for the service backend; clazz, mContext and owner stay null when the
     * package is missing or loading fails.
     */
    private Class clazz;
    private Context mContext;

    private Object owner;
    /**
     * Created only when the service package is absent; otherwise it stays null.
     */
    private HardReader2Dept mReader2Dept;

    /**
     * The constructor of DecodeReader class
     * @param context The context
     */
    public DecodeReader(Context context) {
        /* 解除对反射调用的限制 */
        SystemUtil.releaseReflectionLimit();

        try {
            // Turning a missing package into NameNotFoundException sends it to the same print-only
            // handler as a failed package lookup.
            if (!SystemUtil.checkPackage("com.common.service")) {
                throw new PackageManager.NameNotFoundException("com.common.service");
            }
            mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE
                    | Context.CONTEXT_IGNORE_SECURITY);
            clazz = mContext.getClassLoader().loadClass("com.common.service.decode.DecodeReader");
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            Constructor<?> constructor = null;
            // Takes the first declared constructor with exactly one parameter. If none has one,
            // the loop leaves the last constructor selected; if there are none at all, the null
            // constructor causes a NullPointerException, printed as NoClassObjectsException.
            for (int i = 0; i < constructors.length; i++) {
                constructor = constructors[i];
                if (constructor.getGenericParameterTypes().length == 1) {
                    break;
                }
            }
            // The caller's context, not the service context, is passed to the service constructor.
            owner = constructor.newInstance(context);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The package is checked again here, so the fallback reader exists exactly when the
        // service package is absent.
        if (!SystemUtil.checkPackage("com.common.service")) {
            mReader2Dept = new HardReader2Dept(context); /* 底层版本不支持API调用 */
        }
    }

    /**
     * 设置扫码结果回调
     * @param decoderListener 解码监听
     */
    public synchronized void setDecodeReaderListener(IDecodeReaderListener decoderListener) {
        // Fallback path: registration failures are printed and the method returns without touching
        // the service backend.
        if (!SystemUtil.checkPackage("com.common.service")) {
            try {
                mReader2Dept.addHardReaderListener(decoderListener);
            } catch (CommonException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            // The listener interface is loaded through the service's class loader because that
            // loader's copy is a distinct class from the app's copy, and the service method's
            // parameter is of that type.
            Class mIDecodeReaderListenerClass = mContext.getClassLoader().loadClass(
                    "com.common.callback.IDecodeReaderListener");
            Method method = clazz.getMethod("setDecodeReaderListener", mIDecodeReaderListenerClass);
            IDecodeReaderListenerHandler myHandler = new IDecodeReaderListenerHandler(decoderListener);
            // The proxy implements the service's interface and forwards its calls through
            // IDecodeReaderListenerHandler to the caller's listener.
            Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{
                    mIDecodeReaderListenerClass}, myHandler);
            method.invoke(owner, myCallback);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置串口波特率，打开串口功能
     * @param baudrate 串口波特率
     * @return 正常情况下返回为 ResultCode.SUCCESS
     */
    public synchronized int open(int baudrate) {
        // iRet starts at FAIL so a CommonException from the fallback reader still returns a
        // failure code.
        if (!SystemUtil.checkPackage("com.common.service")) {
            int iRet = ResultCode.FAIL;
            try {
                iRet = mReader2Dept.open(baudrate);
            } catch (CommonException e) {
                e.printStackTrace();
            }
            return iRet;
        }

        try {
            Method method = clazz.getMethod("open", int.class);
            // The service result is unboxed; a null result would raise NullPointerException,
            // reported as NoClassObjectsException and returning FAIL.
            return ((Integer) method.invoke(owner, baudrate)).intValue();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        // Reached after any caught reflection failure, so FAIL covers both service errors and a
        // missing backend.
        return ResultCode.FAIL;
    }

    /**
     * 关闭串口
     * @return 正常情况下返回为 ResultCode.SUCCESS
     */
    public synchronized int close() {
        // Same fallback pattern as open: FAIL is kept if HardReader2Dept.close throws.
        if (!SystemUtil.checkPackage("com.common.service")) {
            int iRet = ResultCode.FAIL;
            try {
                iRet = mReader2Dept.close();
            } catch (CommonException e) {
                e.printStackTrace();
            }
            return iRet;
        }

        try {
            Method method = clazz.getMethod("close");
            return ((Integer) method.invoke(owner)).intValue();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        // Any caught reflection failure above ends here, so callers see only FAIL, never an
        // exception.
        return ResultCode.FAIL;
    }

}
