/*
 * Three Wi-Fi link states, each carrying a fixed string code from "0" to "2" and a Chinese label,
 * exposed as public final fields and through getters.
 */
package app.wifi.link;

public enum WifiLinkState {
    WIFI_STATE_CONNECT("0","已连接"),
    WIFI_STATE_ON_CONNECTING("1","正在连接中"),
    WIFI_STATE_DISCONNECT("2","未连接");

    public final String code;
    public final String description;

    WifiLinkState(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getCode() {
        return code;
    }
}
