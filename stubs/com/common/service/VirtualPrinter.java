/*
 * Stand-in for the printer classes of the service package com.common.service: a virtual thermal
 * printer that keeps, in the ServicePackage's Printer, the lines, images, barcodes, feeds and cuts
 * it printed, in order. printer.ThermalPrinter and printer.UsbThermalPrinter are this printer.
 */
package com.common.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class VirtualPrinter {
    protected final ServicePackage.Printer p = ServicePackage.current().printer;
    private final List<String> line = new ArrayList<>();

    private static IllegalStateException fault(String word) {
        return new IllegalStateException(word);
    }

    private void ready() {
        if (p.fault != null) {
            throw fault(p.fault);
        }
        if (!p.open) {
            throw fault("DeviceNotOpen");
        }
    }

    private void paperReady() {
        ready();
        if (!p.paper) {
            throw fault("NoPaper");
        }
        if (p.overHeat) {
            throw fault("OverHeat");
        }
    }

    private void set(String key, Object value) {
        if (p.fault != null) {
            throw fault(p.fault);
        }
        p.style.put(key, value);
    }

    private void emit(String entry) {
        paperReady();
        p.printout.add(entry);
        p.printCount++;
    }

    private static String hex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public void start() { p.open = true; }
    public void start(boolean autoPowerOn) { p.open = true; }
    public void start(Context context) { p.open = true; }
    public void start(Context context, boolean autoPowerOn) { p.open = true; }
    public void start(int type) { p.open = true; p.style.put("width", type == 1 ? 576 : 384); }
    public void start(String action) { p.open = true; }
    public void printerPowerOn() { p.open = true; }
    public void stop() { p.open = false; }
    public void stop(boolean autoPowerOff) { p.open = false; }
    public void stop(Context context) { p.open = false; }
    public void stop(Context context, boolean autoPowerOff) { p.open = false; }
    public void printerPowerOff() { p.open = false; }

    public void reset() {
        ready();
        p.style.clear();
        p.pending.clear();
    }

    public void clearSerialSY581() { ready(); p.pending.clear(); }
    public void clearString() { p.pending.clear(); line.clear(); }

    public int checkStatus() {
        ready();
        return !p.paper ? 1 : p.overHeat ? 2 : 0;
    }

    public String getVersion() { ready(); return p.version; }
    public long getPrintCount() { return p.printCount; }

    public void enlargeFontSize(int widthMultiple, int heightMultiple) {
        if (widthMultiple < 1 || heightMultiple < 1) {
            throw fault("InvalidParameter: enlarge " + widthMultiple + "x" + heightMultiple);
        }
        set("enlarge", widthMultiple + "x" + heightMultiple);
    }

    public void setAlgin(int mode) {
        if (mode < 0 || mode > 2) {
            throw fault("InvalidParameter: align " + mode);
        }
        set("align", mode);
    }

    public void setGray(int level) {
        if (level < 0 || level > 12) {
            throw fault("InvalidParameter: gray " + level);
        }
        set("gray", level);
    }

    public void setFontSize(int size) { set("font", size); }
    public void setTextSize(int size) { set("size", size); }
    public void setTem(int tem) { set("tem", tem); }
    public void setHighlight(boolean mode) { set("highlight", mode); }
    public void setLineSpace(int space) { set("lineSpace", space); }
    public void setLeftIndent(int space) { set("indent", space); }
    public void setBold(boolean bold) { set("bold", bold); }
    public void setInverse(boolean inverse) { set("inverse", inverse); }
    public void setUnderline(boolean mode) { set("underline", mode); }
    public void setMonoSpace(boolean mono) { set("mono", mono); }
    public void setItalic(boolean italic) { set("italic", italic); }
    public void setThripleHeight(boolean is) { set("tripleHeight", is); }
    public void autoBreakSet(boolean autoBreak) { set("autoBreak", autoBreak); }
    public void setAlgorithm(int alg) { set("algorithm", alg); }
    public void setAutoAdjGray(boolean open) { set("autoAdjGray", open); }
    public boolean isAutoAdjGray() { return Boolean.TRUE.equals(p.style.get("autoAdjGray")); }
    public void setPaperWidth(int width) { set("width", width); }
    public void setHas80mmUsbPrinter(boolean has) { set("has80mmUsbPrinter", has); }
    public void setPrintAuthLevel(int level, String path) { set("authLevel", level + "@" + path); }

    public boolean init80mmUsbPrinter(Context context) {
        set("width", 576);
        return true;
    }

    public void addString(String content) {
        if (content == null) {
            throw fault("InvalidParameter: null text");
        }
        p.pending.add("text " + p.style + " " + content);
    }

    public void addSringOneLine(String content) { addString(content); }

    public void addStringOffset(int offset, String content) { line.add("@" + offset + " " + content); }

    public void endLine() {
        p.pending.add("text " + p.style + " " + String.join(" ", line));
        line.clear();
    }

    public void addBarcode(String barcode) { p.pending.add("barcode " + barcode); }

    public void printString() {
        paperReady();
        p.printout.addAll(p.pending);
        p.pending.clear();
        p.printCount++;
    }

    public void printString(String enctype) { printString(); }
    public void printStringPersian() { printString(); }

    public void printStringAndWalk(int direction, int mode, int lines) {
        printString();
        emit((direction == 1 ? "back " : "feed ") + lines + (mode == 1 ? " lines" : " dots"));
    }

    public void walkPaper(int lines) { emit("feed " + lines + " dots"); }
    public void walkPaper681(int lines) { emit("feed " + lines + " dots"); }
    public void paperCut() { emit("cut"); }
    public void paperCutAll() { emit("cut all"); }

    public void searchMark(int searchDistance, int walkDistance) {
        paperReady();
        if (!p.blackMark) {
            throw fault("BlackBlockNotFound within " + searchDistance);
        }
        emit("mark, feed " + walkDistance + " dots");
    }

    public void sendCommand(String cmd) { emit("command " + cmd); }

    public void sendCommand(byte[] cmd, int len) {
        if (len < 0 || len > cmd.length) {
            throw fault("InvalidParameter: length " + len);
        }
        emit("command " + hex(cmd, len));
    }

    public void EscPosCommandExe(byte[] data) { emit("escpos " + hex(data, data.length)); }

    public void printLogo(Bitmap image) { emit("image " + image.getWidth() + "x" + image.getHeight()); }
    public void printLogo(Bitmap image, int mode) { emit("image " + image.getWidth() + "x" + image.getHeight() + " mode " + mode); }
    public void printLogo581Left(int left, Bitmap image) { emit("image " + image.getWidth() + "x" + image.getHeight() + " left " + left); }

    public void printLogo(Bitmap image, boolean isBuffer) {
        if (isBuffer) {
            p.pending.add("image " + image.getWidth() + "x" + image.getHeight());
        } else {
            printLogo(image);
        }
    }

    public void printLogo(int width, int height, char[] logo) {
        if (logo.length < (width + 7) / 8 * height) {
            throw fault("InvalidParameter: logo of " + logo.length + " for " + width + "x" + height);
        }
        emit("image " + width + "x" + height);
    }

    public void printLogoRaw(byte[] data, int width, int height) { printLogoRaw(data, width, height, false); }

    public void printLogoRaw(byte[] data, int width, int height, boolean isCache) {
        if (data.length < (width + 7) / 8 * height) {
            throw fault("InvalidParameter: raster of " + data.length + " for " + width + "x" + height);
        }
        if (isCache) {
            p.pending.add("raster " + width + "x" + height);
        } else {
            emit("raster " + width + "x" + height);
        }
    }

    /** Width in dots: half the text size for a narrow character, the full size for a wide one. */
    public int measureText(String text) {
        int size = (Integer) p.style.getOrDefault("size", 24);
        int width = 0;
        for (char c : text.toCharArray()) {
            width += c < 0x80 ? size / 2 : size;
        }
        return width;
    }

    public Bitmap toGrayscale(Bitmap original) {
        Bitmap gray = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                int c = original.getPixel(x, y);
                int l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                gray.setPixel(x, y, Color.argb(Color.alpha(c), l, l, l));
            }
        }
        return gray;
    }
}
