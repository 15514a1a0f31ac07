/*
 * Fronts an ID-card and contactless-card reader with one API, served by one of two back ends
 * chosen once in the constructor. When the check for the package com.common.service fails, a local
 * T2OUSBReader is built and most methods forward to it. Otherwise the service's own T2OReader
 * class is loaded through that package's class loader. The wrapper methods then look up a method
 * of the same name by reflection on every call and invoke it on the single instance owner.
 * Identity data crosses the class-loader boundary by copying seventeen fields between the local
 * and the service IdentityMsg, and callbacks cross it through dynamic proxies; caught failures are
 * printed and become false or null.
 */
package com.common.apiutil.idcard;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IMultiReaderUpdateCallBackHandler;
import com.common.entity.IdentityMsg;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Two modes are meant to be exclusive: either t2OUSBReader is set and clazz and owner stay null,
 * or the service objects are loaded and t2OUSBReader stays null. A failed load leaves owner null,
 * and possibly clazz too, so every reflective call falls through to its default.
 */
public class T2OReader {

    /**
     * Device codes read only by openReader(Context, int); any other value makes that method return
     * false without opening anything.
     */
    public static final int T2OREADER_USB = 0;
    public static final int T2OREADER_SERIAL = 1;

    /**
     * The values 0, 1 and 2 match the read types listed in the documentation of readUIDTypeA(int).
     */
    public static final int KEYA = 0;
    public static final int KEYB = 1;
    public static final int CPU = 2;

    /**
     * Operation codes documented for addSubCommand; they are passed through to the back end as
     * plain ints.
     */
    public static final int ADD = 1;
    public static final int SUB = 2;

    /**
     * Service-side T2OReader class and the one instance all reflective calls target. Both are null
     * in USB mode, so a method without a USB branch throws NullPointerException at clazz.getMethod
     * there and returns its default.
     */
    private Class clazz;
    private Object owner;
    /**
     * Non-null only when the service package check failed; each null check on this field is what
     * selects the local path over reflection.
     */
    private T2OUSBReader t2OUSBReader;// USB读卡对象
    /**
     * Holds the caller's context in USB mode but the service's package context otherwise. Only
     * that package context's class loader can see the service's IdentityMsg and callback types,
     * which several methods load by name.
     */
    private Context mContext;


    /**
     * The mode is decided here and nowhere else, so it holds for the object's lifetime even if the
     * service package appears or disappears later.
     */
    public T2OReader(Context context) {
        // Called first, so it runs before any reflective access this object makes.
        SystemUtil.releaseReflectionLimit();
        mContext = context;
        if (!SystemUtil.checkPackage("com.common.service")) {

            t2OUSBReader = new T2OUSBReader();

        } else {
            try {

                // CONTEXT_INCLUDE_CODE makes the package context's class loader able to load the
                // service's classes, and CONTEXT_IGNORE_SECURITY lets that foreign code be loaded.
                mContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                clazz = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.T2OReader");
                // Requires an accessible no-argument constructor on the service class; every later
                // call in this object is made on this one instance.
                owner = clazz.newInstance();
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                // Each failure here is only printed and the object is still built, so later calls
                // do not throw but end in a catch branch and return false or null.
                e.printStackTrace();
            } catch (IllegalAccessException e) {

                e.printStackTrace();
            } catch (InstantiationException e) {

                e.printStackTrace();
            } catch (NullPointerException e) {
                new NoClassObjectsException().printStackTrace();
            }
        }
    }

