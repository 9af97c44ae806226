/*
 * Plain holder whose public fields are filled directly by subclasses such as BaseResponse; the
 * getters only read them, and serializing it also serializes data.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

/**
 * Reply of the printer cloud and of the printer: code "0" is success, msg says why otherwise.
 */
public class BasePrinterResult<T> implements Serializable {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
