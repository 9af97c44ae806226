/*
 * Builds a response in one of two ways: around data, with the SUCCESS code and description of
 * PrintServerExceptionCodeEnum, or around an error code and message, with data left null.
 */
package com.valvotra.app.printerplugin.base;

import com.valvotra.app.printerplugin.enums.PrintServerExceptionCodeEnum;
import com.valvotra.app.printerplugin.model.BasePrinterResult;

/**
 * Result of a synchronous printer call: the data, or the code and message of what went wrong.
 */
public class BaseResponse<T> extends BasePrinterResult<T> {

    public BaseResponse(T data) {
        this(PrintServerExceptionCodeEnum.SUCCESS.getNo(), PrintServerExceptionCodeEnum.SUCCESS.getDes());
        this.data = data;
    }

    public BaseResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
