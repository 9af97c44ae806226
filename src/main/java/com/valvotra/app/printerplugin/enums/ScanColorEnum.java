/*
 * Scan color options, each pairing a lowercase code with a Chinese label; getByNo maps a code back
 * to its constant.
 */
package com.valvotra.app.printerplugin.enums;

import java.io.Serializable;

/**
 * 描述: 扫描颜色
 *
 */
public enum ScanColorEnum implements Serializable {

    /* 黑白 */
    BLANK("blank", "黑白"),
    COLOURS("colours", "彩色");

    public final String no;
    public final String des;

    ScanColorEnum(String no, String des) {
        this.no = no;
        this.des = des;
    }

    public static ScanColorEnum getByNo(String no) {
        for (ScanColorEnum temp : ScanColorEnum.values()) {
            // Matching ignores case, so "BLANK" yields BLANK; a null or unknown code matches
            // nothing and the method returns null.
            if (temp.getNo().equalsIgnoreCase(no)) {
                return temp;
            }
        }
        return null;
    }

    public String getNo() {
        return no;
    }

    public String getDes() {
        return des;
    }

}
