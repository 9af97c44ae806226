/*
 * Types a Wi-Fi list response as BasePrinterResult carrying a list of WifiInfo entries. Each entry
 * has an ssid, an anthenc string and an integer quality.
 */
package com.valvotra.app.printerplugin.model;

import java.io.Serializable;
import java.util.List;

public class WifiListResult extends BasePrinterResult<List<WifiListResult.WifiInfo>> {
    public static class WifiInfo implements Serializable {
        public String anthenc;
        /**
         * Already an int, unlike WifiBean.level, so it needs no parsing and reads as 0 when unset.
         */
        public int quality;
        public String ssid;

        public String getAnthenc() {
            return anthenc;
        }

        public int getQuality() {
            return quality;
        }

        public String getSsid() {
            return ssid;
        }

        public void setAnthenc(String anthenc) {
            this.anthenc = anthenc;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
    }
}
