/*
 * Gathers a full detail snapshot of one printer: supply state through a nested Cartridge, status
 * and error code, firmware, network settings (MAC, inner IP, mask, mode, SSID) and the supported
 * paper types. Every field is public and mutable, and the accessors only pass values through, so
 * nothing here validates or normalises input. The class is Serializable, so serializing it also
 * walks Cartridge and its colour list, which must stay serializable too.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterDeviceDetail implements Serializable {
    //耗材信息
    public Cartridge cartridge;
    //错误码
    public String errorCode;
    //固件版本
    public String firmwareVersion;
    //Mac地址
    public String macAddress;
    //打印机网络模式
    public String netWorkMode;
    //纸张类型
    public String[] paperType;

    //打印机SN
    public String printerDevSn;
    //打印机内网IP
    public String printerInnerIp;
    //子网掩码
    public String printerMask;
    //打印机状态
    public String printerStatus;
    /**
     * Has no inline note, unlike its neighbours. It is a free-form string that is stored as given.
     */
    public String printerType;

    //打印机SSID
    public String SSID;

    public Cartridge getCartridge() {
        return cartridge;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNetWorkMode() {
        return netWorkMode;
    }

    /**
     * Returns the stored array itself, so any change the caller makes to it shows up in this
     * object.
     */
    public String[] getPaperType() {
        return paperType;
    }

    public String getPrinterDevSn() {
        return printerDevSn;
    }

    public String getPrinterInnerIp() {
        return printerInnerIp;
    }

    public String getPrinterMask() {
        return printerMask;
    }

    public String getPrinterStatus() {
        return printerStatus;
    }

    public String getPrinterType() {
        return printerType;
    }

    public String getSSID() {
        return SSID;
    }

    /**
     * May be null, because nothing here creates a default Cartridge.
     */
    public void setCartridge(Cartridge cartridge) {
        this.cartridge = cartridge;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetWorkMode(String netWorkMode) {
        this.netWorkMode = netWorkMode;
    }

    /**
     * Keeps the caller's array reference without copying it.
     */
    public void setPaperType(String[] paperType) {
        this.paperType = paperType;
    }

    public void setPrinterDevSn(String printerDevSn) {
        this.printerDevSn = printerDevSn;
    }

    public void setPrinterInnerIp(String printerInnerIp) {
        this.printerInnerIp = printerInnerIp;
    }

    public void setPrinterMask(String printerMask) {
        this.printerMask = printerMask;
    }

    public void setPrinterStatus(String printerStatus) {
        this.printerStatus = printerStatus;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
