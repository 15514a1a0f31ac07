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

/**
 * The SLE4428Reader2 class is used to manage 4428 card, you can use open() to open reader,
 * use pscModify() to modify the PSC and use close() to close reader. ATTENTION CLOSE THE READER
 * AFTER USE OR THE NEXT USE WILL FAILURE.
 */
public class SLE4428Reader2 extends CardReader2 {
    public SLE4428Reader2(Context context) {
        SystemUtil.releaseReflectionLimit();
        if (!SystemUtil.checkPackage("com.common.service")) {
            icCardReader = new ICCardReader(context);
            mSlot = 0;
        } else {
            try {
                Context c = context.createPackageContext("com.common.service",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                String className = "com.telpo.tps550.api.reader.SLE4428Reader2";
                clazz = c.getClassLoader().loadClass(className);

                Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                Constructor<?> constructor = null;
                for (int i = 0; i < constructors.length; i++) {
                    constructor = constructors[i];
                    if (constructor.getGenericParameterTypes().length == 1)
                        break;
                }
                owner = constructor.newInstance(context);
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
        }

    }

    /**
     *open card reader
     */
    @Override
    public synchronized boolean open() {
        if (icCardReader!=null) {
            try {
                icCardReader.open(1, mSlot);
                return true;

            } catch (CommonException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return super.open();
        }
    }
    
    /**
     * Read main memory.
     *
     * @param addr The read address location in the main memory.
     * @param num  The read length.
     * @return byte[], if read successed, read datas are returned, otherwise, null is returned.
     * @throws InvalidParameterException, if "addr" and "num" don't meet the datasheet requirements,
     *                                   this exception will be thrown.
     * @throws NullPointerException,     if the reader is not open, this exception will be thrown.
     */
    public synchronized byte[] readMainMemory(int addr, int num) throws InvalidParameterException {
        if (icCardReader!=null) {
            byte[] readBuffer = new byte[num];
            int[] readBufferLength = new int[num];
            if (icCardReader.readMainMemory(mSlot,addr,num,readBuffer,readBufferLength) == ResultCode.SUCCESS) {
                return readBuffer;
            } else {
                return null;
            }
        } else {
            try {
                Method method = clazz.getMethod("readMainMemory", new Class[]{int.class, int.class});
                return (byte[]) method.invoke(owner, addr, num);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return null;
        }
    }

    /**
     * The psc verify.
     *
     * @param psc The psc verify code.
     * @return boolean, if verify successed, true is returned, otherwise, false is returned.
     * @throws InvalidParameterException, if "psc" don't meet the datasheet requirements,
     *                                   this exception will be thrown.
     * @throws NullPointerException,     if the reader is not open, this exception will be thrown.
     */
    public synchronized boolean pscVerify(byte[] psc) throws InvalidParameterException, NullPointerException {
        if (icCardReader!=null) {
            return icCardReader.verifyPsc(mSlot, psc) == ResultCode.SUCCESS;
        } else {
            try {
                Method method = clazz.getMethod("pscVerify", new Class[]{byte[].class});
                return (boolean) method.invoke(owner, psc);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return false;
        }
    }

    /**
     * Update the main memory.
     *
     * @param addr The update address location in the main memory.
     * @param data The updated datas.
     * @return boolean, if update successed, true is returned, otherwise, false is returned.
     * @throws InvalidParameterException, if "addr" and "data" don't meet the datasheet requirements,
     *                                   this exception will be thrown.
     * @throws NullPointerException,     if the reader is not open, this exception will be thrown.
     */
    public synchronized boolean updateMainMemory(int addr, byte[] data) throws InvalidParameterException, NullPointerException {
        if (icCardReader!=null) {
            return icCardReader.writeMainMemory(mSlot, addr, data, data.length) == ResultCode.SUCCESS;
        } else {
            try {
                Method method = clazz.getMethod("updateMainMemory", new Class[]{int.class, byte[].class});
                return (boolean) method.invoke(owner, addr, data);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return false;
        }
    }

    /**
     * Modify psc.
     *
     * @param pscNew The new psc.
     * @return boolean, if modify successed, true is returned, otherwise, false is returned.
     * @throws InvalidParameterException, if "pscNew" don't meet the datasheet requirements,
     *                                   this exception will be thrown.
     * @throws NullPointerException,     if the reader is not open, this exception will be thrown.
     */
    public synchronized boolean pscModify(byte[] pscNew) throws InvalidParameterException, NullPointerException {
        if (icCardReader!=null) {
            return icCardReader.updatePsc(mSlot,pscNew) == ResultCode.SUCCESS;
        } else {
            try {
                Method method = clazz.getMethod("pscModify", new Class[]{byte[].class});
                return (boolean) method.invoke(owner, pscNew);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                throwException(e);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
            return false;
        }
    }

    /**
     * Get user code.
     *
     * @return byte[], user code datas.
     * @throws NullPointerException, if the reader is notopen, this exception will be thrown.
     */
    public synchronized byte[] getUserCode() {
        if (icCardReader != null) {
            return icCardReader.readUserCode(mSlot);
        }
        try {
            Method method = clazz.getMethod("getUserCode", new Class[]{});
            return (byte[]) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    private void throwException(InvocationTargetException e) throws InvalidParameterException, NullPointerException {
        if (e.getTargetException().toString().contains("InvalidParameterException")) {
            throw new InvalidParameterException();
        } else if (e.getTargetException().toString().contains("NullPointerException")) {
            throw new NullPointerException();
        } else {
            e.getTargetException().printStackTrace();
        }
    }

}
