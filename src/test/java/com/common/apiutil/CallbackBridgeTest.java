/*
 * Checks three adapters under Robolectric: a Wiegand observer that takes the payload out of an
 * Observable notification, a dynamic-proxy handler that turns a device-side CAN callback into the
 * library's own frame object, and the package check that decides whether a package is both
 * installed and flagged as system. Each bridge test collects what it delivers into a plain list,
 * and the assertions read that list.
 */
package com.common.apiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import com.common.apiutil.can.CanOperationListenerHandler;
import com.common.apiutil.can.CanRecvInfo;
import com.common.apiutil.pos.WiegandRdObserver;
import com.common.apiutil.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/** The CAN and Wiegand listener bridges, and SystemUtil.checkPackage, on which every road choice rests. */
@RunWith(RobolectricTestRunner.class)
public class CallbackBridgeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wiegandObserverPassesTheDataBeforeTheSemicolon() {
        List<String> received = new ArrayList<>();
        // java.util.Observable notifies observers only after setChanged, so this override sets the
        // flag on each call; without it the observer would never run and the list would stay
        // empty.
        Observable observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };
        observable.addObserver(new WiegandRdObserver(received::add));
        // The payload holds data, a semicolon, then a second field; only the part before the
        // semicolon may reach the callback.
        observable.notifyObservers("12345678;26");
        assertEquals(List.of("12345678"), received);
    }

    @Test
    public void canFrameReachesTheCallersListener() {
        List<CanRecvInfo> received = new ArrayList<>();
        // The proxy implements the device SDK listener interface with CanOperationListenerHandler
        // as its invocation handler, so calling canInput on it runs the handler's translation into
        // the library's CanRecvInfo.
        com.common.sdk.can.CanOperationListener deviceListener = (com.common.sdk.can.CanOperationListener)
                Proxy.newProxyInstance(context.getClassLoader(),
                        new Class[]{com.common.sdk.can.CanOperationListener.class},
                        new CanOperationListenerHandler(context, received::add));
        deviceListener.canInput(new com.common.sdk.can.CanRecvInfo("1A2", new byte[]{1, 2, 3}, 1, 0));
        assertEquals(1, received.size());
        CanRecvInfo info = received.get(0);
        assertEquals("1A2", info.getRecvId());
        assertArrayEquals(new byte[]{1, 2, 3}, info.getRecvData());
        // No length is passed in; the three data bytes must yield a length of 3.
        assertEquals(3, info.getRecvDataLen());
        assertEquals(1, info.getFrameFormat());
        assertEquals(0, info.getFrameType());
    }

    @Test
    public void checkPackageTrustsOnlyInstalledSystemPackages() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installing the same package name again below replaces this entry, so the only difference
        // between the two checks is FLAG_SYSTEM.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertFalse(SystemUtil.checkPackage("com.example.installed"));
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(info);
        assertTrue(SystemUtil.checkPackage("com.example.installed"));
        // A name that was never installed also fails the check.
        assertFalse(SystemUtil.checkPackage("com.example.absent"));
    }
}
