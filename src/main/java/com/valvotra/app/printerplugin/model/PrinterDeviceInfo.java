/*
 * Lists what a printer supports: colour, paper and print-mode types and scan sources, plus its
 * serial and firmware. canDouble scans printModeType for the code "1" and reports whether that
 * code is present.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterDeviceInfo implements Serializable {
    public String[] colorType;
    public String[] paperType;
    public String[] printModeType;

    public String printerDevSn;
    public String firmwareVersion;
    public String[] scanSource;

    public String[] getColorType() {
        return colorType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String[] getPaperType() {
        return paperType;
    }

    public String[] getPrintModeType() {
        return printModeType;
    }

    public String getPrinterDevSn() {
        return printerDevSn;
    }

    public String[] getScanSource() {
        return scanSource;
    }

    public void setColorType(String[] colorType) {
        this.colorType = colorType;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setPaperType(String[] paperType) {
        this.paperType = paperType;
    }

    public void setPrintModeType(String[] printModeType) {
        this.printModeType = printModeType;
    }

    public void setPrinterDevSn(String printerDevSn) {
        this.printerDevSn = printerDevSn;
    }

    public void setScanSource(String[] scanSource) {
        this.scanSource = scanSource;
    }

    /**
     * Returns false when printModeType is null or has no "1". A null entry does not throw, because
     * equals is called on the literal. For example, {"0","1"} gives true and {"0"} gives false.
     */
    public boolean canDouble() {
        if (printModeType == null) return false;
        for (String s : printModeType) {
            if ("1".equals(s)) return true;
        }
        return false;
    }
}
