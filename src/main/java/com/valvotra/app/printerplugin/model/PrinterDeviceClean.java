/*
 * Carries the result text of a device clean operation together with a code, both as plain strings.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterDeviceClean implements Serializable {
    public String cleanResult;
    /**
     * Capitalised field name. setCode and getCode read and write this field.
     */
    public String Code;

    public String getCleanResult() {
        return cleanResult;
    }

    public String getCode() {
        return Code;
    }

    public void setCleanResult(String cleanResult) {
        this.cleanResult = cleanResult;
    }

    public void setCode(String code) {
        Code = code;
    }
}
