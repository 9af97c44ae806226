/*
 * Maps print-server result codes to Chinese descriptions; getByCode does a linear exact-match scan
 * and returns null for a null code or when nothing matches.
 */
package com.valvotra.app.printerplugin.enums;

public enum PrintServerExceptionCodeEnum {

    SUCCESS("PSE000000", "成功"),
    UNKNOW_EXCEPTON("PSE000001", "未知异常"),
    DATA_SYNTAX_EXCEPTON("PSE000002", "数据解析异常");

    public String no;
    public String des;

    PrintServerExceptionCodeEnum(String no, String des) {
        this.no = no;
        this.des = des;
    }

    public String getNo() {
        return no;
    }

    /**
     * The constants are shared, so changing a code here changes what getByCode matches for every
     * caller.
     */
    public void setNo(String no) {
        this.no = no;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public static PrintServerExceptionCodeEnum getByCode(String no) {
        if (no == null) {
            return null;
        }
        for (PrintServerExceptionCodeEnum temp : PrintServerExceptionCodeEnum.values()) {
            if (temp.getNo().equals(no)) {
                return temp;
            }
        }
        return null;
    }
}
