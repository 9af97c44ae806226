package com.valvotra.app.printerplugin.base;

import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;

import java.io.Serializable;

/**
 * Result of a synchronous printer call: the data, or the code and message of what went wrong.
 */
public class BaseResponse<T> implements Serializable {
    public String code;
    public String msg;
    public T data;

    public BaseResponse(T data) {
        this(PrintServerExceptionCodeEnum.SUCCESS.getNo(), PrintServerExceptionCodeEnum.SUCCESS.getDes());
        this.data = data;
    }

    public BaseResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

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
