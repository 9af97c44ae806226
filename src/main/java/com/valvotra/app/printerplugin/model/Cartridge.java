/*
 * Holds one cartridge's serial number, status text and per-colour supply levels as a serializable
 * bean. All three fields are public, so callers can read or write them directly as well as through
 * the accessors.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;
import java.util.List;

public class Cartridge implements Serializable {
    public String cartridgeSn;
    public String cartridgeStatus;
    /**
     * Each entry carries the levels for one colour. The setter stores the caller's list reference
     * as given, and the field stays null until it is set.
     */
    public List<PrinterColorInfo> colors;

    public String getCartridgeSn() {
        return cartridgeSn;
    }

    public String getCartridgeStatus() {
        return cartridgeStatus;
    }

    public List<PrinterColorInfo> getColors() {
        return colors;
    }

    public void setCartridgeSn(String cartridgeSn) {
        this.cartridgeSn = cartridgeSn;
    }

    public void setCartridgeStatus(String cartridgeStatus) {
        this.cartridgeStatus = cartridgeStatus;
    }

    public void setColors(List<PrinterColorInfo> colors) {
        this.colors = colors;
    }
}
