/*
 * Describes one colour of a cartridge with its drum, toner and waste remaining values. All are
 * kept as strings exactly as received, with no parsing or range check.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;

public class PrinterColorInfo implements Serializable {
    public String color;
    /**
     * Text only, so any numeric use must parse it first.
     */
    public String drumRemain;
    public String tonerRemain;
    public String wasteRemain;

    public String getColor() {
        return color;
    }

    public String getDrumRemain() {
        return drumRemain;
    }

    public String getTonerRemain() {
        return tonerRemain;
    }

    public String getWasteRemain() {
        return wasteRemain;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDrumRemain(String drumRemain) {
        this.drumRemain = drumRemain;
    }

    public void setTonerRemain(String tonerRemain) {
        this.tonerRemain = tonerRemain;
    }

    public void setWasteRemain(String wasteRemain) {
        this.wasteRemain = wasteRemain;
    }
}
