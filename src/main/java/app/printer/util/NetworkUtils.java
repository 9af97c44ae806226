/*
 * Reads the name of the current Wi-Fi network through WifiConfigManager.
 */
package app.printer.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.wifi.link.WifiConfigManager;

public class NetworkUtils {

    /**
     * The SSID of the current Wi-Fi connection without its quotes; empty where there is none.
     */
    public static String getWifiName(Context context) {
        WifiInfo info = WifiConfigManager.getConnectionInfo(context);
        // Android reports UNKNOWN_SSID when it can't give a name, for example when there is no
        // connection.
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        // For example, "\"Net\"" becomes "Net". Every quote is removed, including any inside the
        // name.
        return info.getSSID().replace("\"", "");
    }
}
