/*
 * Prints through UsbThermalPrinter using only the application context, with a UsbEscPosPrinter
 * created on the same application acting as the USB device; it keeps each printed raster as a
 * bitmap and records paper moves and raw command bytes. Tests check layout by counting black
 * pixels in column ranges of the rasters, so they test where ink falls rather than exact pixels.
 * start(0) yields 384-dot rasters and start(1) yields 576-dot ones.
 */
package com.common.apiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.common.apiutil.printer.BlackBlockNotFoundException;
import com.common.apiutil.printer.NoPaperException;
import com.common.apiutil.printer.UsbThermalPrinter;
import com.common.devices.UsbEscPosPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** UsbThermalPrinter through NewUsbThermalPrinter and a USB printer, no service package. */
@RunWith(RobolectricTestRunner.class)
public class UsbPrinterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Share of black dots in columns [from, to) of a raster. */
    private static double dark(Bitmap raster, int from, int to) {
        // Only pixels exactly equal to opaque black count, so gray or blended pixels do not add to
        // the share.
        int black = 0;
        for (int y = 0; y < raster.getHeight(); y++) {
            for (int x = from; x < to; x++) {
                black += raster.getPixel(x, y) == Color.BLACK ? 1 : 0;
            }
        }
        return (double) black / ((to - from) * raster.getHeight());
    }

    @Test
    public void printsTextColumnsBoxesAndImages() throws Exception {
        UsbEscPosPrinter device = new UsbEscPosPrinter(app, true);
        UsbThermalPrinter printer = new UsbThermalPrinter(app);
        printer.start(0);
        printer.setAlgin(UsbThermalPrinter.ALGIN_RIGHT);
        printer.setBold(true);
        printer.addString("Total 8.00");
        // The empty string adds a blank second line, so this raster is two lines tall with an
        // empty lower half.
        printer.addString("");
        printer.printString();
        printer.setAlgin(UsbThermalPrinter.ALGIN_LEFT);
        // Highlight prints inverted, so the next line comes out mostly black.
        printer.setHighlight(true);
        printer.addStringOneLine("PAID");
        printer.printString();
        printer.setHighlight(false);
        // Weights 2:1:1 split 384 dots into 192, 96 and 96; left, center and right alignment put
        // "Tea" at the start, "2" near the middle of 192..288 and "8.00" at the right edge,
        // leaving 80..160 blank.
        printer.printColumnsString(new String[]{"Tea", "2", "8.00"}, new int[]{2, 1, 1}, new int[]{0, 1, 2}, 24);
        printer.addStringOffset(0, "A");
        printer.addStringOffset(300, "B");
        printer.endLine();
        // The offset line and the box share one raster, whose first column is solid black.
        printer.addBox(1);
        printer.printString();
        Bitmap logo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        printer.printLogo(logo, false);
        // Each byte is one 8-dot row, leftmost dot first: 0xF0 gives black at 0..3 and white at
        // 4..7, and 0x0F gives black at 4..7.
        printer.printLogoRaw(new byte[]{(byte) 0xF0, 0x0F}, 8, 2);
        // The 300 dots are fed as 255 then 45, so no single feed exceeds 255.
        printer.printStringAndWalk(UsbThermalPrinter.DIRECTION_FORWORD, UsbThermalPrinter.WALK_DOTLINE, 300);
        printer.paperCut();
        printer.searchMark(200, 16);
        printer.EscPosCommandExe(new byte[]{0x1B, 0x61, 0x01});
        printer.setGray(5);

        List<Bitmap> rasters = device.rasters();
        // Six rasters: right-aligned text, highlight, columns, offsets with box, logo and raw
        // data.
        assertEquals(6, rasters.size());
        Bitmap right = rasters.get(0);
        assertEquals(384, right.getWidth());
        assertEquals(0, dark(right, 0, 150), 0);
        assertTrue(dark(right, 250, 384) > 0.05);
        assertEquals(2 * rasters.get(1).getHeight(), right.getHeight());
        assertEquals(0, dark(Bitmap.createBitmap(right, 0, right.getHeight() / 2, 384, right.getHeight() / 2), 0, 384), 0);
        assertTrue(dark(rasters.get(1), 0, 384) > 0.7);
        Bitmap columns = rasters.get(2);
        assertTrue(dark(columns, 0, 60) > 0 && dark(columns, 225, 255) > 0 && dark(columns, 320, 384) > 0);
        assertEquals(0, dark(columns, 80, 160), 0);
        Bitmap boxed = rasters.get(3);
        assertEquals(1.0, dark(boxed, 0, 1), 0);
        assertTrue(dark(boxed, 300, 320) > 0);
        assertEquals(1.0, dark(rasters.get(4), 0, 64), 0);
        // The first six paper entries are the rasters, so the feeds, cut and mark start at index
        // 6.
        assertEquals(List.of("feed 255", "feed 45", "cut", "mark", "feed 16"), device.paper.subList(6, 11));
        Bitmap raw = rasters.get(5);
        assertEquals(Color.BLACK, raw.getPixel(0, 0));
        assertEquals(Color.WHITE, raw.getPixel(4, 0));
        assertEquals(Color.BLACK, raw.getPixel(7, 1));
        assertArrayEquals(new byte[]{0x1B, 0x61, 0x01}, device.raw.toByteArray());
        assertEquals(5, device.density);
    }

    @Test
    public void readsStatusAndVersionAndRaisesFaults() throws Exception {
        UsbThermalPrinter printer = new UsbThermalPrinter(app);
        // With no USB device created yet, start throws DeviceNotFoundException.
        assertThrows(DeviceNotFoundException.class, () -> printer.start(1));
        UsbEscPosPrinter device = new UsbEscPosPrinter(app, true);
        printer.start(1);
        assertEquals(UsbThermalPrinter.STATUS_OK, printer.checkStatus());
        assertEquals("ESC-PRN 2.4", printer.getVersion());
        device.overHeat = true;
        assertEquals(UsbThermalPrinter.STATUS_OVER_HEAT, printer.checkStatus());
        device.overHeat = false;
        device.paperLoaded = false;
        assertEquals(UsbThermalPrinter.STATUS_NO_PAPER, printer.checkStatus());
        printer.addString("x");
        // The pending text survives this failure and prints once paper is back, as the first
        // raster.
        assertThrows(NoPaperException.class, printer::printString);
        device.paperLoaded = true;
        device.blackMark = false;
        assertThrows(BlackBlockNotFoundException.class, () -> printer.searchMark(100, 10));
        printer.printString();
        assertEquals(576, device.rasters().get(0).getWidth());
        printer.stop();
        assertThrows(DeviceNotOpenException.class, () -> printer.walkPaper(8));
        File node = new File(app.getFilesDir(), "auth");
        // Writes the level as text to the given path; a path inside a missing directory raises
        // CommonException.
        printer.setPrintAuthLevel(3, node.getPath());
        assertEquals("3", new String(Files.readAllBytes(node.toPath())));
        assertThrows(CommonException.class, () -> printer.setPrintAuthLevel(3, node.getPath() + "/missing/x"));
    }

    @Test
    public void autoBreakWrapsAndMeasureTextFollowsTextAndSize() throws Exception {
        UsbEscPosPrinter device = new UsbEscPosPrinter(app, true);
        UsbThermalPrinter printer = new UsbThermalPrinter(app);
        printer.start(0);
        String longLine = "0123456789012345678901234567890123456789";
        printer.addString(longLine);
        printer.printString();
        printer.autoBreakSet(false);
        printer.addString(longLine);
        printer.printString();
        List<Bitmap> rasters = device.rasters();
        // With auto break on, 40 digits wrap onto at least two lines; with it off they stay on
        // one.
        assertTrue(rasters.get(0).getHeight() >= 2 * rasters.get(1).getHeight());

        int one = printer.measureText("abc");
        assertTrue(printer.measureText("abcabc") > one);
        printer.setTextSize(48);
        assertTrue(printer.measureText("abc") > one);
        printer.reset();
        // reset restores the default text size, so the measurement matches the first one again.
        assertEquals(one, printer.measureText("abc"));
        printer.enlargeFontSize(2, 1);
        assertTrue(printer.measureText("abc") > one);
        assertFalse(printer.isAutoAdjGray());
    }
}
