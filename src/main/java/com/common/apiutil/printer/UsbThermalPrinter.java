/*
 * Wraps a USB thermal printer behind one API whose methods are all synchronized, and picks one of
 * two backends when it is built. When SystemUtil.checkPackage reports false for
 * com.common.service, the constructor creates a NewUsbThermalPrinter, and every method forwards to
 * it and returns. Otherwise the constructor loads a printer class from that package's code and
 * creates an instance of it. Each method then finds the service method with the same name and
 * parameter types by reflection and invokes it on that instance. Reflection failures become
 * InternalErrorException, exceptions thrown inside the service class are translated by
 * throwException from their text, and a class or instance that was never created surfaces as
 * NoClassObjectsException.
 */
package com.common.apiutil.printer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceAlreadyOpenException;
import com.common.apiutil.DeviceNotFoundException;
import com.common.apiutil.DeviceNotOpenException;
import com.common.apiutil.InternalErrorException;
import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.NotSupportYetException;
import com.common.apiutil.util.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UsbThermalPrinter {

    /**
     * Zero means success; the numbered error codes below all sit just above CODE_PRINTER_BASECODE,
     * so none of them can be confused with it.
     */
    public static final int CODE_PRINTER_OK = 0;
    /**
     * 0xF0 is 240, so the codes that follow run from 241 for CODE_PRINTER_NOPAPER up to 249 for
     * CODE_PRINTER_DATA_COMMUNICATION_ERROR, each one more than the one before.
     */
    private static final int CODE_PRINTER_BASECODE = 0xF0;
    public static final int CODE_PRINTER_NOPAPER                = (CODE_PRINTER_BASECODE + 1); /** 打印机缺纸 PRINT_NOPAPER CHECKSTATUS_NOPAPER **/
    public static final int CODE_PRINTER_COVER_OPENED           = (CODE_PRINTER_BASECODE + 2); /** 打印机舱盖处于打开状态 PRINT_COVER_OPENED CHECKSTATUS_COVER_OPENED**/
    public static final int CODE_PRINTER_OVER_HOT               = (CODE_PRINTER_BASECODE + 3); /** 打印机过热 PRINT_OVER_HOT CHECKSTATUS_OVER_HOT**/
    public static final int CODE_PRINTER_ERR_UNKNOWN            = (CODE_PRINTER_BASECODE + 4); /** 打印机未知错误 PRINT_ERR_UNKNOWN CHECKSTATUS_ERR_UNKNOWN **/
    public static final int CODE_PRINTER_OFFLINE                = (CODE_PRINTER_BASECODE + 5); /** 打印机处于离线状态 PRINT_OFFLINE CHECKSTATUS_OFFLINE**/
    public static final int CODE_PRINTER_NOFOUND                = (CODE_PRINTER_BASECODE + 6); /** 未找到打印机 PRINT_NOFOUND CHECKSTATUS_NOFOUND**/
    public static final int CODE_PRINTER_CUTPAPER_ERROR         = (CODE_PRINTER_BASECODE + 7); /** 切纸错误 **/
    public static final int CODE_PRINTER_PAPER_WILL_OVER        = (CODE_PRINTER_BASECODE + 8); /** 打印纸将用完 **/
    public static final int CODE_PRINTER_DATA_COMMUNICATION_ERROR = (CODE_PRINTER_BASECODE + 9); /** 数据传输错误 **/

    /**
     * Nothing in this class checks int arguments against these option values; whatever a caller
     * passes reaches the backend unchanged.
     */
    public static final int ALGIN_LEFT = 0;
    public static final int ALGIN_MIDDLE = 1;
    public static final int ALGIN_RIGHT = 2;

    public static final int DIRECTION_FORWORD = 0;
    public static final int DIRECTION_BACK = 1;

    public static final int WALK_DOTLINE = 0;
    public static final int WALK_LINE = 1;

    /**
     * These status values from 0 to 4 overlap numerically with the groups above, so a bare number
     * does not say which group it belongs to; the method being called decides.
     */
    public static final int STATUS_OK = 0; 
    public static final int STATUS_NO_PAPER = 1;
    public static final int STATUS_OVER_HEAT = 2;
    public static final int STATUS_OVER_FLOW = 3;
    public static final int STATUS_UNKNOWN = 4;

    /**
     * Class loaded from the service package. It stays null on the local backend and when loading
     * fails, and in the failure case every reflective lookup throws NullPointerException.
     */
    private Class clazz;
    /**
     * Instance of clazz that every reflective invoke targets. When it is null, Method.invoke on an
     * instance method throws NullPointerException, which each method reports as
     * NoClassObjectsException.
     */
    private Object owner;
    /**
     * Set only when the service package is absent. Every public method tests it first, so once it
     * is set the reflective fields are never read.
     */
    private NewUsbThermalPrinter newUsbThermalPrinter;

    /**
     * create UsbThermalPrinter object
     *
     * @param ctx: The context.
     */
    public UsbThermalPrinter(Context ctx) {
        // Runs on both paths, before the package check and before any class is loaded from the
        // service package.
        SystemUtil.releaseReflectionLimit();
        // Taking the local backend returns at once and leaves clazz and owner null; that is
        // harmless because no method reaches them while newUsbThermalPrinter is set.
        if (!SystemUtil.checkPackage("com.common.service")) {
            newUsbThermalPrinter = new NewUsbThermalPrinter(ctx);
            return;
        }

        try {
            // CONTEXT_INCLUDE_CODE makes the returned context's class loader able to load the
            // package's classes, and CONTEXT_IGNORE_SECURITY lets that code be loaded into this
            // process.
            Context c = ctx.createPackageContext("com.common.service",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            clazz = c.getClassLoader().loadClass("com.telpo.tps550.api.printer.UsbThermalPrinter");
            // Scans the declared constructors and stops at the first one with exactly one
            // parameter; ctx is then passed as that single argument.
            Constructor<?>[] constructors = clazz.getDeclaredConstructors();
            Constructor<?> constructor = null;
            for (int i = 0; i < constructors.length; i++) {
                constructor = constructors[i];
                if (constructor.getGenericParameterTypes().length == 1) {
                    break;
                }
            }
            // If the class declares no constructors at all, constructor is still null here, and
            // the NullPointerException is handled by the last catch.
            owner = constructor.newInstance(ctx);


        } catch (PackageManager.NameNotFoundException e) {
            // Each failure is only printed. The object is still returned with clazz or owner null
            // and no local backend, so the problem first shows up as NoClassObjectsException from
            // the first printer call.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }catch (NullPointerException e){
            // Also covers a null ctx, because ctx is the first thing this try block dereferences.
            new NoClassObjectsException().printStackTrace();
        }
    }


    /**
     * 打开打印机电源
     * Open Thermal Printer
     */
    public synchronized void start(int type) throws CommonException {
        // The local backend takes precedence; when it exists, the reflective path below never
        // runs.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.start(type);
            return;
        }
        Method m = null;
        try {
            // getMethod matches the exact parameter classes, so int.class finds start(int) and not
            // the String overload. invoke receives type boxed as an Integer and unboxes it for the
            // primitive parameter.
            m = clazz.getMethod("start", int.class);
            m.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            // An access failure means the method exists but could not be called; the caller sees
            // only InternalErrorException, and the stack trace goes to the log.
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            // throwException throws on every path, so a failure inside the service method never
            // falls through to a normal return.
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // The loaded class has no public start(int); this is reported exactly like an access
            // failure.
            throw new InternalErrorException();
        } catch (NullPointerException e){
            // Reached when clazz or owner is null. A NullPointerException raised inside the
            // service method arrives wrapped in InvocationTargetException instead, so it cannot
            // land in this branch.
            throw new NoClassObjectsException();
        }
    }

    /**
     * 打开打印机电源
     * Open Thermal Printer
     */
    public synchronized void start(String action) throws CommonException {
        // Same flow as start(int); only the parameter type used in the lookup differs.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.start(action);
            return;
        }
        Method m = null;
        try {
            // String.class selects the String overload; a null action is still passed through,
            // because the lookup depends only on the declared type.
            m = clazz.getMethod("start", String.class);
            m.invoke(owner, action);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards a level and a path together. The reflective lookup must list (int, String) in the
     * same order the service declares them, or NoSuchMethodException turns into
     * InternalErrorException.
     */
    public synchronized void setPrintAuthLevel(int level, String path) throws CommonException {
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setPrintAuthLevel(level, path);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setPrintAuthLevel", int.class, String.class);
            m.invoke(owner, level, path);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 复位打印机
     * <p>
     * reset Thermal Printer
     */
    public synchronized void reset() throws CommonException {
        // Takes no arguments, so the lookup below uses only the name and invoke passes no values.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.reset();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("reset");
            m.invoke(owner);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * 走纸
     * <p>
     * walk paper
     */
    public synchronized void walkPaper(int type) throws CommonException {
        // type is forwarded unchanged on both backends; its range is left to the backend.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.walkPaper(type);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("walkPaper", int.class);
            m.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /*
     * 关闭打印机电源
     * <p>
     * close thermal printer power supply
     */
    public synchronized void stop() {
        // Unlike the other methods, stop declares no checked exception. Every failure is only
        // printed, so callers can use it during cleanup without a try block.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.stop();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("stop");
            m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Service-side exceptions are not passed to throwException here, so no translated
            // printer exception ever leaves stop.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            // A missing class or instance is printed as NoClassObjectsException rather than
            // thrown, in line with the rest of this method.
            new NoClassObjectsException().printStackTrace();
        }
    }


    /**
     * 获取打印机状态
     * <p>
     * checkStatus
     * <p>
     * return int
     */
    public synchronized int checkStatus() throws CommonException {
        // The local backend's status is returned directly, without the reflective handling below.
        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.checkStatus();
        }
        Method m = null;
        // Starts at 0, but every catch below throws, so ret is returned only after a successful
        // invoke has replaced it.
        int ret = 0;
        try {
            m = clazz.getMethod("checkStatus");
            // The (int) cast unboxes the Integer returned by the service method. A null result
            // throws NullPointerException here, which the catch below reports as
            // NoClassObjectsException.
            ret = (int) m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
        return ret;
    }


    /**
     * 放大打印字体
     * <p>
     * enlargeFontSize
     * <p>
     * param1: 字体宽度倍数      param2: 字体高度倍数
     */
    public synchronized void enlargeFontSize(int x, int y) throws CommonException {
        // The two factors go to the backend in width-then-height order, as x then y.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.enlargeFontSize(x, y);
            return;
        }
        Method m = null;
        try {
            // The (int, int) lookup needs both primitive classes; x and y are boxed for invoke and
            // unboxed by reflection in the same order.
            m = clazz.getMethod("enlargeFontSize", int.class, int.class);
            m.invoke(owner, x, y);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置打印字体大小
     * <p>
     * setFontSize
     */
    public synchronized void setFontSize(int size) throws CommonException {
        // size is forwarded unchanged; this class applies no limits to it.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setFontSize(size);
            return;
        }
        Method m = null;
        try {
            // Looks up setFontSize by name, which keeps it distinct from setTextSize below on both
            // backends.
            m = clazz.getMethod("setFontSize", int.class);
            m.invoke(owner, size);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置打印字体大小
     * <p>
     * setTextSize
     */
    public synchronized void setTextSize(int size) throws CommonException {
        // A separate operation from setFontSize: the local backend gets setTextSize, and the
        // reflective path looks up a service method of that name.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setTextSize(size);
            return;
        }
        Method m = null;
        try {
            // If the service class lacks setTextSize(int), the caller gets InternalErrorException
            // even if setFontSize works.
            m = clazz.getMethod("setTextSize", int.class);
            m.invoke(owner, size);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 字体下划线
     *
     * @param mode: True在字体下方出现下划线 ,false字体无下划线
     */
    public synchronized void setUnderline(boolean mode) throws CommonException {
        // Each style switch below follows the same pattern of a local call or a reflective call
        // with a boolean parameter.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setUnderline(mode);
            return;
        }
        Method m = null;
        try {
            // boolean.class, not Boolean.class, is needed to find a method declared with a
            // primitive parameter; mode is boxed for invoke and unboxed on the service side.
            m = clazz.getMethod("setUnderline", boolean.class);
            m.invoke(owner, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 字体设置等宽
     *
     * @param isMonoSpace: True将打印的字设置为等宽，false字体常规
     */
    public synchronized void setMonoSpace(boolean isMonoSpace) throws CommonException {
        // The flag goes to the backend as is; no state is kept in this class, so the current
        // setting can't be read back from here.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setMonoSpace(isMonoSpace);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setMonoSpace", boolean.class);
            m.invoke(owner, isMonoSpace);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 字体反白打印
     *
     * @param mode: true  字体反转黑底白字打印，false白底黑字
     */
    public synchronized void setHighlight(boolean mode) throws CommonException {
        // Forwarded unchanged; the inverted printing lasts as long as the backend keeps the
        // setting.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setHighlight(mode);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setHighlight", boolean.class);
            m.invoke(owner, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置打印浓度
     * <p>
     * setGray
     */
    public synchronized void setGray(int gray) throws CommonException {
        // gray is forwarded without range checks on either path.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setGray(gray);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setGray", int.class);
            m.invoke(owner, gray);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 字体打印对齐方式
     *
     * @param mode: 对齐方式
     */
    public synchronized void setAlgin(int mode) throws CommonException {
        // mode is forwarded as a plain int; the method name is spelled setAlgin on both backends.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAlgin(mode);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setAlgin", int.class);
            m.invoke(owner, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 添加一行字符串
     * <p>
     * addSringOneLine
     */
    @Deprecated
    public synchronized void addSringOneLine(String content) throws CommonException {
        // On the local backend, adding one line is the same call as addString.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addString(content);
            return;
        }
        Method m = null;
        try {
            // The reflective name is spelled addSringOneLine and must match the service class
            // exactly, or the lookup fails with InternalErrorException.
            m = clazz.getMethod("addSringOneLine", String.class);
            m.invoke(owner, content);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 添加一行字符串
     * <p>
     * addStringOneLine
     */
    public synchronized void addStringOneLine(String content) throws CommonException {
        // Behaves the same as addSringOneLine on both backends: addString locally, and the service
        // method spelled addSringOneLine reflectively.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addString(content);
            return;
        }
        Method m = null;
        try {
            // The lookup deliberately uses the service spelling addSringOneLine, since only the
            // name in this string decides which method is found.
            m = clazz.getMethod("addSringOneLine", String.class);
            m.invoke(owner, content);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * 添加字符串到打印缓存
     * <p>
     * addString
     */
    public synchronized void addString(String content) throws CommonException {
        // Adds content through the backend; printing it is a separate call such as printString or
        // printStringAndWalk.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addString(content);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("addString", String.class);
            m.invoke(owner, content);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 按偏移量添加字符串
     * <p>
     * addStringOffset
     */
    public synchronized void addStringOffset(int offset, String content) throws CommonException {
        // offset comes first and content second, matching the (int, String) lookup below.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addStringOffset(offset, content);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("addStringOffset", int.class, String.class);
            m.invoke(owner, offset, content);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 结束当前行
     * <p>
     * endLine
     */
    public synchronized void endLine() throws CommonException {
        // Ends the current line through the backend; no line state is tracked in this class.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.endLine();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("endLine");
            m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 清除字符串缓存
     * <p>
     * clearString
     */
    public synchronized void clearString() throws CommonException {
        // Clears the backend's pending text; nothing is buffered in this class itself.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.clearString();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("clearString");
            m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 打印缓存中的字符串
     * <p>
     * printString
     */
    public synchronized void printString() throws CommonException {
        // Prints whatever text the backend has collected from the add methods.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printString();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("printString");
            m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 打印缓存中的字符串 --- 一起走纸
     * <p>
     * printStringAndWalk
     */
    public synchronized void printStringAndWalk(int direction, int mode, int unit) throws CommonException {
        // The three ints are forwarded in the order direction, mode, unit on both paths.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printStringAndWalk(direction, mode, unit);
            return;
        }
        Method m = null;
        try {
            // Three int.class entries must match the service signature exactly; swapping arguments
            // at the call would go unnoticed because all three share one type.
            m = clazz.getMethod("printStringAndWalk", int.class, int.class, int.class);
            m.invoke(owner, direction, mode, unit);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置行间距
     * <p>
     * setLineSpace
     */
    public synchronized void setLineSpace(int lines) throws CommonException {
        // lines is forwarded unchanged; its unit and range are left to the backend.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLineSpace(lines);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setLineSpace", int.class);
            m.invoke(owner, lines);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置缩进
     * <p>
     * setLeftIndent
     */
    public synchronized void setLeftIndent(int indent) throws CommonException {
        // indent is forwarded unchanged on both paths.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setLeftIndent(indent);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setLeftIndent", int.class);
            m.invoke(owner, indent);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 打印图片
     * <p>
     * printLogo
     */
    public synchronized void printLogo(Bitmap bitmap, boolean isBuffer) throws CommonException {
        // The bitmap and the isBuffer flag are handed to the backend together; this class neither
        // reads nor converts the image.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogo(bitmap, isBuffer);
            return;
        }
        Method m = null;
        try {
            // Bitmap.class and boolean.class must match the service method's declared parameters
            // exactly for the lookup to succeed.
            m = clazz.getMethod("printLogo", Bitmap.class, boolean.class);
            m.invoke(owner, bitmap, isBuffer);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * 获取固件版本信息
     * <p>
     * getVersion
     * <p>
     *
     * @return String
     */
    public synchronized String getVersion() throws CommonException {
        // The local backend's string is returned directly, null included.
        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.getVersion();
        }
        Method m = null;
        // Stays null unless the invoke succeeds, since every catch below throws.
        String ret = null;
        try {
            m = clazz.getMethod("getVersion");
            // A null result passes through the String cast, so callers can receive null on this
            // path as well.
            ret = (String) m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
        return ret;
    }


    /**
     * 查找连续纸里面的黑标
     * <p>
     * searchMark
     */
    public synchronized void searchMark(int paper, int paperNext) throws CommonException {
        // paper and paperNext are forwarded in that order on both backends.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.searchMark(paper, paperNext);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("searchMark", int.class, int.class);
            // The (int, int) lookup makes the argument order significant: swapping the two values
            // at a call site would still find the method.
            m.invoke(owner, paper, paperNext);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 自动切纸
     * <p>
     * paperCut
     */
    public synchronized void paperCut() throws CommonException {
        // Takes no arguments; success means only that the backend call returned without an
        // exception.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.paperCut();
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("paperCut");
            m.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 字体加粗
     * <p>
     * setBold
     * <p>
     * param: isBold: true ,字体加粗
     */
    public synchronized void setBold(boolean isBold) throws CommonException {
        // Forwarded unchanged; like the other style flags, it is not remembered here.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setBold(isBold);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setBold", boolean.class);
            m.invoke(owner, isBold);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 测量将要打印的字符占得长度
     * <p>
     * measureText
     *
     * @return int, -1 if unavailable
     */
    public synchronized int measureText(String text) throws CommonException {
        // The local backend's measurement is returned directly.
        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.measureText(text);
        }
        Method m = null;
        // -1 is kept when the result is not an Integer, null included, so this path returns -1
        // rather than throwing in that case.
        int ret = -1;
        try {
            m = clazz.getMethod("measureText",String.class);
            Object result = m.invoke(owner, text);
            // Checking with instanceof, unlike the plain cast in checkStatus, means a null or
            // non-Integer result never throws here.
            if (result instanceof Integer) {
                ret = (Integer) result;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
        return ret;
    }


    /**
     * 是否自动换行
     * <p>
     * autoBreakSet
     * <p>
     * param: isAutoBreak:  true ,自动换行, false ,不自动换行
     */
    public synchronized void autoBreakSet(boolean isAutoBreak) throws CommonException {
        // The flag is forwarded unchanged on both backends.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.autoBreakSet(isAutoBreak);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("autoBreakSet", boolean.class);
            m.invoke(owner,isAutoBreak);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置三倍字高
     * <p>
     * setThripleHeight
     */
    public synchronized void setThripleHeight(boolean is) throws CommonException {
        // The method name is spelled setThripleHeight on both backends and must stay that way for
        // the reflective lookup to match.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setThripleHeight(is);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setThripleHeight", boolean.class);
            m.invoke(owner, is);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 直接将数据流写入打印机
     * <p>
     * printLogoRaw
     * <p>
     * parm: (数组数据流， 图片宽width， 图片高height)
     */
    public synchronized void printLogoRaw(byte[] data, int width, int height) throws CommonException {
        // Passes the raw bytes with their width and height; nothing here checks that data.length
        // fits the stated dimensions.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogoRaw(data, width, height);
            return;
        }
        Method m = null;
        try {
            // This three-parameter lookup reaches a different service method from the
            // four-parameter overload below.
            m = clazz.getMethod("printLogoRaw", byte[].class, int.class, int.class);
            m.invoke(owner, data, width, height);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * 直接将数据流写入打印机并缓存打印
     * <p>
     * printLogoRaw
     * <p>
     * parm: (数组数据流， 图片宽width， 图片高height, 是否缓存打印)
     */
    public synchronized void printLogoRaw(byte[] data, int width, int height, boolean isCache) throws CommonException {
        // Same as the three-argument form, plus isCache, which goes to the backend unchanged.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.printLogoRaw(data, width, height, isCache);
            return;
        }
        Method m = null;
        try {
            // Adding boolean.class to the parameter list selects the caching overload in the
            // service class.
            m = clazz.getMethod("printLogoRaw", byte[].class, int.class, int.class, boolean.class);
            m.invoke(owner, data, width, height,isCache);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 执行ESC/POS命令
     * <p>
     * EscPosCommandExe
     * <p>
     * param: data
     */
    public synchronized void EscPosCommandExe(byte data[]) throws CommonException {
        // The command bytes go to the backend as given, with no parsing or validation in this
        // class.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.EscPosCommandExe(data);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("EscPosCommandExe", byte[].class);
            // The array is wrapped as the single argument, the same result varargs would give for
            // a primitive array, so invoke sees one byte[] parameter.
            m.invoke(owner, new Object[]{data});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 设置是否开启自动灰度调节功能
     * <p>
     * setAutoAdjGray
     * <p>
     * param: isOpen
     */
    public synchronized void setAutoAdjGray(boolean isOpen) throws CommonException {
        // Turns the backend's automatic gray adjustment on or off; isAutoAdjGray below reads the
        // setting back.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAutoAdjGray(isOpen);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setAutoAdjGray", boolean.class);
            m.invoke(owner,isOpen);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 获取是否开了自动灰度调节功能
     * <p>
     * isAutoAdjGray
     *
     * @return boolean
     */
    public synchronized boolean isAutoAdjGray() throws CommonException {
        // The local backend's answer is returned directly.
        if (newUsbThermalPrinter != null) {
            return newUsbThermalPrinter.isAutoAdjGray();
        }
        Method m = null;
        // Defaults to false, so a null or non-Boolean result from the service reads as switched
        // off.
        boolean isOpen = false;
        try {
            m = clazz.getMethod("isAutoAdjGray");
            Object result = m.invoke(owner );
            // The instanceof check keeps a null result from throwing while it is unboxed.
            if (result instanceof Boolean) {
                isOpen = (Boolean) result;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
        return isOpen;
    }

    /**
     * 字体设置斜体
     *
     * @param isItalic: True将打印的字设置为斜体，false字体常规
     */
    public synchronized void setItalic(boolean isItalic) throws CommonException {
        // Forwarded unchanged, as with the other style flags.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setItalic(isItalic);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setItalic", boolean.class);
            m.invoke(owner, isItalic);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }

    /**
     * 设置打印算法
     */
    public synchronized void setAlgorithm(int alg) throws CommonException {
        // alg is forwarded unchanged; no mapping of algorithm values is done here.
        if (newUsbThermalPrinter != null) {
            newUsbThermalPrinter.setAlgorithm(alg);
            return;
        }
        Method m = null;
        try {
            m = clazz.getMethod("setAlgorithm", int.class);
            m.invoke(owner, alg);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        }catch (NullPointerException e){
            throw new NoClassObjectsException();
        }
    }


    /**
     * 多列打印文本
     */
    public synchronized void printColumnsString(String[] colsTextArr,int[] colsWidthRatioArr,int[] colsAlign,int colsTextSize) throws CommonException {
       // Forwards the column texts, width ratios, alignments and text size together; the arrays
       // are passed by reference, not copied.
       if(newUsbThermalPrinter != null) {
           newUsbThermalPrinter.printColumnsString(colsTextArr, colsWidthRatioArr, colsAlign, colsTextSize);
           return;
       }
    }

    /**
     * Forwards count to the local backend when it exists.
     */
    public synchronized void addBox(int count) throws CommonException {
        if(newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addBox(count);
            return;
        }
    }

    /**
     * 添加多列字符串
     */
    public synchronized void addColumnsString(String[] colsTextArr,int[] colsWidthRatioArr,int[] colsAlign,int colsTextSize) throws CommonException {
        // Takes the same four arguments as printColumnsString and forwards them to the local
        // backend's addColumnsString.
        if(newUsbThermalPrinter != null) {
            newUsbThermalPrinter.addColumnsString(colsTextArr,colsWidthRatioArr,colsAlign,colsTextSize);
            return;
        }
    }

    /**
     * Turns an exception thrown inside the service method into this API's exceptions by searching
     * the target exception's toString() text for fixed keywords. The first match wins, and the
     * method never returns normally, so callers treat it as a throw.
     */
    private void throwException(InvocationTargetException e) throws CommonException {
        // A Throwable's toString() is its class name, plus ": " and the message when there is one,
        // so a keyword can match either part; a target that prints as a class ending in
        // NoPaperException matches here.
        if (e.getTargetException().toString().contains("NoPaper")) {
            throw new NoPaperException();
        } else if (e.getTargetException().toString().contains("OverHeat")) {
            throw new OverHeatException();
        } else if (e.getTargetException().toString().contains("BlackBlock")) {
            throw new BlackBlockNotFoundException();
        } else if (e.getTargetException().toString().contains("LowPower")) {
            throw new LowPowerException();
        } else if (e.getTargetException().toString().contains("Timeout")) {
            // Tests run from top to bottom, so a text containing both NoPaper and Timeout becomes
            // NoPaperException, because that keyword is checked first.
            throw new TimeoutException();
        } else if (e.getTargetException().toString().contains("InvalidParameter")) {
            throw new IllegalArgumentException();
        } else if (e.getTargetException().toString().contains("DeviceNotFound")) {
            // DeviceNotFound, DeviceNotOpen and DeviceAlreadyOpen share a prefix, but none
            // contains another, so their order does not change which one matches.
            throw new DeviceNotFoundException();
        } else if (e.getTargetException().toString().contains("DeviceNotOpen")) {
            throw new DeviceNotOpenException();
        } else if (e.getTargetException().toString().contains("DeviceAlreadyOpen")) {
            throw new DeviceAlreadyOpenException();
        } else if (e.getTargetException().toString().contains("NotSupportYet")) {
            throw new NotSupportYetException();
        } else if (e.getTargetException().toString().contains("InternalError")) {
            // Only an InternalError keyword from the service side lands here; reflection failures
            // in the callers throw InternalErrorException directly, without coming through this
            // method.
            throw new InternalErrorException();
        } else if (e.getTargetException().toString().contains("DeviceTransmitData")) {
            throw new DeviceTransmitDataException();
        } else if (e.getTargetException().toString().contains("FontError")) {
            throw new FontErrorException();
        } else {
            // A target whose text matches none of the keywords becomes a plain CommonException, so
            // every path out of this method is a throw.
            throw new CommonException();
        }
    }


}
