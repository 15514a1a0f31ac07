/*
 * Exercises the static ThermalPrinter and the instance-based UsbThermalPrinter against a
 * ServicePackage whose printer records each job as a line of text in printout, together with a
 * style map and status flags. setUp calls init and then start before every test, because
 * ThermalPrinter keeps its service binding in static fields that last across tests. Style setters
 * change the map that each printed text line reports. Faults are injected by flipping flags or
 * setting the fault string, and each test checks which library exception or status code comes
 * back.
 */
package com.common.apiutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.common.apiutil.printer.BlackBlockNotFoundException;
import com.common.apiutil.printer.LowPowerException;
import com.common.apiutil.printer.NoPaperException;
import com.common.apiutil.printer.OverHeatException;
import com.common.apiutil.printer.ThermalPrinter;
import com.common.apiutil.printer.UsbThermalPrinter;
import com.common.service.ServicePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** ThermalPrinter and UsbThermalPrinter forwarding into the service package. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRoadPrinterTest {
    private ServicePackage service;
    /**
     * An 8x4 bitmap; the image entries below report these dimensions.
     */
    private final Bitmap logo = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        service = new ServicePackage(RuntimeEnvironment.getApplication());
        ThermalPrinter.init(service);
        ThermalPrinter.start(service);
    }

    @Test
    public void printsTextInItsStyle() throws Exception {
        ThermalPrinter.setAlgin(ThermalPrinter.ALGIN_MIDDLE);
        ThermalPrinter.setBold(true);
        ThermalPrinter.enlargeFontSize(2, 1);
        ThermalPrinter.addString("Total 12.50");
        ThermalPrinter.printString();
        // Text added and then cleared is never printed; only "Thanks" follows.
        ThermalPrinter.addString("dropped");
        ThermalPrinter.clearString();
        ThermalPrinter.addString("Thanks");
        ThermalPrinter.printString(ThermalPrinter.CHINESE);
        // Nothing is pending at this point, so only the feed entry is recorded.
        ThermalPrinter.printStringAndWalk(ThermalPrinter.DIRECTION_FORWORD, ThermalPrinter.WALK_LINE, 3);
        ThermalPrinter.stop();
        // The style set before the first print still applies to the second, so printing does not
        // reset it.
        String style = "{align=1, bold=true, enlarge=2x1}";
        assertEquals(List.of("text " + style + " Total 12.50", "text " + style + " Thanks", "feed 3 lines"),
                service.printer.printout);
        assertFalse(service.printer.open);
    }

    @Test
    public void printsImagesAndBarcodes() throws Exception {
        ThermalPrinter.printLogo(logo);
        ThermalPrinter.printLogo(logo, 1);
        // Raw pixel data is reported with the width and height passed in, 16x2.
        ThermalPrinter.printLogo(16, 2, new char[4]);
        ThermalPrinter.printLogo581Left(10, logo);
        ThermalPrinter.addBarcode("6901234567892");
        ThermalPrinter.printString();
        assertEquals(List.of("image 8x4", "image 8x4 mode 1", "image 16x2", "image 8x4 left 10",
                "barcode 6901234567892"), service.printer.printout);
        logo.eraseColor(Color.RED);
        // Pure red becomes gray 76 in every channel, which is 255 × 0.299 rounded down.
        assertEquals(Color.rgb(76, 76, 76), ThermalPrinter.toGrayscale(logo).getPixel(3, 2));
    }

    @Test
    public void feedsCutsAndControlsThePrinter() throws Exception {
        ThermalPrinter.walkPaper(20);
        ThermalPrinter.walkPaper681(5);
        ThermalPrinter.searchMark(100, 30);
        ThermalPrinter.paperCut();
        ThermalPrinter.paperCutAll();
        ThermalPrinter.sendCommand("ESC @");
        // The length argument limits what is sent: of the three bytes only 0x1B 0x40 go out,
        // recorded as 1B40.
        ThermalPrinter.sendCommand(new byte[]{0x1B, 0x40, 0x00}, 2);
        // setTem adds no printout entry, as the expected list below shows.
        ThermalPrinter.setTem(3);
        ThermalPrinter.reset();
        assertTrue(service.printer.style.isEmpty());
        ThermalPrinter.setPaperWidth(ThermalPrinter.PAPER_58mm);
        assertTrue(ThermalPrinter.init80mmUsbPrinter(service));
        // Either 80 mm setup leaves a width of 576 dots; the serial setup also records that no 80
        // mm USB printer is present.
        assertEquals(576, service.printer.style.get("width"));
        ThermalPrinter.init80mmSerialPrinter();
        assertEquals(false, service.printer.style.get("has80mmUsbPrinter"));
        assertEquals(576, service.printer.style.get("width"));
        assertEquals(List.of("feed 20 dots", "feed 5 dots", "mark, feed 30 dots", "cut", "cut all",
                "command ESC @", "command 1B40"), service.printer.printout);
        ThermalPrinter.printerPowerOff();
        // After power off, print calls fail as if the device were not open; powering on again
        // makes them work.
        assertThrows(DeviceNotOpenException.class, () -> ThermalPrinter.walkPaper(1));
        ThermalPrinter.printerPowerOn();
        ThermalPrinter.walkPaper(1);
    }

    @Test
    public void reportsStatusVersionAndCount() throws Exception {
        assertEquals(ThermalPrinter.STATUS_OK, ThermalPrinter.checkStatus());
        assertEquals("PRN-1.0", ThermalPrinter.getVersion());
        ThermalPrinter.walkPaper(1);
        ThermalPrinter.paperCut();
        // Both a feed and a cut count as jobs, giving 2 here.
        assertEquals(2, ThermalPrinter.getPrintCount());
        service.printer.paper = false;
        assertEquals(ThermalPrinter.STATUS_NO_PAPER, ThermalPrinter.checkStatus());
        // With no paper, checkStatus only reports the state, while printing raises
        // NoPaperException.
        assertThrows(NoPaperException.class, ThermalPrinter::printString);
        service.printer.paper = true;
        service.printer.overHeat = true;
        assertThrows(OverHeatException.class, () -> ThermalPrinter.walkPaper(1));
    }

    @Test
    public void printerFaultsMapOntoLibraryExceptions() throws Exception {
        service.printer.blackMark = false;
        assertThrows(BlackBlockNotFoundException.class, () -> ThermalPrinter.searchMark(10, 0));
        // An alignment value outside the defined constants is rejected.
        assertThrows(IllegalArgumentException.class, () -> ThermalPrinter.setAlgin(7));
        service.printer.fault = "LowPower";
        assertThrows(LowPowerException.class, ThermalPrinter::printString);
        service.printer.fault = "NotEnoughBuffer";
        // This fault shows up as a status of -1 rather than as an exception.
        assertEquals(-1, ThermalPrinter.checkStatus());
        service.printer.fault = "PaperJam";
        // A fault with no dedicated exception type surfaces as the general CommonException.
        assertThrows(CommonException.class, ThermalPrinter::paperCut);
    }

    @Test
    public void callWithoutInitEndsInNoClassObjectsException() throws Exception {
        // ThermalPrinter keeps its binding in the static fields clazz and owner; nulling them by
        // reflection returns it to its state before init.
        for (String name : new String[]{"clazz", "owner"}) {
            Field field = ThermalPrinter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        assertThrows(NoClassObjectsException.class, ThermalPrinter::printString);
    }

    @Test
    public void usbPrinterForwardsEveryCall() throws Exception {
        UsbThermalPrinter printer = new UsbThermalPrinter(service);
        // Start mode 1 gives the 576-dot width that appears in the style below.
        printer.start(1);
        printer.setTextSize(30);
        printer.setUnderline(true);
        printer.setAutoAdjGray(true);
        assertTrue(printer.isAutoAdjGray());
        // The service printer reports 45 for three characters at size 30.
        assertEquals(45, printer.measureText("abc"));
        printer.addStringOneLine("one");
        printer.addStringOffset(0, "Tea");
        printer.addStringOffset(300, "4.00");
        printer.endLine();
        printer.printLogo(logo, true);
        printer.printLogoRaw(new byte[2], 8, 2, true);
        // Nothing is pending, so printString adds no entry; both text lines were already recorded
        // before the image.
        printer.printString();
        printer.printLogoRaw(new byte[2], 8, 2);
        printer.EscPosCommandExe(new byte[]{0x1D, 0x56, 0x00});
        printer.printStringAndWalk(UsbThermalPrinter.DIRECTION_BACK, UsbThermalPrinter.WALK_DOTLINE, 16);
        printer.paperCut();
        String style = "{autoAdjGray=true, size=30, underline=true, width=576}";
        assertEquals(List.of("text " + style + " one", "text " + style + " @0 Tea @300 4.00", "image 8x4",
                "raster 8x2", "raster 8x2", "escpos 1D5600", "back 16 dots", "cut"), service.printer.printout);
        assertEquals(UsbThermalPrinter.STATUS_OK, printer.checkStatus());
        assertEquals("PRN-1.0", printer.getVersion());
        service.printer.blackMark = false;
        assertThrows(BlackBlockNotFoundException.class, () -> printer.searchMark(100, 10));
        printer.stop();
        // After stop, further calls fail as not open.
        assertThrows(DeviceNotOpenException.class, () -> printer.walkPaper(10));
    }
}
