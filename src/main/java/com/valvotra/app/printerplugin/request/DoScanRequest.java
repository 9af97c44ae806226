/*
 * Builds the parameters for a scan request on top of BaseRequest. Source type, resolution, file
 * type and colour come in through the constructor, while file size and the app's own IP and port
 * are set afterwards with setters. The only constructor takes all four core values, although any
 * of them may be passed as null.
 */
package com.valvotra.app.printerplugin.request;

import com.valvotra.app.printerplugin.base.BaseRequest;
import com.valvotra.app.printerplugin.enums.ScanColorEnum;

public class DoScanRequest extends BaseRequest {
    //扫描源类型
    public String sourceType;
    //分辨率
    public Integer resolution;
    //文件类型
    public String fileType;
    //扫描颜色
    public ScanColorEnum scanColor;
    //文件大小
    public String fileSize;
    //当前APP的IP
    public String appIp;
    //当前APP的端口号
    public String appPort;

    /**
     *
     * @param sourceType 扫描源类型
     * @param resolution 分辨率
     * @param fileType 文件类型
     * @param scanColor 扫描颜色
     */
    public DoScanRequest(String sourceType, Integer resolution, String fileType, ScanColorEnum scanColor) {
        // fileSize, appIp and appPort are not set here and stay null until their setters are
        // called.
        this.sourceType = sourceType;
        // Boxed Integer, so it may be null, and unboxing it without a check throws
        // NullPointerException.
        this.resolution = resolution;
        this.fileType = fileType;
        this.scanColor = scanColor;
    }

    public String getAppIp() {
        return appIp;
    }

    public String getAppPort() {
        return appPort;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public Integer getResolution() {
        return resolution;
    }

    public ScanColorEnum getScanColor() {
        return scanColor;
    }

    public String getSourceType() {
        return sourceType;
    }

    /**
     * Stored as a string. The field stays null unless this setter is called.
     */
    public void setAppIp(String appIp) {
        this.appIp = appIp;
    }

    /**
     * The port is a string as well, so no numeric range check happens here.
     */
    public void setAppPort(String appPort) {
        this.appPort = appPort;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setResolution(Integer resolution) {
        this.resolution = resolution;
    }

    public void setScanColor(ScanColorEnum scanColor) {
        this.scanColor = scanColor;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
