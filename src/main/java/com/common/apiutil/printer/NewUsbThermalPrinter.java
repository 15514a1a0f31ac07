package com.common.apiutil.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.common.apiutil.CommonException;
import com.common.apiutil.DeviceNotFoundException;
import com.common.apiutil.DeviceNotOpenException;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * USB热敏打印机驱动 (无服务包时使用): 文字与图片画入与纸同宽的页面位图, 以 ESC/POS 的 GS v 0 光栅打印
 */
public class NewUsbThermalPrinter {
    public static final String ACTION_USB_PERMISSION = "com.common.apiutil.printer.USB_PERMISSION";
    public static final int TIMEOUT = 3000;
    /** setAlgorithm: 按阈值二值化 */
    public static final int ALGORITHM_THRESHOLD = 0;
    /** setAlgorithm: 误差扩散抖动 */
    public static final int ALGORITHM_DITHER = 1;

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte DLE = 0x10;
    private static final int DEFAULT_TEXT_SIZE = 24;

    private final Context mContext;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointOut;
    private UsbEndpoint endpointIn;
    private int width = 384;

    private int textSize;
    private int widthMultiple;
    private int heightMultiple;
    private boolean tripleHeight;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean monoSpace;
    private boolean highlight;
    private boolean autoBreak;
    private int align;
    private int leftIndent;
    private int lineSpace;
    private int algorithm;
    private boolean autoAdjGray;

    /** 页面: 逐行的位图 */
    private final List<Bitmap> rows = new ArrayList<>();
    /** addStringOffset 的当前行: 偏移与文字 */
    private final List<Object[]> line = new ArrayList<>();

    public NewUsbThermalPrinter(Context context) {
        mContext = context;
        defaultStyle();
    }

    private void defaultStyle() {
        textSize = DEFAULT_TEXT_SIZE;
        widthMultiple = 1;
        heightMultiple = 1;
        tripleHeight = false;
        bold = false;
        italic = false;
        underline = false;
        monoSpace = false;
        highlight = false;
        autoBreak = true;
        align = UsbThermalPrinter.ALGIN_LEFT;
        leftIndent = 0;
        lineSpace = 0;
        algorithm = ALGORITHM_THRESHOLD;
        autoAdjGray = false;
    }

    /**
     * 打开打印机, type 为纸宽: 0 为 58mm (384点), 1 为 80mm (576点)
     */
    public void start(int type) throws CommonException {
        width = type == 1 ? 576 : 384;
        start(ACTION_USB_PERMISSION);
    }

