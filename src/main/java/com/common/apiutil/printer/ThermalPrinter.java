/*
 * Gives callers one static printer API and forwards every call, by reflection, to a single
 * instance of a class loaded from another installed package. init must run first: it fills the
 * shared static fields clazz and owner, and every other method finds a public method of the same
 * name and parameter types on clazz and invokes it on owner. Errors raised inside the target
 * arrive as InvocationTargetException, and throwException turns them into this API's exception
 * types by matching text in the target exception. If init failed, clazz or owner stays null, and
 * later calls end in NoClassObjectsException or in a printed stack trace.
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every member is static, so there is one printer binding per class loader. The synchronized
 * methods all lock on ThermalPrinter.class, which keeps two single calls from overlapping. A
 * sequence of calls made by one thread, such as adding text and then printing it, can still be
 * interleaved with calls from another thread unless the caller holds its own lock around the whole
 * sequence.
 */
public class ThermalPrinter {
    private static final String TAG = ThermalPrinter.class.getSimpleName();
    // alignment, direction and walk mode macros define
    public static final int ALGIN_LEFT = 0;
    public static final int ALGIN_MIDDLE = 1;
    public static final int ALGIN_RIGHT = 2;
    /**
     * These direction and walk-mode values are the first two arguments of printStringAndWalk. They
     * are forwarded unchanged.
     */
    public static final int DIRECTION_FORWORD = 0;
    public static final int DIRECTION_BACK = 1;
    public static final int WALK_DOTLINE = 0;
    public static final int WALK_LINE = 1;
    // printer state macros define
    public static final int STATUS_OK = 0;
    /**
     * Codes to compare against the result of checkStatus. checkStatus returns -1, which is outside
     * this set, only when a target failure matched NotEnoughBuffer and throwException returned
     * without throwing.
     */
    public static final int STATUS_NO_PAPER = 1;
    public static final int STATUS_OVER_HEAT = 2;
    public static final int STATUS_OVER_FLOW = 3;
    public static final int STATUS_UNKNOWN = 4;
    public static final int STATUS_BOX_OPEN = 5;
    public static final int STATUS_CUT_WRONG = 6;
    // barcode type macros define
    public static final int BARCODE_TYPE_UPCA = 65;
    public static final int BARCODE_TYPE_UPCE = 66;
    public static final int BARCODE_TYPE_EAN13 = 67;
    public static final int BARCODE_TYPE_EAN8 = 68;
    public static final int BARCODE_TYPE_CODE39 = 69;
    public static final int BARCODE_TYPE_ITF = 70;
    public static final int BARCODE_TYPE_CODABAR = 71;
    public static final int BARCODE_TYPE_CODE93 = 72;
    public static final int BARCODE_TYPE_CODE128 = 73;
    // Encoding type macros define
    public static final String ENGLISH = "ASCII";
    /**
     * These names reach the target as plain strings through printString(String). Several of them,
     * such as UTF-16BE_PERSIAN, are not standard Java charset names, so they are not meant for
     * Charset lookups in this class.
     */
    public static final String PERSIAN = "UTF-16BE_PERSIAN";
    public static final String KOREAN = "KSC5601";
    public static final String JAPANESE = "Shift-JIS";
    public static final String FRENCH = "UTF-16BE_FRENCH";
    public static final String RUSSIAN = "UTF-16BE_RUSSIAN";
    public static final String THAILAND = "UTF-16BE_Thailand";
    public static final String CAMBODIA = "UTF-16BE_Cambodia";
    public static final String LAOS = "LAOS";
    public static final String CHINESE = "gb2312";
    public static int PAPER_80mm = 576;
    public static int PAPER_58mm = 384;
    public static boolean xon = true;
    public static boolean errorStop = false;

    /**
     * Holds the loaded implementation class and stays null until init loads it. While it is null,
     * every clazz.getMethod call throws NullPointerException. The throwing methods turn that into
     * NoClassObjectsException, and the others only print it.
     */
    private static Class<?> clazz = null;
    /**
     * The single target instance that every forwarded call runs on. Any state the target keeps
     * between calls lives in this one object and is shared by all callers of this class.
     */
    private static Object owner = null;

