/*
 * Stand-in for the device's service package com.common.service, which cannot be had here. A caller
 * passes it where the library wants a Context: it marks the package installed, as a system app, in
 * Robolectric's package manager, and its createPackageContext gives a context whose class loader
 * answers a class name that the app's own loader lacks with
 * com.common.service.<last package segment>.<simple name> of these stubs. The virtual devices
 * that those classes drive keep their state here, where a test sets them up and reads what they did.
 */
package com.common.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.common.callback.IDecodeReaderListener;
import com.common.devices.MemoryCard;
import com.common.devices.TypeACard;
import com.common.entity.IdentityMsg;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ServicePackage extends ContextWrapper {
    public static final String NAME = "com.common.service";
    private static ServicePackage current;

    public final Printer printer = new Printer();
    public final Reader reader = new Reader();
    /** The two memory-card slots: the readers use slot 0, the "2" readers slot 1. */
    public final MemoryCard[] slots = new MemoryCard[2];
    public final Scanner scanner = new Scanner();

    public ServicePackage(Context base) {
        super(base);
        PackageInfo info = new PackageInfo();
        info.packageName = NAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = NAME;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(base.getPackageManager()).installPackage(info);
        current = this;
    }

    /** The service package the stand-in classes built without a Context share their state with. */
    public static ServicePackage current() {
        return current;
    }

    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (!NAME.equals(packageName)) {
            return super.createPackageContext(packageName, flags);
        }
        ClassLoader loader = new ClassLoader(getClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                String[] parts = name.split("\\.");
                if (parts.length < 2) {
                    throw new ClassNotFoundException(name);
                }
                return getParent().loadClass(NAME + "." + parts[parts.length - 2] + "." + parts[parts.length - 1]);
            }
        };
        return new ContextWrapper(getBaseContext()) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
    }

    /** A thermal printer: its paper, heat and black-mark states, and what it printed, in order. */
    public static class Printer {
        public boolean open;
        public boolean paper = true;
        public boolean overHeat;
        public boolean blackMark = true;
        /** A device fault (e.g. "LowPower", "NotEnoughBuffer") that every call raises while set. */
        public String fault;
        public String version = "PRN-1.0";
        public long printCount;
        public final Map<String, Object> style = new TreeMap<>();
        public final List<String> pending = new ArrayList<>();
        public final List<String> printout = new ArrayList<>();
    }

    /** A card reader: the cards a test presents and the reader's own data. */
    public static class Reader {
        public boolean open;
        public boolean serial;
        public boolean nfc;
        public String version = "RD-2.1";
        public String sam = "05000001202300001234567890ABCDEF";
        public IdentityMsg idCard;
        public byte[] idCardAddress;
        public byte[] photo;
        public byte[] finger;
        public TypeACard card;
        public int block = -1;
        public byte[] firmware;
        public byte[] installedFirmware;
    }

    /** A barcode scanner: codes go to the listener while it is open, else wait to be read. */
    public static class Scanner {
        public boolean open;
        public int baudrate;
        public IDecodeReaderListener listener;
        public final LinkedBlockingQueue<String> codes = new LinkedBlockingQueue<>();

        public void present(String code) {
            if (open && listener != null) {
                listener.onRecvData(code.getBytes(StandardCharsets.UTF_8));
            } else {
                codes.add(code);
            }
        }
    }
}