    /**
     * @return 串口读卡模块：返回true；USB读卡模块：返回false
     */
    public synchronized boolean isSerialIDReader() {
        // Asks only the service: in USB mode clazz is null, so this takes the NullPointerException
        // branch and returns false, the same value as a real serial-reader "no".
        try {
            Method mMethod = clazz.getMethod("isSerialReader");
            return (boolean) mMethod.invoke(owner);
        } catch (IllegalAccessException e) {

            // InvocationTargetException wraps any exception thrown inside the service method
            // itself; all four catch branches end at the same false.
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

    /**
     * @return 支持NFC（串口二维码第三代）模块：返回true；反之返回false
     */
    public synchronized boolean isSerialNFCReader() {
        // Same shape as isSerialIDReader: only the service is asked, and false covers a negative
        // answer, a missing method and USB mode alike.
        try {
            Method mMethod = clazz.getMethod("isSerialNFCReader");
            return (boolean) mMethod.invoke(owner);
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

    /**
     * @param context 判断USB读卡模块是否存在
     * @return 存在：true；不存在:false
     */
    public synchronized boolean isUSBReader(Context context) {

        // 是否存在usb读卡
        if (t2OUSBReader != null) {
            // In USB mode the answer comes from the attached USB devices alone, not from the
            // reader object. The loop returns true at the first device whose vendor id and product
            // id both equal T2OUSBReader's constants; an empty device list or no match gives
            // false.
            for (UsbDevice device : ((UsbManager) context.getSystemService(Context.USB_SERVICE)).getDeviceList().values()) {
                if (device.getVendorId() == T2OUSBReader.VENDOR_ID && device.getProductId() == T2OUSBReader.PRODUCT_ID) return true;
            }
            return false;
        }

        // Service mode passes the caller's context, not mContext, to the service method.
        try {
            Method mMethod = clazz.getMethod("isUSBReader", Context.class);
            return (boolean) mMethod.invoke(owner, context);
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

    /**
     * 打开串口二维码读卡器
     *
     * @return 打开成功返回true
     */
    public synchronized boolean openReader() {
        // Serial open with no port argument has no USB branch, so in USB mode this returns false.
        try {
            Method mMethod = clazz.getMethod("openReader");
            return (boolean) mMethod.invoke(owner);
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

    /**
     * 打开指定串口的读卡器
     *
     * @param com 串口路径 eg. "/dev/ttyS1"
     * @return 打开成功返回true
     */
    public synchronized boolean openReader(String com) {
        // The port path goes to the service unchanged; nothing here checks it for null or format.
        try {
            Method mMethod = clazz.getMethod("openReader", String.class);
            return (boolean) mMethod.invoke(owner, com);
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

    /**
     * @param context 不忽略读卡类型的读卡方式
     * @return 打开失败：会返回false；成功则会返回true
     */
    public synchronized boolean openReader(Context context) {

        // The local reader opens with the caller's context; the reflective path below runs only
        // when no local reader exists.
        if (t2OUSBReader != null) return t2OUSBReader.openReader(context);


        try {
            Method mMethod = clazz.getMethod("openReader", Context.class);
            return (boolean) mMethod.invoke(owner, context);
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

    /* 指定打开的是串口还是USB读卡器 */
    public boolean openReader(Context context, int deviceCode) {

        // This overload is not synchronized itself; the openReader overloads it calls take the
        // lock. Example: deviceCode 1 calls openReader(), which in USB mode returns false because
        // clazz is null; deviceCode 5 matches neither branch and the initial false is returned.
        boolean result = false;

        if (deviceCode == T2OREADER_USB) {

            // This check repeats the one inside openReader(Context), so both arms of this if give
            // the same result.
            if (t2OUSBReader != null) {
                result = t2OUSBReader.openReader(context);
            } else {
                result = openReader(context);
            }

        } else if (deviceCode == T2OREADER_SERIAL) {
            result = openReader();
        }

        return result;
    }

    /**
     * 重置二维码串口模块
     *
     * @return 重置成功true
     */
    public synchronized boolean resetModule() {
        // Service only; in USB mode clazz is null and the reset reports false.
        try {
            Method mMethod = clazz.getMethod("resetModule");
            return (boolean) mMethod.invoke(owner);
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

    /**
     * 关闭读卡器
     */
    public synchronized void closeReader() {

        // The local close returns early, so the reflective close below is never attempted in USB
        // mode.
        if (t2OUSBReader != null) {
            t2OUSBReader.closeReader();
            return;
        }

        try {
            Method mMethod = clazz.getMethod("closeReader");
            // The service method's result, if any, is discarded; failures are only printed and the
            // caller cannot tell a failed close from a good one.
            mMethod.invoke(owner);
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

    /**
     * @return 判断是否需要找证flag
     * @function 找证(一次只能操作一张卡), 找证失败有4种可能：<br>
     * 1. 卡已寻到，没有初始化选卡，可返回卡物理地址，等于选卡<br>
     * 2. 无卡,返回false<br>
     * 3. 有多张卡,返回false<br>
     * 4. 卡已经被初始化，可返回卡物理地址
     */
    public synchronized boolean findIDCard() {

        // The back end's boolean is returned unchanged; a failed reflective call also reads as
        // false, which a caller cannot tell apart from no card being present.
        if (t2OUSBReader != null) return t2OUSBReader.findIDCard();

        try {
            Method mMethod = clazz.getMethod("findIDCard");
            return (boolean) mMethod.invoke(owner);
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

    /**
     * @return flag
     * @function 选卡（一次只能操作一张卡），如果选卡失败，有5种可能：<br>
     * 1. 无卡,返回false<br>
     * 2. 无卡，返回物理地址<br>
     * 3. 有多张卡,返回false<br>
     * 4. 寻卡模式为唤醒休眠，可返回物理地址<br>
     * 5. 寻卡模式为唤醒全部，可返回物理地址<br>
     */
    public synchronized boolean selectIDCard() {

        // Same forwarding as findIDCard; false likewise covers reflection failures as well as the
        // card states listed above.
        if (t2OUSBReader != null) return t2OUSBReader.selectIDCard();

        try {

            Method mMethod = clazz.getMethod("selectIDCard");
            return (boolean) mMethod.invoke(owner);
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

    /**
     * 无需判断flag，会自动找证、读卡并关闭读卡器
     *
     * @return 返回身份证信息数据的完整加密包
     */
    public synchronized byte[] readIDCard() {

        // Returns whatever array the active back end builds; null means either the back end
        // produced nothing or a reflective step failed.
        if (t2OUSBReader != null) return t2OUSBReader.readIDCard();

        try {
            Method mMethod = clazz.getMethod("readIDCard");
            return (byte[]) mMethod.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * @param flag true -->取出指纹信息并加密返回; false -->直接调用readIDCard的功能
     * @return 返回身份证和指纹信息数据的完整加密包
     */
    public synchronized byte[] readIDCard(boolean flag) {

        // flag is forwarded unchanged to whichever back end is active; it is boxed for invoke and
        // matched against the boolean.class parameter in the lookup.
        if (t2OUSBReader != null) return t2OUSBReader.readIDCard(flag);

        try {
            Method mMethod = clazz.getMethod("readIDCard", boolean.class);
            return (byte[]) mMethod.invoke(owner, flag);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * @return IdentityMsg类型的包含身份证信息的身份证类IdentityMsg
     */
    @SuppressWarnings({"unchecked", "unused"})
    public synchronized IdentityMsg checkIDCard() {

        // The local reader already yields the local IdentityMsg type, so no field copying is
        // needed on this path.
        if (t2OUSBReader != null) return t2OUSBReader.checkIDCard();

        try {

            // Created first but returned only if every getter call below succeeds; any failure
            // returns null rather than a half-filled object.
            IdentityMsg mIdentityMsg = new IdentityMsg();

            Method checkIDCardMethod = clazz.getMethod("checkIDCard");
            checkIDCardMethod.setAccessible(true);
            // obj is an instance of the service's own IdentityMsg, defined by a different class
            // loader, so it cannot be cast to the local IdentityMsg even though the names match;
            // its fields are read by reflection instead.
            Object obj = checkIDCardMethod.invoke(owner);

            // 利用Java反射得到IdentityMsg这个类的对象
            Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

            // All getters are resolved on the class before any is called, so a getter missing from
            // the service class fails with NoSuchMethodException before any field is copied.
            Method getName = mIdentityMsgClass.getMethod("getName");
            Method getSex = mIdentityMsgClass.getMethod("getSex");
            Method getNation = mIdentityMsgClass.getMethod("getNation");
            Method getBorn = mIdentityMsgClass.getMethod("getBorn");
            Method getAddress = mIdentityMsgClass.getMethod("getAddress");
            Method getApartment = mIdentityMsgClass.getMethod("getApartment");
            Method getPeriod = mIdentityMsgClass.getMethod("getPeriod");
            Method getNo = mIdentityMsgClass.getMethod("getNo");
            Method getHead_photo = mIdentityMsgClass.getMethod("getHead_photo");
            Method getCountry = mIdentityMsgClass.getMethod("getCountry");
            Method getCn_name = mIdentityMsgClass.getMethod("getCn_name");
            Method getIdcard_version = mIdentityMsgClass.getMethod("getIdcard_version");
            Method getCard_type = mIdentityMsgClass.getMethod("getCard_type");
            Method getReserve = mIdentityMsgClass.getMethod("getReserve");
            Method getPassNum = mIdentityMsgClass.getMethod("getPassNum");
            Method getIssuesNum = mIdentityMsgClass.getMethod("getIssuesNum");
            Method getCardSignal = mIdentityMsgClass.getMethod("getCardSignal");

            // If the service returned null, this first invoke on an instance method with a null
            // target throws NullPointerException, which the catch reports as a
            // NoClassObjectsException and the method returns null.
            mIdentityMsg.setName((String) getName.invoke(obj));
            mIdentityMsg.setSex((String) getSex.invoke(obj));
            mIdentityMsg.setNation((String) getNation.invoke(obj));
            mIdentityMsg.setBorn((String) getBorn.invoke(obj));
            mIdentityMsg.setAddress((String) getAddress.invoke(obj));
            mIdentityMsg.setApartment((String) getApartment.invoke(obj));
            mIdentityMsg.setPeriod((String) getPeriod.invoke(obj));
            mIdentityMsg.setNo((String) getNo.invoke(obj));
            mIdentityMsg.setHead_photo((byte[]) getHead_photo.invoke(obj));
            mIdentityMsg.setCountry((String) getCountry.invoke(obj));
            mIdentityMsg.setCn_name((String) getCn_name.invoke(obj));
            mIdentityMsg.setIdcard_version((String) getIdcard_version.invoke(obj));
            mIdentityMsg.setCard_type((String) getCard_type.invoke(obj));
            mIdentityMsg.setReserve((String) getReserve.invoke(obj));
            mIdentityMsg.setPassNum((String) getPassNum.invoke(obj));
            mIdentityMsg.setIssuesNum((String) getIssuesNum.invoke(obj));
            mIdentityMsg.setCardSignal((String) getCardSignal.invoke(obj));

            return mIdentityMsg;
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {

            // This branch is reached whether clazz, owner or the service's returned object was
            // null; all three cases print the same exception and return null.
            new NoClassObjectsException().printStackTrace();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * @param withFinger true -->取出指纹信息并加密返回; false -->不取指纹信息的功能
     * @return IdentityMsg类型的包含身份证信息的身份证类IdentityMsg
     */
    @SuppressWarnings("unchecked")
    public synchronized IdentityMsg checkIDCard(final boolean withFinger) {

        // Same copying as checkIDCard(), with withFinger forwarded to the chosen back end; the
        // local path again returns the local type directly.
        if (t2OUSBReader != null) return t2OUSBReader.checkIDCard(withFinger);

        try {

            IdentityMsg mIdentityMsg = new IdentityMsg();

            Method checkIDCardMethod = clazz.getMethod("checkIDCard", boolean.class);
            checkIDCardMethod.setAccessible(true);
            // withFinger is boxed for invoke and unboxed by reflection to match the boolean.class
            // parameter used in the lookup above.
            Object obj = checkIDCardMethod.invoke(owner, withFinger);
            // 利用Java反射得到IdentityMsg这个类的对象
            Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");

            Method getName = mIdentityMsgClass.getMethod("getName");
            Method getSex = mIdentityMsgClass.getMethod("getSex");
            Method getNation = mIdentityMsgClass.getMethod("getNation");
            Method getBorn = mIdentityMsgClass.getMethod("getBorn");
            Method getAddress = mIdentityMsgClass.getMethod("getAddress");
            Method getApartment = mIdentityMsgClass.getMethod("getApartment");
            Method getPeriod = mIdentityMsgClass.getMethod("getPeriod");
            Method getNo = mIdentityMsgClass.getMethod("getNo");
            Method getHead_photo = mIdentityMsgClass.getMethod("getHead_photo");
            Method getCountry = mIdentityMsgClass.getMethod("getCountry");
            Method getCn_name = mIdentityMsgClass.getMethod("getCn_name");
            Method getIdcard_version = mIdentityMsgClass.getMethod("getIdcard_version");
            Method getCard_type = mIdentityMsgClass.getMethod("getCard_type");
            Method getReserve = mIdentityMsgClass.getMethod("getReserve");
            Method getPassNum = mIdentityMsgClass.getMethod("getPassNum");
            Method getIssuesNum = mIdentityMsgClass.getMethod("getIssuesNum");
            Method getCardSignal = mIdentityMsgClass.getMethod("getCardSignal");

            // Field-for-field copy identical to the one in checkIDCard(); a field added to
            // IdentityMsg has to be added to both lists, and to the setter lists in getIDImage and
            // getIDFinger, or it is silently dropped.
            mIdentityMsg.setName((String) getName.invoke(obj));
            mIdentityMsg.setSex((String) getSex.invoke(obj));
            mIdentityMsg.setNation((String) getNation.invoke(obj));
            mIdentityMsg.setBorn((String) getBorn.invoke(obj));
            mIdentityMsg.setAddress((String) getAddress.invoke(obj));
            mIdentityMsg.setApartment((String) getApartment.invoke(obj));
            mIdentityMsg.setPeriod((String) getPeriod.invoke(obj));
            mIdentityMsg.setNo((String) getNo.invoke(obj));
            mIdentityMsg.setHead_photo((byte[]) getHead_photo.invoke(obj));
            mIdentityMsg.setCountry((String) getCountry.invoke(obj));
            mIdentityMsg.setCn_name((String) getCn_name.invoke(obj));
            mIdentityMsg.setIdcard_version((String) getIdcard_version.invoke(obj));
            mIdentityMsg.setCard_type((String) getCard_type.invoke(obj));
            mIdentityMsg.setReserve((String) getReserve.invoke(obj));
            mIdentityMsg.setPassNum((String) getPassNum.invoke(obj));
            mIdentityMsg.setIssuesNum((String) getIssuesNum.invoke(obj));
            mIdentityMsg.setCardSignal((String) getCardSignal.invoke(obj));

            return mIdentityMsg;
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

        return null;
    }

    /**
     * 利用回调函数获得非接触（M1卡）刷卡信息和sam数据，不用判断flag
     *
     * @param cb ReadCallBack的对象
     */

    public synchronized void checkID_IC(final ReadCallBack cb) {

        // Local mode hands cb straight to the USB reader and returns, so no proxy or service class
        // is involved.
        if (t2OUSBReader != null) {
            t2OUSBReader.checkID_IC(cb);
            return;
        }

        try {
            // the service calls back through its own ReadCallBack, beside its T2OReader; the handler hands each call on to cb
            Class mReadCallBackClass = mContext.getClassLoader().loadClass(clazz.getPackage().getName() + ".ReadCallBack");
            // The parameter type given to getMethod must be the service's ReadCallBack Class
            // object, not the local ReadCallBack, or no matching method is found.
            Method checkIDMethod = clazz.getMethod("checkID_IC", mReadCallBackClass);
            // Proxy.newProxyInstance needs a class loader that can see the interface it
            // implements, which is why the service's loader is passed instead of this class's.
            checkIDMethod.invoke(owner, Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{mReadCallBackClass},
                    new ReadCallBackHandler(new ReadCallBack() {

                // synchronized here locks the anonymous callback object, not this reader, so a
                // callback does not wait for the reader's lock held by checkID_IC itself.
                @Override
                public synchronized void checkIDSuccess(IdentityMsg mIdentityMsg) {
                    // Each forwarder checks cb, so passing null still registers a proxy whose
                    // calls are dropped instead of throwing.
                    if (cb != null) {
                        cb.checkIDSuccess(mIdentityMsg);
                    }
                }

                @Override
                public synchronized void checkIDfailed() {
                    if (cb != null) {
                        cb.checkIDfailed();
                    }
                }

                @Override
                public synchronized void checkICSuccess(String credit) {
                    if (cb != null) {
                        cb.checkICSuccess(credit);
                    }
                }

                @Override
                public synchronized void checkICfailed() {
                    if (cb != null) {
                        cb.checkICfailed();
                    }
                }

            })));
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
     * 获取版本号
     *
     * @return 获取版本号
     */
    public synchronized String getVersion() {

        // null covers both a back end with no version to report and a failed reflective call.
        if (t2OUSBReader != null) return t2OUSBReader.getVersion();

        try {
            Method mMethod = clazz.getMethod("getVersion");
            return (String) mMethod.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 获取SAM号
     *
     * @return 获取SAM号
     */
    public synchronized String getIDSam() {

        // Same forwarding as getVersion; null also stands for a failed call.
        if (t2OUSBReader != null) return t2OUSBReader.getIDSam();

        try {
            Method mMethod = clazz.getMethod("getIDSam");
            return (String) mMethod.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 获取底层存储的卡物理地址
     *
     * @return 获取底层存储的卡物理地址
     */
    public synchronized byte[] getIDPhyAddr() {

        // Returns the back end's array unchanged; null also results from any reflective failure.
        if (t2OUSBReader != null) return t2OUSBReader.getIDPhyAddr();

        try {
            Method mMethod = clazz.getMethod("getIDPhyAddr");
            return (byte[]) mMethod.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 从解码过的IdentityMsg的实例中获取图片.
     *
     * @param idCard 解码过的IdentityMsg实例
     * @return 解码后的图片.
     */
    @SuppressWarnings("unchecked")
    public synchronized byte[] getIDImage(IdentityMsg idCard) {

        // The reverse of checkIDCard: the local IdentityMsg is copied into a fresh service-side
        // IdentityMsg, since the service method accepts only its own type.
        if (t2OUSBReader != null) return t2OUSBReader.getIDImage(idCard);

        try {

            Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
            // Looked up before any copying, so a service lacking getIDImage fails with
            // NoSuchMethodException before obj is built.
            Method getIDImage = clazz.getMethod("getIDImage", mIdentityMsgClass);

            // Needs an accessible no-argument constructor on the service's IdentityMsg; otherwise
            // InstantiationException or IllegalAccessException ends the call with null.
            Object obj = mIdentityMsgClass.newInstance();

            // 利用Java反射得到IdentityMsg这个类的setter方法
            Method setName = mIdentityMsgClass.getMethod("setName", String.class);
            Method setSex = mIdentityMsgClass.getMethod("setSex", String.class);
            Method setNation = mIdentityMsgClass.getMethod("setNation", String.class);
            Method setBorn = mIdentityMsgClass.getMethod("setBorn", String.class);
            Method setAddress = mIdentityMsgClass.getMethod("setAddress", String.class);
            Method setApartment = mIdentityMsgClass.getMethod("setApartment", String.class);
            Method setPeriod = mIdentityMsgClass.getMethod("setPeriod", String.class);
            Method setNo = mIdentityMsgClass.getMethod("setNo", String.class);
            Method setHead_photo = mIdentityMsgClass.getMethod("setHead_photo", byte[].class);
            Method setCountry = mIdentityMsgClass.getMethod("setCountry", String.class);
            Method setCn_name = mIdentityMsgClass.getMethod("setCn_name", String.class);
            Method setIdcard_version = mIdentityMsgClass.getMethod("setIdcard_version", String.class);
            Method setCard_type = mIdentityMsgClass.getMethod("setCard_type", String.class);
            Method setReserve = mIdentityMsgClass.getMethod("setReserve", String.class);
            Method setPassNum = mIdentityMsgClass.getMethod("setPassNum", String.class);
            Method setIssuesNum = mIdentityMsgClass.getMethod("setIssuesNum", String.class);
            Method setCardSignal = mIdentityMsgClass.getMethod("setCardSignal", String.class);

            // A null idCard throws NullPointerException on its first getter here, and the method
            // returns null.
            setName.invoke(obj, idCard.getName());
            setSex.invoke(obj, idCard.getSex());
            setNation.invoke(obj, idCard.getNation());
            setBorn.invoke(obj, idCard.getBorn());
            setAddress.invoke(obj, idCard.getAddress());
            setApartment.invoke(obj, idCard.getApartment());
            setPeriod.invoke(obj, idCard.getPeriod());
            setNo.invoke(obj, idCard.getNo());
            setHead_photo.invoke(obj, idCard.getHead_photo());
            setCountry.invoke(obj, idCard.getCountry());
            setCn_name.invoke(obj, idCard.getCn_name());
            setIdcard_version.invoke(obj, idCard.getIdcard_version());
            setCard_type.invoke(obj, idCard.getCard_type());
            setReserve.invoke(obj, idCard.getReserve());
            setPassNum.invoke(obj, idCard.getPassNum());
            setIssuesNum.invoke(obj, idCard.getIssuesNum());
            setCardSignal.invoke(obj, idCard.getCardSignal());

            // obj exists only for this call; the image bytes returned come from the service, and
            // null also stands for any failure above.
            return (byte[]) getIDImage.invoke(owner, obj);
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
        } catch (InstantiationException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从byte[] Image 中的头像解码
     *
     * @param image 上一步取出的图片flow
     * @return 解码后的图片.
     */
    public synchronized Bitmap decodeIDImage(byte[] image) {

        // The local reader decodes directly and takes no part in the reflective path below.
        if (t2OUSBReader != null) return t2OUSBReader.decodeIDImage(image);

        try {
            Method decodeIDImage = clazz.getMethod("decodeIDImage", byte[].class);
            // Wrapping image in an Object[] makes it exactly one argument to invoke, matching the
            // byte[].class lookup, also when image is null.
            return (Bitmap) decodeIDImage.invoke(owner, new Object[]{image});
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 解码old32格式的照片
     *
     * @param image 上一步取出的图片flow
     * @return 解码后的图片.
     */

    public synchronized Bitmap old32DecodeIDImage(byte[] image) {
        // Service only: in USB mode clazz is null, so this returns null instead of a bitmap.
        try {
            Method decodeIDImage = clazz.getMethod("old32DecodeIDImage", byte[].class);
            return (Bitmap) decodeIDImage.invoke(owner, new Object[]{image});
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * @param idCard 一个身份证信息类IdentityMsg
     * @return 获取身份证类IdentityMsg的实例中的指纹
     */
    @SuppressWarnings("unchecked")
    public synchronized byte[] getIDFinger(IdentityMsg idCard) {

        // Builds the service-side IdentityMsg exactly as getIDImage does, then asks the service
        // for the fingerprint bytes instead of the image.
        if (t2OUSBReader != null) return t2OUSBReader.getIDFinger(idCard);

        try {

            // 利用Java反射得到IdentityMsg这个类的对象
            Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
            Method getIDFinger = clazz.getMethod("getIDFinger", mIdentityMsgClass);

            // Same constructor requirement as in getIDImage; a failed instantiation returns null.
            Object obj = mIdentityMsgClass.newInstance();

            // 利用Java反射得到IdentityMsg这个类的setter方法
            Method setName = mIdentityMsgClass.getMethod("setName", String.class);
            Method setSex = mIdentityMsgClass.getMethod("setSex", String.class);
            Method setNation = mIdentityMsgClass.getMethod("setNation", String.class);
            Method setBorn = mIdentityMsgClass.getMethod("setBorn", String.class);
            Method setAddress = mIdentityMsgClass.getMethod("setAddress", String.class);
            Method setApartment = mIdentityMsgClass.getMethod("setApartment", String.class);
            Method setPeriod = mIdentityMsgClass.getMethod("setPeriod", String.class);
            Method setNo = mIdentityMsgClass.getMethod("setNo", String.class);
            Method setHead_photo = mIdentityMsgClass.getMethod("setHead_photo", byte[].class);
            Method setCountry = mIdentityMsgClass.getMethod("setCountry", String.class);
            Method setCn_name = mIdentityMsgClass.getMethod("setCn_name", String.class);
            Method setIdcard_version = mIdentityMsgClass.getMethod("setIdcard_version", String.class);
            Method setCard_type = mIdentityMsgClass.getMethod("setCard_type", String.class);
            Method setReserve = mIdentityMsgClass.getMethod("setReserve", String.class);
            Method setPassNum = mIdentityMsgClass.getMethod("setPassNum", String.class);
            Method setIssuesNum = mIdentityMsgClass.getMethod("setIssuesNum", String.class);
            Method setCardSignal = mIdentityMsgClass.getMethod("setCardSignal", String.class);

            // A null idCard fails here with NullPointerException and the method returns null.
            setName.invoke(obj, idCard.getName());
            setSex.invoke(obj, idCard.getSex());
            setNation.invoke(obj, idCard.getNation());
            setBorn.invoke(obj, idCard.getBorn());
            setAddress.invoke(obj, idCard.getAddress());
            setApartment.invoke(obj, idCard.getApartment());
            setPeriod.invoke(obj, idCard.getPeriod());
            setNo.invoke(obj, idCard.getNo());
            setHead_photo.invoke(obj, idCard.getHead_photo());
            setCountry.invoke(obj, idCard.getCountry());
            setCn_name.invoke(obj, idCard.getCn_name());
            setIdcard_version.invoke(obj, idCard.getIdcard_version());
            setCard_type.invoke(obj, idCard.getCard_type());
            setReserve.invoke(obj, idCard.getReserve());
            setPassNum.invoke(obj, idCard.getPassNum());
            setIssuesNum.invoke(obj, idCard.getIssuesNum());
            setCardSignal.invoke(obj, idCard.getCardSignal());

            // obj is passed as the single argument; the returned array is the service's, and null
            // also covers every failure above.
            return (byte[]) getIDFinger.invoke(owner, obj);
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
        } catch (InstantiationException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送APDU命令
     *
     * @param cmd APDU命令
     * @return 返回的消息，如果null说明出错
     */
    public synchronized byte[] sendAPDU(byte[] cmd) {

        // cmd goes to the back end as given; null is the documented error result, and reflective
        // failures produce that same null.
        if (t2OUSBReader != null) return t2OUSBReader.sendAPDU(cmd);

        try {
            Method sendAPDU = clazz.getMethod("sendAPDU", byte[].class);
            // As in decodeIDImage, the Object[] wrapper keeps cmd a single argument to invoke.
            return (byte[]) sendAPDU.invoke(owner, new Object[]{cmd});
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * TYPE_A 免密码读取CPU卡号
     *
     * @return CPU卡号 大端模式
     */
    public synchronized String readUIDTypeA() {


        // Same forwarding pattern; the byte order of the returned number is whatever the back end
        // produces.
        if (t2OUSBReader != null) return t2OUSBReader.readUIDTypeA();

        try {
            Method readUIDTypeA = clazz.getMethod("readUIDTypeA");
            return (String) readUIDTypeA.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /*读证接口字符串数组形式*/
    public String[] readUIDTypeA(boolean isType, boolean reverseOrder) {

        // Not synchronized, and the USB path ignores isType and reverseOrder, returning a
        // one-element array from the no-argument read. If that read gives null, the caller gets an
        // array holding null, not a null array.
        if (t2OUSBReader != null) return new String[]{t2OUSBReader.readUIDTypeA()};

        // Stays null if any reflective step fails; the service path returns the service's array as
        // is.
        String[] result = null;
        try {
            Method readUIDTypeA = clazz.getMethod("readUIDTypeA", boolean.class, boolean.class);
            result = (String[]) readUIDTypeA.invoke(owner, isType, reverseOrder);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return result;
    }

    /**
     * 读取CPU卡号，大端小端可选
     *
     * @return CPU卡号
     */
    public synchronized String readUIDTypeA(boolean reverseOrder) {

        // reverseOrder is forwarded unchanged; each back end decides the byte order from it.
        if (t2OUSBReader != null) return t2OUSBReader.readUIDTypeA(reverseOrder);

        try {
            Method readUIDTypeA = clazz.getMethod("readUIDTypeA", boolean.class);
            return (String) readUIDTypeA.invoke(owner, reverseOrder);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /** 指定读卡类型(0,1,2) CPU卡   默认是大端输出*/
    public synchronized String readUIDTypeA(int type) {

        // The service path goes through readUIDTypeA(type, true), which takes the lock on this
        // object again; Java monitors are reentrant, so the nested call does not block.
        if (t2OUSBReader != null) return t2OUSBReader.readUIDTypeA(type);

        return readUIDTypeA(type, true);
    }

    /** 指定读卡类型(0,1,2) CPU卡    并指定大端小端输出(true大端，false小端)*/
    public synchronized String readUIDTypeA(int type, boolean isBigEnd) {

        // Both values are forwarded; the service signature looked up is (int, boolean), so a
        // service with only other overloads returns null.
        if (t2OUSBReader != null) return t2OUSBReader.readUIDTypeA(type, isBigEnd);

        try {
            Method readUIDTypeA = clazz.getMethod("readUIDTypeA", int.class, boolean.class);
            return (String) readUIDTypeA.invoke(owner, type, isBigEnd);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 用KEY A验证密码
     *
     * @param blockNum 要验证的KEY块
     * @param pwd      密码字符串(12个字符，6个byte)
     * @return 密码正确true 密码错误false
     */
    public synchronized boolean passwordCheckTypeA(String blockNum, String pwd) {

        // blockNum and pwd are forwarded as strings; nothing here checks the 12-character password
        // length from the documentation.
        if (t2OUSBReader != null) return t2OUSBReader.passwordCheckTypeA(blockNum, pwd);

        try {
            Method passwordCheckTypeA = clazz.getMethod("passwordCheckTypeA", String.class, String.class);
            return (boolean) passwordCheckTypeA.invoke(owner, blockNum, pwd);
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

    /**
     * Adds an int key selector to the two-argument check and forwards it unchanged. The
     * three-argument service signature is looked up on its own, so a service that lacks it returns
     * false even when the two-argument form exists.
     */
    public synchronized boolean passwordCheckTypeA(String blockNum, String pwd, int key) {

        if (t2OUSBReader != null) return t2OUSBReader.passwordCheckTypeA(blockNum, pwd, key);

        try {
            Method passwordCheckTypeA = clazz.getMethod("passwordCheckTypeA", String.class, String.class, int.class);
            return (boolean) passwordCheckTypeA.invoke(owner, blockNum, pwd, key);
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

    /**
     * 读取获取的块0-块15的数据
     *
     * @return 区块中的数据，如果是null则读取出错
     */
    public synchronized String readDataTYPEA() {

        // Returns the back end's string unchanged; null signals a read error or a reflective
        // failure.
        if (t2OUSBReader != null) return t2OUSBReader.readDataTYPEA();

        try {
            Method readDataTYPEA = clazz.getMethod("readDataTYPEA");
            return (String) readDataTYPEA.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 对已经验证过密码的块中的数据进行操作,支持ADD SUB操作，只有在选卡后使用有效
     *
     * @param code  ADD/SUB
     * @param value 需要加/减的值
     */
    public synchronized boolean addSubCommand(int code, String value) {

        // code is forwarded without checking; values other than ADD and SUB are left to the back
        // end to reject.
        if (t2OUSBReader != null) return t2OUSBReader.addSubCommand(code, value);

        try {
            Method addSubCommand = clazz.getMethod("addSubCommand", int.class, String.class);
            return (boolean) addSubCommand.invoke(owner, code, value);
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

    /**
     * 读取钱包金额，必须用密码验证后才可以使用，而且只有在选卡后使用有效
     *
     * @return 读取到的钱包金额，如果选卡、密码错误返回null
     */
    public synchronized String readWalletCommand() {

        // The null result documented for a failed select or password check also covers a failed
        // reflective call.
        if (t2OUSBReader != null) return t2OUSBReader.readWalletCommand();

        try {
            Method readWalletCommand = clazz.getMethod("readWalletCommand");
            return (String) readWalletCommand.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
        return null;
    }

    /**
     * 写入金额数据
     *
     * @param value 需要写入的金额
     * @return 写入是否成功 true
     */
    public synchronized boolean writeWalletCommand(String value) {

        // value goes to the back end as a string; false covers both a rejected write and a
        // reflective failure.
        if (t2OUSBReader != null) return t2OUSBReader.writeWalletCommand(value);

        try {
            Method writeWalletCommand = clazz.getMethod("writeWalletCommand", String.class);
            return (boolean) writeWalletCommand.invoke(owner, value);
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

    /**
     * 修改密码,必须用原始密码验证后才能使用这个接口。而且只有在选卡后使用有效
     *
     * @param newPassword 12位新密码字符串
     * @return 是否修改成功 true
     */
    public synchronized boolean changePassword(String newPassword) {

        // newPassword is forwarded unchecked; the 12-character format is left to the back end.
        if (t2OUSBReader != null) return t2OUSBReader.changePassword(newPassword);

        try {
            Method changePassword = clazz.getMethod("changePassword", String.class);
            return (boolean) changePassword.invoke(owner, newPassword);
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

    /**
     * 写入数据，必须用密码验证后才可以使用，而且只有在选卡后使用有效
     *
     * @param newInput 要写入的数据
     * @return 是否写入正确
     */
    public synchronized boolean writeDataTypeA(String newInput) {

        // Same forwarding as writeWalletCommand; false covers both a rejected write and any
        // failure here.
        if (t2OUSBReader != null) return t2OUSBReader.writeDataTypeA(newInput);

        try {
            Method writeDataTypeA = clazz.getMethod("writeDataTypeA", String.class);
            return (boolean) writeDataTypeA.invoke(owner, newInput);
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

    /**
     * 使用串口二维码模块升级项目
     */
    public synchronized void serialModuleUpdate(final T2OReaderCallBack callBack) {

        // No USB branch: in USB mode clazz is null, so the call ends in the NullPointerException
        // branch and callBack is never invoked.
        try {
            // the service calls back through its own T2OReaderCallBack, beside its T2OReader
            Class mT2OReaderCallBackClass = mContext.getClassLoader().loadClass(clazz.getPackage().getName() + ".T2OReaderCallBack");
            // The parameter type must be the service's T2OReaderCallBack Class object for
            // getMethod to match.
            Method serialModuleUpdate = clazz.getMethod("serialModuleUpdate", mT2OReaderCallBackClass);
            // Same proxy arrangement as checkID_IC, with IMultiReaderUpdateCallBackHandler
            // receiving the service's calls and the anonymous T2OReaderCallBack passing them on.
            serialModuleUpdate.invoke(owner, Proxy.newProxyInstance(mContext.getClassLoader(), new Class[]{mT2OReaderCallBackClass},
                    new IMultiReaderUpdateCallBackHandler(new T2OReaderCallBack() {

                // Locks the anonymous callback object, not this reader, so a completion report
                // does not wait for the reader's lock.
                @Override
                public synchronized void updateComplete(boolean success) {
                    // A null callBack is tolerated; the completion report is then dropped.
                    if (callBack != null) {
                        callBack.updateComplete(success);
                    }
                }

            })));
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
     * USB接头升级项目
     */
    public synchronized boolean usbModuleUpdate(Context context) {

        // The local update receives the caller's context; the service path passes that same
        // context through reflection.
        if (t2OUSBReader != null) return t2OUSBReader.usbModuleUpdate(context);

        try {
            Method usbModuleUpdate = clazz.getMethod("usbModuleUpdate", Context.class);
            return (boolean) usbModuleUpdate.invoke(owner, context);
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

    /**
     * 处理bin文件中的内容
     */
    public synchronized byte[] decodeProjectBin() {

        // Returns the back end's bytes unchanged; null also stands for a reflective failure.
        if (t2OUSBReader != null) return t2OUSBReader.decodeProjectBin();

        try {
            Method decodeProjectBin = clazz.getMethod("decodeProjectBin");
            return (byte[]) decodeProjectBin.invoke(owner);
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (InvocationTargetException e) {

            e.printStackTrace();
        } catch (NoSuchMethodException e) {

            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }

        return null;
    }

    /**
     * @return 获取M1卡加密后的信息.
     */
    public String readCreditNum() {

        // Neither synchronized nor routed to the USB reader, so in USB mode this returns null.
        try {
            Method readCreditNum = clazz.getMethod("readCreditNum");
            return (String) readCreditNum.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {

            new NoClassObjectsException().printStackTrace();

        }

        return null;
    }
}
