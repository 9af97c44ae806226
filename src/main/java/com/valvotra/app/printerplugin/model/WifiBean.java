/*
 * Describes one scanned Wi-Fi network with its BSSID, name, signal level, state and capability
 * text, and orders networks by signal level. Unlike the other beans here, it is not Serializable.
 */
package com.valvotra.app.printerplugin.model;

import androidx.annotation.NonNull;

public class WifiBean implements Comparable<WifiBean>{
    public String bssid;
    public String wifiName;
    public String level;
    public String state;
    public String capabilities;

    public String getBssid() {
        return bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getLevel() {
        return level;
    }

    public String getState() {
        return state;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    @Override
    public int compareTo(@NonNull WifiBean o) {
        // Parses both levels as integers and subtracts them, so a sort puts the lower level first.
        // For example, "-70" against "-50" gives -20, which places -70 before -50. A null or
        // non-numeric level throws NumberFormatException.
        return Integer.parseInt(this.getLevel()) - Integer.parseInt(o.getLevel());
    }
}
