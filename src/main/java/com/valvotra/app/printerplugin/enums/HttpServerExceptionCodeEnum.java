/*
 * The code the printer API tests expect when a printer can't be reached; no and des are public and
 * are also read through the getters.
 */
package com.valvotra.app.printerplugin.enums;

public enum HttpServerExceptionCodeEnum {

    REQUEST_ERROR("HSE000001", "请求服务器异常");

    public String no;
    public String des;

    HttpServerExceptionCodeEnum(String no, String des) {
        this.no = no;
        this.des = des;
    }

    public String getNo() {
        return no;
    }

    public String getDes() {
        return des;
    }
}
