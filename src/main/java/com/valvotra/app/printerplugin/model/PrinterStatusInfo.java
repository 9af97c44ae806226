/*
 * Holds a printer's short status report: serial, status, type, error code, firmware and paper
 * types, all as strings or string arrays. Its fields are a subset of PrinterDeviceDetail's,
 * without the network or cartridge data.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterStatusInfo implements Serializable {
    public String errorCode;
    public String firmwareVersion;
    public String[] paperType;
    public String printerDevSn;
    public String printerStatus;
    public String printerType;

    public String getErrorCode() {
        return errorCode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Returns the stored array directly rather than a copy, so edits made by the caller affect
     * this object.
     */
    public String[] getPaperType() {
        return paperType;
    }

    public String getPrinterDevSn() {
        return printerDevSn;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Stores the caller's array reference as given.
     */
    public void setPaperType(String[] paperType) {
        this.paperType = paperType;
    }

    public void setPrinterDevSn(String printerDevSn) {
        this.printerDevSn = printerDevSn;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }
}
