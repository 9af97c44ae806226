/*
 * Wraps WifiManager for reading the connection, switching Wi-Fi, reading scan results and joining
 * networks. Scan results are cleaned up by filterResults and scored by normalizeLevel, and a
 * security label becomes a CipherType through getCipherType. For joining, a config from
 * createConfig has networkId -1 and connectWithConfig adds it. A config from getSavedConfig
 * carries its id and is updated instead.
 */
package app.wifi.link;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's Wi-Fi, through Android's WifiManager.
 */
public class WifiConfigManager {

    /**
     * The kinds of security that WifiSearchUtils.getSecurityType tells apart.
     */
    public enum CipherType {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2, WIFICIPHER_WPA_WPA2
    }

    public static WifiManager getWifiManager(Context context) {
        // The service is taken from the application context so that it never holds an activity.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiInfo getConnectionInfo(Context context) {
        return getWifiManager(context).getConnectionInfo();
    }

    public static void enable(Context context) {
        getWifiManager(context).setWifiEnabled(true);
    }

    public static void disable(Context context) {
        getWifiManager(context).setWifiEnabled(false);
    }

    public static boolean isWifiEnabled(Context context) {
        return getWifiManager(context).isWifiEnabled();
    }

    public static List<ScanResult> getScanResults(Context context) {
        // This returns the last scan the system holds; it doesn't start a new scan.
        return getWifiManager(context).getScanResults();
    }

    /**
     * Drops the entries without an SSID and keeps one entry per SSID, the strongest.
     */
    public static List<ScanResult> filterResults(List<ScanResult> results) {
        // A LinkedHashMap keeps each SSID where it first appeared, even when a stronger entry
        // later replaces it.
        Map<String, ScanResult> strongest = new LinkedHashMap<>();
        if (results != null) {
            for (ScanResult result : results) {
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                ScanResult kept = strongest.get(result.SSID);
                // For example, -70 and then -50 for the same SSID keeps -50, and equal levels keep
                // the first.
                if (kept == null || result.level > kept.level) {
                    strongest.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(strongest.values());
    }

    /**
     * The signal strength in dBm as a level from 0 (-100 dBm or weaker) to 100 (0 dBm); a stronger
     * signal never gets a lower one.
     */
    public static int normalizeLevel(int level) {
        // For example, -55 dBm gives 45, -120 clamps to 0, and any positive level clamps to 100.
        return Math.max(0, Math.min(100, level + 100));
    }

    /**
     * Reads the security types of WifiSearchUtils.getSecurityType.
     */
    public static CipherType getCipherType(String type) {
        // Matches are exact and case-sensitive, so anything else, including null or "wpa", counts
        // as an open network.
        if ("WEP".equals(type)) {
            return CipherType.WIFICIPHER_WEP;
        } else if ("WPA".equals(type)) {
            return CipherType.WIFICIPHER_WPA;
        } else if ("WPA2".equals(type)) {
            return CipherType.WIFICIPHER_WPA2;
        } else if ("WPA-WPA2".equals(type)) {
            return CipherType.WIFICIPHER_WPA_WPA2;
        }
        return CipherType.WIFICIPHER_NOPASS;
    }

    /**
     * The configuration saved on the phone for this SSID, or null.
     */
    public static WifiConfiguration getSavedConfig(String ssid, Context context) {
        List<WifiConfiguration> configs = getWifiManager(context).getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved configs store the SSID in double quotes, so the bare name is wrapped
                // before comparing.
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    return config;
                }
            }
        }
        return null;
    }

    public static WifiConfiguration createConfig(String ssid, String password, CipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        // A text SSID goes in double quotes. Passwords below are quoted the same way, so they are
        // taken as text and not as hex.
        config.SSID = "\"" + ssid + "\"";
        if (type == CipherType.WIFICIPHER_NOPASS) {
            // An open network uses no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (type == CipherType.WIFICIPHER_WEP) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        return config;
    }

    /**
     * Adds the configuration, or updates the saved one, and joins that network; answers whether
     * that worked.
     */
    public static boolean connectWithConfig(WifiConfiguration config, Context context, String ssid) {
        WifiManager wifiManager = getWifiManager(context);
        // A new WifiConfiguration has networkId -1, so it is added. addNetwork and updateNetwork
        // both return -1 on failure, which gives false before enableNetwork is tried.
        int networkId = config.networkId == -1 ? wifiManager.addNetwork(config) : wifiManager.updateNetwork(config);
        // Passing true also disables the other saved networks, so this one is the one joined.
        return networkId != -1 && wifiManager.enableNetwork(networkId, true);
    }
}
