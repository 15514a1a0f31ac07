package com.common.apiutil.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.common.apiutil.CommonException;
import com.common.apiutil.NotSupportYetException;

public class NewUsbThermalPrinter {
    public NewUsbThermalPrinter(Context context) { }
    public void stop() { }
    public int checkStatus() throws CommonException { throw new NotSupportYetException(); }
    public String getVersion() throws CommonException { throw new NotSupportYetException(); }
    public int measureText(String text) throws CommonException { throw new NotSupportYetException(); }
    public boolean isAutoAdjGray() throws CommonException { throw new NotSupportYetException(); }
    public void start(int type) throws CommonException { throw new NotSupportYetException(); }
    public void start(String action) throws CommonException { throw new NotSupportYetException(); }
    public void setPrintAuthLevel(int level, String path) throws CommonException { throw new NotSupportYetException(); }
    public void reset() throws CommonException { throw new NotSupportYetException(); }
    public void walkPaper(int line) throws CommonException { throw new NotSupportYetException(); }
    public void enlargeFontSize(int x, int y) throws CommonException { throw new NotSupportYetException(); }
    public void setFontSize(int size) throws CommonException { throw new NotSupportYetException(); }
    public void setTextSize(int size) throws CommonException { throw new NotSupportYetException(); }
    public void setUnderline(boolean mode) throws CommonException { throw new NotSupportYetException(); }
    public void setMonoSpace(boolean isMonoSpace) throws CommonException { throw new NotSupportYetException(); }
    public void setHighlight(boolean mode) throws CommonException { throw new NotSupportYetException(); }
    public void setGray(int gray) throws CommonException { throw new NotSupportYetException(); }
    public void setAlgin(int mode) throws CommonException { throw new NotSupportYetException(); }
    public void addString(String content) throws CommonException { throw new NotSupportYetException(); }
    public void addStringOffset(int offset, String content) throws CommonException { throw new NotSupportYetException(); }
    public void endLine() throws CommonException { throw new NotSupportYetException(); }
    public void clearString() throws CommonException { throw new NotSupportYetException(); }
    public void printString() throws CommonException { throw new NotSupportYetException(); }
    public void printStringAndWalk(int direction, int mode, int unit) throws CommonException { throw new NotSupportYetException(); }
    public void setLineSpace(int lines) throws CommonException { throw new NotSupportYetException(); }
    public void setLeftIndent(int indent) throws CommonException { throw new NotSupportYetException(); }
    public void printLogo(Bitmap bitmap, boolean isBuffer) throws CommonException { throw new NotSupportYetException(); }
    public void searchMark(int paper, int paperNext) throws CommonException { throw new NotSupportYetException(); }
    public void paperCut() throws CommonException { throw new NotSupportYetException(); }
    public void setBold(boolean isBold) throws CommonException { throw new NotSupportYetException(); }
    public void autoBreakSet(boolean isAutoBreak) throws CommonException { throw new NotSupportYetException(); }
    public void setThripleHeight(boolean is) throws CommonException { throw new NotSupportYetException(); }
    public void printLogoRaw(byte[] data, int width, int height) throws CommonException { throw new NotSupportYetException(); }
    public void printLogoRaw(byte[] data, int width, int height, boolean isCache) throws CommonException { throw new NotSupportYetException(); }
    public void EscPosCommandExe(byte[] data) throws CommonException { throw new NotSupportYetException(); }
    public void setAutoAdjGray(boolean isOpen) throws CommonException { throw new NotSupportYetException(); }
    public void setItalic(boolean isItalic) throws CommonException { throw new NotSupportYetException(); }
    public void setAlgorithm(int alg) throws CommonException { throw new NotSupportYetException(); }
    public void printColumnsString(String[] colsTextArr, int[] colsWidthRatioArr, int[] colsAlign, int colsTextSize) throws CommonException { throw new NotSupportYetException(); }
    public void addBox(int count) throws CommonException { throw new NotSupportYetException(); }
    public void addColumnsString(String[] colsTextArr, int[] colsWidthRatioArr, int[] colsAlign, int colsTextSize) throws CommonException { throw new NotSupportYetException(); }
}