    /**
     * 打开打印机; 没有权限时以 action 申请权限并抛出 DeviceNotOpenException
     */
    public void start(String action) throws CommonException {
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        for (UsbDevice device : manager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface intf = device.getInterface(i);
                if (intf.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                UsbEndpoint out = null;
                UsbEndpoint in = null;
                for (int j = 0; j < intf.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = intf.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            out = endpoint;
                        } else {
                            in = endpoint;
                        }
                    }
                }
                if (out == null) {
                    continue;
                }
                if (!manager.hasPermission(device)) {
                    manager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0,
                            new Intent(action), PendingIntent.FLAG_IMMUTABLE));
                    throw new DeviceNotOpenException();
                }
                UsbDeviceConnection conn = manager.openDevice(device);
                if (conn == null || !conn.claimInterface(intf, true)) {
                    throw new DeviceNotOpenException();
                }
                connection = conn;
                usbInterface = intf;
                endpointOut = out;
                endpointIn = in;
                send(new byte[]{ESC, '@'});
                return;
            }
        }
        throw new DeviceNotFoundException();
    }

    public void stop() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
        connection = null;
        endpointOut = null;
        endpointIn = null;
    }

    private void send(byte[] data) throws CommonException {
        if (connection == null) {
            throw new DeviceNotOpenException();
        }
        if (connection.bulkTransfer(endpointOut, data, data.length, TIMEOUT) != data.length) {
            throw new DeviceTransmitDataException();
        }
    }

    /** 发送查询命令并读取应答, 没有应答返回 null */
    private byte[] query(byte[] cmd) throws CommonException {
        send(cmd);
        if (endpointIn == null) {
            return null;
        }
        byte[] buf = new byte[256];
        int n = connection.bulkTransfer(endpointIn, buf, buf.length, TIMEOUT);
        return n > 0 ? Arrays.copyOf(buf, n) : null;
    }

    /** DLE EOT n 实时状态, 没有应答返回 -1 */
    private int realTimeStatus(int n) throws CommonException {
        byte[] reply = query(new byte[]{DLE, 0x04, (byte) n});
        return reply == null ? -1 : reply[0] & 0xFF;
    }

    /**
     * @return UsbThermalPrinter.STATUS_OK, STATUS_NO_PAPER, STATUS_OVER_HEAT 或 STATUS_UNKNOWN
     */
    public int checkStatus() throws CommonException {
        int paper = realTimeStatus(4);
        int error = realTimeStatus(3);
        if (paper < 0 || error < 0) {
            return UsbThermalPrinter.STATUS_UNKNOWN;
        }
        if ((paper & 0x60) == 0x60) {
            return UsbThermalPrinter.STATUS_NO_PAPER;
        }
        if ((error & 0x40) != 0) {
            return UsbThermalPrinter.STATUS_OVER_HEAT;
        }
        return UsbThermalPrinter.STATUS_OK;
    }

    private void checkPrintable() throws CommonException {
        int status = checkStatus();
        if (status == UsbThermalPrinter.STATUS_NO_PAPER) {
            throw new NoPaperException();
        } else if (status == UsbThermalPrinter.STATUS_OVER_HEAT) {
            throw new OverHeatException();
        }
    }

    /** GS I 65: 固件版本 */
    public String getVersion() throws CommonException {
        byte[] reply = query(new byte[]{GS, 'I', 65});
        if (reply == null) {
            return null;
        }
        String version = new String(reply, StandardCharsets.US_ASCII);
        return version.replaceAll("^_|\u0000$", "");
    }

    /** 将 level 写入设备节点 path */
    public void setPrintAuthLevel(int level, String path) throws CommonException {
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(String.valueOf(level));
        } catch (IOException e) {
            throw new CommonException(e);
        }
    }

    public void reset() throws CommonException {
        defaultStyle();
        clearString();
        send(new byte[]{ESC, '@'});
    }

    /** 走纸 dots 点行 (ESC J) */
    public void walkPaper(int dots) throws CommonException {
        feed(dots, true);
    }

    private void feed(int dots, boolean forward) throws CommonException {
        for (int left = dots; left > 0; left -= 255) {
            send(new byte[]{ESC, (byte) (forward ? 'J' : 'K'), (byte) Math.min(255, left)});
        }
    }

    public void enlargeFontSize(int x, int y) {
        if (x < 1 || y < 1) {
            throw new IllegalArgumentException();
        }
        widthMultiple = x;
        heightMultiple = y;
    }

    /** 字号档位: 文字大小为 8 + 8 * size 点 (1 为 16, 2 为 24, 3 为 32 ...) */
    public void setFontSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException();
        }
        textSize = 8 + 8 * size;
    }

    /** 文字大小, 单位为点 */
    public void setTextSize(int size) {
        if (size < 1) {
            throw new IllegalArgumentException();
        }
        textSize = size;
    }

    public void setUnderline(boolean mode) { underline = mode; }
    public void setMonoSpace(boolean isMonoSpace) { monoSpace = isMonoSpace; }
    public void setHighlight(boolean mode) { highlight = mode; }
    public void setBold(boolean isBold) { bold = isBold; }
    public void setItalic(boolean isItalic) { italic = isItalic; }
    public void setThripleHeight(boolean is) { tripleHeight = is; }
    public void autoBreakSet(boolean isAutoBreak) { autoBreak = isAutoBreak; }
    public void setLineSpace(int lines) { lineSpace = lines; }
    public void setLeftIndent(int indent) { leftIndent = indent; }
    public void setAutoAdjGray(boolean isOpen) { autoAdjGray = isOpen; }
    public boolean isAutoAdjGray() { return autoAdjGray; }

    /** ALGORITHM_THRESHOLD 或 ALGORITHM_DITHER */
    public void setAlgorithm(int alg) {
        if (alg != ALGORITHM_THRESHOLD && alg != ALGORITHM_DITHER) {
            throw new IllegalArgumentException();
        }
        algorithm = alg;
    }

    /** 打印浓度 (GS ( K 功能 49) */
    public void setGray(int gray) throws CommonException {
        send(new byte[]{GS, '(', 'K', 2, 0, 0x31, (byte) gray});
    }

    /** ALGIN_LEFT, ALGIN_MIDDLE 或 ALGIN_RIGHT */
    public void setAlgin(int mode) {
        if (mode < UsbThermalPrinter.ALGIN_LEFT || mode > UsbThermalPrinter.ALGIN_RIGHT) {
            throw new IllegalArgumentException();
        }
        align = mode;
    }

    private Paint paint(int size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int height = size * heightMultiple * (tripleHeight ? 3 : 1);
        paint.setTextSize(height);
        paint.setTextScaleX((float) (size * widthMultiple) / height);
        paint.setTypeface(monoSpace ? Typeface.MONOSPACE : Typeface.DEFAULT);
        paint.setFakeBoldText(bold);
        paint.setTextSkewX(italic ? -0.25f : 0);
        paint.setUnderlineText(underline);
        paint.setColor(highlight ? Color.WHITE : Color.BLACK);
        return paint;
    }

    private Bitmap row(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Bitmap row = Bitmap.createBitmap(width, fm.descent - fm.ascent + lineSpace, Bitmap.Config.ARGB_8888);
        row.eraseColor(highlight ? Color.BLACK : Color.WHITE);
        return row;
    }

    private static int x(int mode, int left, int cellWidth, float textWidth) {
        if (mode == UsbThermalPrinter.ALGIN_MIDDLE) {
            return left + (int) (cellWidth - textWidth) / 2;
        } else if (mode == UsbThermalPrinter.ALGIN_RIGHT) {
            return left + (int) (cellWidth - textWidth);
        }
        return left;
    }

    /** 添加一行文字; 超过纸宽时自动换行, 或关闭自动换行时截断 */
    public void addString(String content) {
        Paint paint = paint(textSize);
        int room = width - leftIndent;
        String rest = content;
        do {
            int n = autoBreak && !rest.isEmpty() ? Math.max(1, paint.breakText(rest, true, room, null)) : rest.length();
            String part = rest.substring(0, n);
            rest = rest.substring(n);
            Bitmap row = row(paint);
            new Canvas(row).drawText(part, x(align, leftIndent, room, paint.measureText(part)),
                    -paint.getFontMetricsInt().ascent, paint);
            rows.add(row);
        } while (!rest.isEmpty());
    }

    /** 在当前行的 offset 点处添加文字, endLine 结束该行 */
    public void addStringOffset(int offset, String content) {
        line.add(new Object[]{offset, content});
    }

    public void endLine() {
        Paint paint = paint(textSize);
        Bitmap row = row(paint);
        Canvas canvas = new Canvas(row);
        for (Object[] part : line) {
            canvas.drawText((String) part[1], (Integer) part[0], -paint.getFontMetricsInt().ascent, paint);
        }
        rows.add(row);
        line.clear();
    }

    /** 按宽度比例与对齐方式添加一行多列文字, 文字大小为 colsTextSize 点 */
    public void addColumnsString(String[] colsTextArr, int[] colsWidthRatioArr, int[] colsAlign, int colsTextSize) {
        int total = 0;
        for (int ratio : colsWidthRatioArr) {
            total += ratio;
        }
        Paint paint = paint(colsTextSize);
        Bitmap row = row(paint);
        Canvas canvas = new Canvas(row);
        int left = 0;
        for (int i = 0; i < colsTextArr.length; i++) {
            int cellWidth = width * colsWidthRatioArr[i] / total;
            canvas.save();
            canvas.clipRect(left, 0, left + cellWidth, row.getHeight());
            canvas.drawText(colsTextArr[i], x(colsAlign[i], left, cellWidth, paint.measureText(colsTextArr[i])),
                    -paint.getFontMetricsInt().ascent, paint);
            canvas.restore();
            left += cellWidth;
        }
        rows.add(row);
    }

    public void printColumnsString(String[] colsTextArr, int[] colsWidthRatioArr, int[] colsAlign, int colsTextSize) throws CommonException {
        addColumnsString(colsTextArr, colsWidthRatioArr, colsAlign, colsTextSize);
        printString();
    }

    /** 给页面最后 count 行加框 */
    public void addBox(int count) {
        int first = Math.max(0, rows.size() - count);
        List<Bitmap> boxed = rows.subList(first, rows.size());
        Bitmap box = stack(boxed);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.BLACK);
        new Canvas(box).drawRect(1, 1, box.getWidth() - 1, box.getHeight() - 1, paint);
        boxed.clear();
        rows.add(box);
    }

    /** 文字在当前样式下的宽度 (点) */
    public int measureText(String text) {
        return (int) Math.ceil(paint(textSize).measureText(text));
    }

    public void clearString() {
        rows.clear();
        line.clear();
    }

    private Bitmap stack(List<Bitmap> parts) {
        int height = 0;
        for (Bitmap part : parts) {
            height += part.getHeight();
        }
        Bitmap page = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        int y = 0;
        for (Bitmap part : parts) {
            canvas.drawBitmap(part, 0, y, null);
            y += part.getHeight();
        }
        return page;
    }

    /** 打印页面并清空 */
    public void printString() throws CommonException {
        if (rows.isEmpty()) {
            return;
        }
        Bitmap page = stack(rows);
        printRaster(raster(page), width, page.getHeight());
        clearString();
    }

    /**
     * 打印后走纸: mode 为 WALK_DOTLINE 时 unit 为点行, WALK_LINE 时为文字行
     */
    public void printStringAndWalk(int direction, int mode, int unit) throws CommonException {
        printString();
        int dots = unit;
        if (mode == UsbThermalPrinter.WALK_LINE) {
            Paint.FontMetricsInt fm = paint(textSize).getFontMetricsInt();
            dots = unit * (fm.descent - fm.ascent + lineSpace);
        }
        feed(dots, direction != UsbThermalPrinter.DIRECTION_BACK);
    }

    /** 图片: isBuffer 为 true 时加入页面, 否则立即打印 */
    public void printLogo(Bitmap bitmap, boolean isBuffer) throws CommonException {
        Bitmap image = bitmap;
        if (image.getWidth() > width) {
            image = Bitmap.createScaledBitmap(image, width, image.getHeight() * width / image.getWidth(), true);
        }
        Bitmap row = Bitmap.createBitmap(width, image.getHeight(), Bitmap.Config.ARGB_8888);
        row.eraseColor(Color.WHITE);
        new Canvas(row).drawBitmap(image, x(align, 0, width, image.getWidth()), 0, null);
        if (isBuffer) {
            rows.add(row);
        } else {
            printRaster(raster(row), width, row.getHeight());
        }
    }

    public void printLogoRaw(byte[] data, int width, int height) throws CommonException {
        printLogoRaw(data, width, height, false);
    }

    /**
     * 1位光栅数据, 每行 (width + 7) / 8 字节; isCache 为 true 时加入页面, 否则立即打印
     */
    public void printLogoRaw(byte[] data, int width, int height, boolean isCache) throws CommonException {
        int rowBytes = (width + 7) / 8;
        if (data.length < rowBytes * height) {
            throw new IllegalArgumentException();
        }
        if (!isCache) {
            printRaster(data, width, height);
            return;
        }
        Bitmap row = Bitmap.createBitmap(this.width, height, Bitmap.Config.ARGB_8888);
        row.eraseColor(Color.WHITE);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < Math.min(width, this.width); x++) {
                if ((data[y * rowBytes + x / 8] & (0x80 >> (x % 8))) != 0) {
                    row.setPixel(x, y, Color.BLACK);
                }
            }
        }
        rows.add(row);
    }

    public void EscPosCommandExe(byte[] data) throws CommonException {
        send(data);
    }

    /**
     * 找黑标 (GS FF), 再走纸 paperNext 点行; 打印机报告未找到黑标时抛出 BlackBlockNotFoundException
     */
    public void searchMark(int paper, int paperNext) throws CommonException {
        if (paper < 0 || paperNext < 0) {
            throw new IllegalArgumentException();
        }
        checkPrintable();
        send(new byte[]{GS, 0x0C});
        if ((realTimeStatus(3) & 0x04) != 0) {
            throw new BlackBlockNotFoundException();
        }
        feed(paperNext, true);
    }

    /** 切纸 (GS V 0) */
    public void paperCut() throws CommonException {
        send(new byte[]{GS, 'V', 0});
    }

    /** 页面转为黑白: 阈值 (或自动灰度时页面平均灰度) 或误差扩散抖动 */
    private byte[] raster(Bitmap page) {
        int w = page.getWidth();
        int h = page.getHeight();
        int[] pixels = new int[w * h];
        page.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] grey = new float[w * h];
        double sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int alpha = Color.alpha(c);
            float l = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000f;
            grey[i] = 255 - alpha * (255 - l) / 255f;
            sum += grey[i];
        }
        float threshold = autoAdjGray ? (float) (sum / grey.length) : 128;
        int rowBytes = (w + 7) / 8;
        byte[] data = new byte[rowBytes * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                boolean black = grey[i] < threshold;
                if (black) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
                if (algorithm == ALGORITHM_DITHER) {
                    float error = grey[i] - (black ? 0 : 255);
                    if (x + 1 < w) grey[i + 1] += error * 7 / 16;
                    if (y + 1 < h && x > 0) grey[i + w - 1] += error * 3 / 16;
                    if (y + 1 < h) grey[i + w] += error * 5 / 16;
                    if (y + 1 < h && x + 1 < w) grey[i + w + 1] += error / 16;
                }
            }
        }
        return data;
    }

    /** GS v 0 光栅打印 */
    private void printRaster(byte[] data, int width, int height) throws CommonException {
        checkPrintable();
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(GS);
        out.write('v');
        out.write('0');
        out.write(0);
        out.write(rowBytes & 0xFF);
        out.write(rowBytes >> 8);
        out.write(height & 0xFF);
        out.write(height >> 8);
        out.write(data, 0, rowBytes * height);
        send(out.toByteArray());
    }
}