    // Loads the printer implementation from the service package; all calls below are forwarded to it by reflection
    public static void init(Context context) {
        // This runs before any reflection in this class. init is the only place it is called, so
        // every forwarding method depends on init having run first.
        SystemUtil.releaseReflectionLimit();
        // Only a service package installed as a system app is trusted to run code in this
        // process; if there is none, clazz stays null.
        if (!SystemUtil.checkPackage("com.common.service")) {
            return;
        }
        try {
            // CONTEXT_INCLUDE_CODE gives the returned context a class loader for the other
            // package's code, which the loadClass call on the next line needs.
            Context serviceContext = context.createPackageContext("com.common.service", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            clazz = serviceContext.getClassLoader().loadClass("com.telpo.tps550.api.printer.ThermalPrinter");
            // newInstance needs an accessible no-argument constructor. If it fails, clazz is
            // already set but owner stays null. Calls to instance methods then throw
            // NullPointerException inside invoke, and that is mapped the same way as a missing
            // class.
            owner = clazz.newInstance();
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // This is reached when context is null. The NoClassObjectsException is created only so
            // its stack trace can be printed; it is never thrown.
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Finds the no-argument start and invokes it on owner. An inaccessible or missing method
     * becomes InternalErrorException. An error raised inside the target goes through
     * throwException. A null clazz or owner becomes NoClassObjectsException. Every throwing method
     * below follows this same three-way pattern.
     */
    public static synchronized void start() throws CommonException {
        try {
            Method method = clazz.getMethod("start");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            // When throwException returns instead of throwing, which happens only for a
            // NotEnoughBuffer failure, start finishes as though it had succeeded.
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Selects the start overload whose parameter is a primitive boolean. invoke boxes the argument
     * and unboxes it again for the target.
     */
    public static synchronized void start(boolean autoPowerOn) throws CommonException {
        try {
            // getMethod matches only public methods whose declared parameter types equal the
            // listed classes exactly. boolean.class and Boolean.class are therefore different
            // lookups, and a target declaring the boxed type would surface here as
            // InternalErrorException.
            Method method = clazz.getMethod("start", boolean.class);
            method.invoke(owner, autoPowerOn);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Selects the overload whose single parameter is declared as Context. The runtime class of the
     * argument does not affect which method is found, only the declared type listed in the lookup.
     */
    public static synchronized void start(Context context) throws CommonException {
        try {
            Method method = clazz.getMethod("start", Context.class);
            method.invoke(owner, context);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Looks up Context first and boolean second. The arguments passed to invoke must follow that
     * same order, or invoke throws IllegalArgumentException.
     */
    public static synchronized void start(Context context, boolean autoPowerOn) throws CommonException {
        try {
            Method method = clazz.getMethod("start", Context.class, boolean.class);
            method.invoke(owner, context, autoPowerOn);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards with no arguments. Any power handling is done by the target; this method only adds
     * the exception mapping.
     */
    public static synchronized void printerPowerOn() throws CommonException {
        try {
            Method method = clazz.getMethod("printerPowerOn");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards reset to the shared owner, so the reset affects whatever state that instance holds
     * for every caller of this class.
     */
    public static synchronized void reset() throws CommonException {
        try {
            Method method = clazz.getMethod("reset");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Found by the exact name clearSerialSY581. A target without that method produces
     * InternalErrorException rather than doing nothing quietly.
     */
    public static synchronized void clearSerialSY581() throws CommonException {
        try {
            Method method = clazz.getMethod("clearSerialSY581");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Passes line unchanged. Nothing here checks its sign or range, so zero or a negative value
     * reaches the target as given.
     */
    public static synchronized void walkPaper(int line) throws CommonException {
        try {
            Method method = clazz.getMethod("walkPaper", int.class);
            method.invoke(owner, line);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * A separate lookup from walkPaper with the same int parameter. Which target method runs
     * depends only on which of the two a caller picks here.
     */
    public static synchronized void walkPaper681(int line) throws CommonException {
        try {
            Method method = clazz.getMethod("walkPaper681", int.class);
            method.invoke(owner, line);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Unlike the throwing methods, every failure here is only printed, including errors raised by
     * the target. Callers cannot tell whether stop worked, and calling it before a successful init
     * only prints a trace.
     */
    public static synchronized void stop() {
        try {
            Method method = clazz.getMethod("stop");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The target's exception is printed here; it is not passed to throwException.
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            new NoClassObjectsException().printStackTrace();
        }
    }

    /**
     * Swallows failures the same way stop() does. The flag is boxed and forwarded to the stop
     * overload that takes a boolean.
     */
    public static synchronized void stop(boolean autoPowerOff) {
        try {
            Method method = clazz.getMethod("stop", boolean.class);
            method.invoke(owner, autoPowerOff);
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
     * Same swallowing behavior as the other non-throwing stop variants. The lookup uses the
     * declared type Context.
     */
    public static synchronized void stop(Context context) {
        try {
            Method method = clazz.getMethod("stop", Context.class);
            method.invoke(owner, context);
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
     * This is the only stop variant that reports failures. It uses the same mapping as start.
     */
    public static synchronized void stop(Context context, boolean autoPowerOff) throws CommonException {
        try {
            Method method = clazz.getMethod("stop", Context.class, boolean.class);
            method.invoke(owner, context, autoPowerOff);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards with no arguments and uses the standard exception mapping.
     */
    public static synchronized void printerPowerOff() throws CommonException {
        try {
            Method method = clazz.getMethod("printerPowerOff");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Unboxes the Integer that the target returns; compare the result with the STATUS_ constants.
     * Worked case: if a target failure text contains NotEnoughBuffer, throwException returns and
     * control falls through to the final return of -1.
     */
    public static synchronized int checkStatus() throws CommonException {
        try {
            Method method = clazz.getMethod("checkStatus");
            return (int) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        // Reached only after throwException returned without throwing.
        return -1;
    }

    /**
     * Forwards the width multiple first and the height multiple second. Neither value is checked
     * here.
     */
    public static synchronized void enlargeFontSize(int widthMultiple, int heightMultiple) throws CommonException {
        try {
            Method method = clazz.getMethod("enlargeFontSize", int.class, int.class);
            method.invoke(owner, widthMultiple, heightMultiple);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * type is forwarded as given. Which values are accepted is decided entirely by the target.
     */
    public static synchronized void setFontSize(int type) throws CommonException {
        try {
            Method method = clazz.getMethod("setFontSize", int.class);
            method.invoke(owner, type);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards tem unchanged. A rejected value surfaces only through throwException, for example
     * as IllegalArgumentException when the target text contains InvalidParameter.
     */
    public static synchronized void setTem(int tem) throws CommonException {
        try {
            Method method = clazz.getMethod("setTem", int.class);
            method.invoke(owner, tem);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards the boolean mode to the target's setHighlight.
     */
    public static synchronized void setHighlight(boolean mode) throws CommonException {
        try {
            Method method = clazz.getMethod("setHighlight", boolean.class);
            method.invoke(owner, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards level unchanged. There is no clamping or range check here.
     */
    public static synchronized void setGray(int level) throws CommonException {
        try {
            Method method = clazz.getMethod("setGray", int.class);
            method.invoke(owner, level);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Expects one of the ALGIN_ values. Any other int is forwarded untouched, and any rejection
     * comes from the target through throwException.
     */
    public static synchronized void setAlgin(int mode) throws CommonException {
        try {
            Method method = clazz.getMethod("setAlgin", int.class);
            method.invoke(owner, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * A null content is passed on as a null argument. invoke accepts it because the parameter is a
     * reference type, so whatever happens next is up to the target.
     */
    public static synchronized void addString(String content) throws CommonException {
        try {
            Method method = clazz.getMethod("addString", String.class);
            method.invoke(owner, content);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards only the barcode text. This method has no parameter for a barcode type.
     */
    public static synchronized void addBarcode(String barcode) throws CommonException {
        try {
            Method method = clazz.getMethod("addBarcode", String.class);
            method.invoke(owner, barcode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards clearString. Because owner is shared, this affects text added by any caller of this
     * class.
     */
    public static synchronized void clearString() throws CommonException {
        try {
            Method method = clazz.getMethod("clearString");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The no-argument overload. It is a separate lookup from printString(String) because the
     * parameter lists differ.
     */
    public static synchronized void printString() throws CommonException {
        try {
            Method method = clazz.getMethod("printString");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * enctype is meant to be one of the encoding constants above. It is forwarded as a plain
     * String without validation.
     */
    public static synchronized void printString(String enctype) throws CommonException {
        try {
            Method method = clazz.getMethod("printString", String.class);
            method.invoke(owner, enctype);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Found by name with no parameters, independently of the two printString overloads.
     */
    public static synchronized void printStringPersian() throws CommonException {
        try {
            Method method = clazz.getMethod("printStringPersian");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards direction, mode and lines in that order. The DIRECTION_ and WALK_ constants fit the
     * first two arguments, but nothing here enforces that.
     */
    public static synchronized void printStringAndWalk(int direction, int mode, int lines) throws CommonException {
        try {
            Method method = clazz.getMethod("printStringAndWalk", int.class, int.class, int.class);
            method.invoke(owner, direction, mode, lines);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards lineSpace unchanged through the standard mapping.
     */
    public static synchronized void setLineSpace(int lineSpace) throws CommonException {
        try {
            Method method = clazz.getMethod("setLineSpace", int.class);
            method.invoke(owner, lineSpace);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards space unchanged. Any limits are applied by the target.
     */
    public static synchronized void setLeftIndent(int space) throws CommonException {
        try {
            Method method = clazz.getMethod("setLeftIndent", int.class);
            method.invoke(owner, space);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Passes the left offset and the Bitmap. A null image is forwarded rather than rejected here.
     */
    public static synchronized void printLogo581Left(int left, Bitmap image) throws CommonException {
        try {
            Method method = clazz.getMethod("printLogo581Left", int.class, Bitmap.class);
            method.invoke(owner, left, image);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Returns the Bitmap the target produces. null comes back when the target itself returns null,
     * or when a NotEnoughBuffer failure lets throwException return and the fallback at the end
     * runs.
     */
    public static synchronized Bitmap toGrayscale(Bitmap bmpOriginal) throws CommonException {
        try {
            Method method = clazz.getMethod("toGrayscale", Bitmap.class);
            return (Bitmap) method.invoke(owner, bmpOriginal);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * width and height are forwarded alongside logo. Nothing here checks that the length of the
     * array matches those dimensions.
     */
    public static synchronized void printLogo(int width, int height, char[] logo) throws CommonException {
        try {
            Method method = clazz.getMethod("printLogo", int.class, int.class, char[].class);
            method.invoke(owner, width, height, logo);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Selects the printLogo overload with a single Bitmap parameter. The overloads are told apart
     * only by the parameter classes listed in each lookup.
     */
    public static synchronized void printLogo(Bitmap image) throws CommonException {
        try {
            Method method = clazz.getMethod("printLogo", Bitmap.class);
            method.invoke(owner, image);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Casts the target's result to String. As with toGrayscale, null is returned after a
     * NotEnoughBuffer failure.
     */
    public static synchronized String getVersion() throws CommonException {
        try {
            Method method = clazz.getMethod("getVersion");
            return (String) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
        return null;
    }

    /**
     * Selects printLogo(Bitmap, int) and passes mode unchanged.
     */
    public static synchronized void printLogo(Bitmap image, int mode) throws CommonException {
        try {
            Method method = clazz.getMethod("printLogo", Bitmap.class, int.class);
            method.invoke(owner, image, mode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards both distances in parameter order. A target failure whose text contains BlackBlock
     * becomes BlackBlockNotFoundException.
     */
    public static synchronized void searchMark(int search_distance, int walk_distance) throws CommonException {
        try {
            Method method = clazz.getMethod("searchMark", int.class, int.class);
            method.invoke(owner, search_distance, walk_distance);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards with no arguments and uses the standard exception mapping.
     */
    public static synchronized void paperCut() throws CommonException {
        try {
            Method method = clazz.getMethod("paperCut");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * A distinct target method from paperCut, looked up by its own name.
     */
    public static synchronized void paperCutAll() throws CommonException {
        try {
            Method method = clazz.getMethod("paperCutAll");
            method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * The command text is forwarded exactly as given, with no encoding or checking in this class.
     */
    public static synchronized void sendCommand(String cmdStr) throws CommonException {
        try {
            Method method = clazz.getMethod("sendCommand", String.class);
            method.invoke(owner, cmdStr);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * len is forwarded separately from the array. Nothing here checks that it lies within
     * cmdStr.length.
     */
    public static synchronized void sendCommand(byte[] cmdStr, int len) throws CommonException {
        try {
            Method method = clazz.getMethod("sendCommand", byte[].class, int.class);
            method.invoke(owner, cmdStr, len);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Forwards isBold to the target's setBold.
     */
    public static synchronized void setBold(boolean isBold) throws CommonException {
        try {
            Method method = clazz.getMethod("setBold", boolean.class);
            method.invoke(owner, isBold);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new InternalErrorException();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Invokes the target's setHas80mmUsbPrinter with false. Every failure, including a null clazz,
     * is printed and never thrown.
     */
    public static synchronized void init80mmSerialPrinter() {
        try {
            Method method = clazz.getMethod("setHas80mmUsbPrinter", boolean.class);
            method.invoke(owner, false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // Prints the NullPointerException itself, where the stop variants print a
            // NoClassObjectsException trace instead.
            e.printStackTrace();
        }
    }

    /**
     * Returns the target's boolean result. Any failure, including an error raised by the target or
     * a missing binding, also yields false, so false alone does not say which happened.
     */
    public static synchronized boolean init80mmUsbPrinter(Context context) {
        try {
            Method method = clazz.getMethod("init80mmUsbPrinter", Context.class);
            return (boolean) method.invoke(owner, context);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Not synchronized, so it can run while another thread is inside a synchronized call. Missing
     * or inaccessible methods are only printed, while target errors and a null binding still
     * throw.
     */
    public static void setInverse(boolean isInverse) throws CommonException {
        try {
            Method method = clazz.getMethod("setInverse", boolean.class);
            method.invoke(owner, isInverse);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            throwException(e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            throw new NoClassObjectsException();
        }
    }

    /**
     * Not synchronized, and every failure is only printed. PAPER_80mm and PAPER_58mm hold values a
     * caller can pass here.
     */
    public static void setPaperWidth(int paperWidth) {
        try {
            Method method = clazz.getMethod("setPaperWidth", int.class);
            method.invoke(owner, paperWidth);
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
     * Not synchronized. It unboxes the target's result as a long.
     */
    public static long getPrintCount() {
        try {
            Method method = clazz.getMethod("getPrintCount");
            return (long) method.invoke(owner);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Returned for any failure, since every exception above is only printed.
        return -1;
    }

    // Maps the service's exception, by its name, onto this API's exception types
    private static void throwException(InvocationTargetException e) throws CommonException {
        // toString of the target exception gives its class name, followed by ": " and its message
        // if there is one, so a keyword in either part matches. The checks run top to bottom,
        // contains is case-sensitive, and the first hit wins. Example: text such as
        // x.NoPaperException: Timeout matches NoPaper first, so NoPaperException is thrown even
        // though Timeout also appears. Only the NotEnoughBuffer branch returns without throwing,
        // which lets callers continue or use their fallback value.
        if (e.getTargetException().toString().contains("NoPaper")) {
            throw new NoPaperException();
        } else if (e.getTargetException().toString().contains("OverHeat")) {
            throw new OverHeatException();
        } else if (e.getTargetException().toString().contains("BlackBlock")) {
            throw new BlackBlockNotFoundException();
        } else if (e.getTargetException().toString().contains("LowPower")) {
            throw new LowPowerException();
        } else if (e.getTargetException().toString().contains("Timeout")) {
            throw new TimeoutException();
        } else if (e.getTargetException().toString().contains("InvalidParameter")) {
            // InvalidParameter is the only keyword mapped to IllegalArgumentException. None of the
            // original exception's message is carried over.
            throw new IllegalArgumentException();
        } else if (e.getTargetException().toString().contains("DeviceNotFound")) {
            throw new DeviceNotFoundException();
        } else if (e.getTargetException().toString().contains("DeviceNotOpen")) {
            throw new DeviceNotOpenException();
        } else if (e.getTargetException().toString().contains("DeviceAlreadyOpen")) {
            throw new DeviceAlreadyOpenException();
        } else if (e.getTargetException().toString().contains("NotEnoughBuffer")) {
            // ignored
        } else if (e.getTargetException().toString().contains("NotSupportYet")) {
            throw new NotSupportYetException();
        } else if (e.getTargetException().toString().contains("InternalError")) {
            throw new InternalErrorException();
        } else if (e.getTargetException().toString().contains("DeviceTransmitData")) {
            throw new DeviceTransmitDataException();
        } else if (e.getTargetException().toString().contains("FontError")) {
            throw new FontErrorException();
        } else {
            // Any other target failure becomes a plain CommonException with no cause attached, so
            // the original type and message are dropped here.
            throw new CommonException();
        }
    }


}
