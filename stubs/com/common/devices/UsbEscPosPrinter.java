/*
 * Stand-in for a USB thermal printer (USB printer class 7) that NewUsbThermalPrinter drives: a
 * UsbPeripheral that reads the ESC/POS stream, keeps every GS v 0 raster as a Bitmap and the
 * feeds, cuts and marks, in order, in paper, and answers DLE EOT and GS I from its state (paper,
 * heat, black mark, version), which a test can set. Bytes it has no command for go to raw.
 */
package com.common.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbConstants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class UsbEscPosPrinter extends UsbPeripheral {
    public boolean paperLoaded = true;
    public boolean overHeat;
    public boolean blackMark = true;
    public String version = "ESC-PRN 2.4";
    public int density = -1;
    /** Bitmaps (rasters) and strings ("feed N", "back N", "cut", "mark"), in order. */
    public final List<Object> paper = new ArrayList<>();
    public final ByteArrayOutputStream raw = new ByteArrayOutputStream();
    private boolean markMissed;

    public UsbEscPosPrinter(Context context, boolean permission) {
        super(context, 0x0483, 0x5743, UsbConstants.USB_CLASS_PRINTER, permission);
    }

    /** The rasters printed, in order. */
    public List<Bitmap> rasters() {
        List<Bitmap> out = new ArrayList<>();
        for (Object item : paper) {
            if (item instanceof Bitmap) {
                out.add((Bitmap) item);
            }
        }
        return out;
    }

    @Override
    protected void receive(byte[] d) {
        int i = 0;
        while (i < d.length) {
            int left = d.length - i;
            if (left >= 2 && d[i] == 0x1B && d[i + 1] == '@') {
                i += 2;
            } else if (left >= 3 && d[i] == 0x1B && (d[i + 1] == 'J' || d[i + 1] == 'K')) {
                if (paperLoaded) {
                    paper.add((d[i + 1] == 'J' ? "feed " : "back ") + (d[i + 2] & 0xFF));
                }
                i += 3;
            } else if (left >= 3 && d[i] == 0x1D && d[i + 1] == 'V') {
                paper.add("cut");
                i += 3;
            } else if (left >= 2 && d[i] == 0x1D && d[i + 1] == 0x0C) {
                markMissed = !blackMark || !paperLoaded;
                if (!markMissed) {
                    paper.add("mark");
                }
                i += 2;
            } else if (left >= 3 && d[i] == 0x10 && d[i + 1] == 0x04) {
                reply(new byte[]{(byte) status(d[i + 2])});
                i += 3;
            } else if (left >= 3 && d[i] == 0x1D && d[i + 1] == 'I') {
                reply(("_" + version + "\0").getBytes(StandardCharsets.US_ASCII));
                i += 3;
            } else if (left >= 7 && d[i] == 0x1D && d[i + 1] == '(' && d[i + 2] == 'K' && d[i + 5] == 0x31) {
                density = d[i + 6];
                i += 7;
            } else if (left >= 8 && d[i] == 0x1D && d[i + 1] == 'v' && d[i + 2] == '0') {
                int rowBytes = (d[i + 4] & 0xFF) | (d[i + 5] & 0xFF) << 8;
                int rows = (d[i + 6] & 0xFF) | (d[i + 7] & 0xFF) << 8;
                if (paperLoaded) {
                    paper.add(raster(d, i + 8, rowBytes, rows));
                }
                i += 8 + rowBytes * rows;
            } else {
                raw.write(d[i]);
                i++;
            }
        }
    }

    /** DLE EOT n: 3 gives bit 6 for a head too hot and bit 2 for a missed black mark, 4 bits 5 and 6 for no paper. */
    private int status(int n) {
        int status = 0x12;
        if (n == 3) {
            status |= (overHeat ? 0x40 : 0) | (markMissed ? 0x04 : 0);
        } else if (n == 4 && !paperLoaded) {
            status |= 0x60;
        }
        return status;
    }

    private static Bitmap raster(byte[] d, int start, int rowBytes, int rows) {
        Bitmap bitmap = Bitmap.createBitmap(rowBytes * 8, Math.max(1, rows), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < rowBytes * 8; x++) {
                if ((d[start + y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        return bitmap;
    }
}
