/*
 * Keeps one shared list of WifiBean entries, built from filtered Wi-Fi scan results, and keeps
 * their connection states current. scanWifiList and scanAndGetWifiList rebuild the list in place.
 * updateWifiState resets every state, then moves the connected or connecting network to the front.
 * A WifiBroadcastReceiver, added by registerReceiver and removed by unregisterReceiver, drives
 * these updates and records the last connect phase in connectState. connectWifi and isConnected
 * only read the list, so they reflect the last scan and broadcast seen.
 */
package com.valvotra.app.printerplugin.wifi;

import app.printer.util.CollectionUtils;
import app.printer.util.NetworkUtils;
import app.wifi.link.WifiConfigManager;
import app.wifi.link.WifiLinkState;
import app.wifi.link.WifiPasswordDialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.WifiBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描wifi工具类
 */
public class WifiSearchUtils {

    public static final String TAG = "WifiSearchUtils";

    /** 扫描出的网络连接列表 */
    public List<WifiBean> wifiList = new ArrayList<WifiBean>();

    /** 1：已连接，2：正在连接 */
    public int connectState = 0;

    /**
     * 刷新wifi列表状态
     */
    private void refreshWifiState(Context context) {
        // Scanning first matters: updateWifiState then works on the freshly built list, whose
        // entries all start disconnected.
        scanWifiList(context);
        //刷新列表的时候更新当前连接的wifi状态
        WifiInfo info = WifiConfigManager.getConnectionInfo(context);
        // WifiInfo.getSSID returns a UTF-8 name wrapped in double quotes, which is the form
        // updateWifiState compares against.
        if (info != null) {
            // connectState holds the phase from the last CONNECTED or CONNECTING broadcast and is
            // 0 before any; updateWifiState treats 0 like connecting.
            updateWifiState(info.getSSID(), connectState);
        }
    }

    /**
     * 注册广播
     */
    public void registerReceiver(Context context) {
        // Each call makes a new receiver and overwrites the field, so unregisterReceiver only
        // removes the latest one.
        receiver = new WifiBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        context.registerReceiver(receiver, filter);
    }

    /**
     * 打开wifi
     */
    public void enableWifi(Context context) {
        WifiConfigManager.enable(context);
    }


    /**
     * wifi广播接收器
     */
    public WifiBroadcastReceiver receiver;

    /**
     * 扫描出来的wifi列表
     */
    public void scanWifiList(Context context) {
        //获取扫描到的wifi列表
        List<ScanResult> list = WifiConfigManager.filterResults(WifiConfigManager.getScanResults(context));
        // Clearing first means a null or empty scan leaves the list empty rather than stale.
        wifiList.clear();
        if (!CollectionUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setBssid(list.get(i).BSSID);
                wifiBean.setWifiName(list.get(i).SSID);
                // Every rebuilt entry starts disconnected; connection state is applied afterwards
                // by updateWifiState or the broadcast receiver.
                wifiBean.setState(WifiLinkState.WIFI_STATE_DISCONNECT.getCode());
                // Capabilities are stored as the label from getSecurityType, such as WPA2, not as
                // the raw string.
                wifiBean.setCapabilities(getSecurityType(list.get(i).capabilities));
                wifiBean.setLevel("" + WifiConfigManager.normalizeLevel(list.get(i).level));
                wifiList.add(wifiBean);
                // The list is re-sorted by WifiBean's own ordering after every addition, so it is
                // sorted when the loop ends.
                Collections.sort(wifiList);
            }
        }
    }

    /**
     * Unlike scanWifiList, marks as connected the entry whose SSID equals the current Wi-Fi name
     * with quotes removed. Returns the shared list itself, so later scans change what the caller
     * holds.
     */
    public List<WifiBean> scanAndGetWifiList(Context context) {
        //获取扫描到的wifi列表
        List<ScanResult> list = WifiConfigManager.filterResults(WifiConfigManager.getScanResults(context));
        wifiList.clear();
        if (!CollectionUtils.isNullOrEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setBssid(list.get(i).BSSID);
                wifiBean.setWifiName(list.get(i).SSID);
                String wifiName = NetworkUtils.getWifiName(context);
                // For example, a current name of Office wrapped in double quotes is stripped to
                // Office and matches an entry named Office; every other entry is marked
                // disconnected.
                if (wifiBean.getWifiName().equals(wifiName.replace("\"", ""))) {
                    wifiBean.setState(WifiLinkState.WIFI_STATE_CONNECT.getCode());
                }else {
                    wifiBean.setState(WifiLinkState.WIFI_STATE_DISCONNECT.getCode());
                }
                wifiBean.setCapabilities(getSecurityType(list.get(i).capabilities));
                wifiBean.setLevel("" + WifiConfigManager.normalizeLevel(list.get(i).level));
                wifiList.add(wifiBean);
                Collections.sort(wifiList);
            }
        }
        return wifiList;
    }

    /**
     * 反注册广播
     */
    public void unregisterReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }


    /**
     * 关闭wifi
     */
    public void disableWifi(Context context) {
        WifiConfigManager.disable(context);
    }

    /**
     * wifi是否已开启
     */
    public boolean isWifiEnabled(Context context) {
        return WifiConfigManager.isWifiEnabled(context);
    }

    /**
     * 连接wifi
     *
     * @param ssid 名称
     * @return 结果
     */
    public boolean connectWifi(Context context,String ssid) {
        // An empty list means no connect attempt is made, so a scan must have filled the list
        // first.
        if (wifiList != null && wifiList.size() > 0) {
            // A network already marked connected returns true without reconnecting.
            if (isConnected(ssid)) {
                return true;
            }
            int index = -1;
            for (int i = 0; i < wifiList.size(); i++) {
                // Entries marked as connecting are skipped.
                if (wifiList.get(i).getWifiName().equals(ssid)
                        && (wifiList.get(i).getState().equals(WifiLinkState.WIFI_STATE_DISCONNECT.getCode())
                        || wifiList.get(i).getState().equals(WifiLinkState.WIFI_STATE_CONNECT.getCode()))) {
                    index = i;
                    break;
                }
            }
            // The first entry with this exact SSID and an eligible state is chosen; with none, the
            // method returns false.
            if (index != -1) {

                WifiBean wifiBean = wifiList.get(index);

                //无密码的wifi直接连接，否则弹出输入密码的对话框
                if (WifiConfigManager.getCipherType(wifiBean.getCapabilities()) == WifiConfigManager.CipherType.WIFICIPHER_NOPASS) {
                    WifiConfiguration wifiConfig = WifiConfigManager.getSavedConfig(wifiBean.getWifiName(), context);
                    if (wifiConfig == null) {
                        wifiConfig = WifiConfigManager.createConfig(wifiBean.getWifiName(), null, WifiConfigManager.CipherType.WIFICIPHER_NOPASS);
                        return WifiConfigManager.connectWithConfig(wifiConfig, context,ssid);
                    } else {
                        return WifiConfigManager.connectWithConfig(wifiConfig, context,ssid);
                    }
                } else {
                    // Secured networks show the password dialog and return false, since no
                    // connection has been made at this point.
                    showConnectDialog(context,index);
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断wifi连接
     *
     * @param ssid
     * @return
     */
    public boolean isConnected(String ssid) {
        if (wifiList != null && wifiList.size() > 0) {
            for (WifiBean wifiBean : wifiList) {
                // Quotes are stripped on both sides, so a quoted name from the system still
                // matches a plain stored one.
                if (wifiBean.getWifiName().replace("\"", "").equals(ssid.replace("\"", ""))
                        && wifiBean.getState().equals(WifiLinkState.WIFI_STATE_CONNECT.getCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查找wifi
     *
     * @param context
     * @param wifiSSId
     * @return
     */
    public WifiBean findWifiBean(Context context, String wifiSSId) {
        // The list is rescanned only when empty; otherwise lookup uses the last scan. The first
        // name equal after trimming wins, and null is returned when none matches.
        if (wifiList == null || wifiList.size() <= 0) {
            scanWifiList(context);
        }
        for (WifiBean wifiBean : wifiList) {
            if (wifiBean.getWifiName().trim().equals(wifiSSId.trim())) {
                return wifiBean;
            }
        }
        return null;
    }

    /**
     * 是否是当前连接的wifi
     * @param context
     * @param wifiSsId
     * @return
     */
    public boolean isCurrentWifi(Context context, String wifiSsId) {
        String currentWifiName = NetworkUtils.getWifiName(context);
        // Compared exactly, without stripping quotes or trimming, so the caller's SSID must be in
        // the same form NetworkUtils.getWifiName returns.
        if (wifiSsId.equals(currentWifiName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 连接指定wifi
     *
     * @param index
     */
    private void showConnectDialog(Context context,int index) {
        // The dialog receives the entry's name and its security label from getSecurityType.
        WifiPasswordDialog dialog = new WifiPasswordDialog(context, R.style.Wifi_Show,
                wifiList.get(index).getWifiName(),
                wifiList.get(index).getCapabilities());
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public List<WifiBean> getWifiList() {
        return wifiList;
    }

    /**
     * 获取加密类型
     *
     * @param capabilities
     * @return
     */
    public String getSecurityType(String capabilities) {
        // Capabilities must be non-null. The string is lower-cased first, and "wpa2" is tested
        // before "wpa" because it contains it. For example, "[WPA2-PSK-CCMP]" gives WPA2,
        // "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPA-WPA2, and an empty string gives NONE.
        String lowerCapabilities = capabilities.toLowerCase();
        if (!TextUtils.isEmpty(lowerCapabilities)) {
            if (lowerCapabilities.contains("wpa-") && lowerCapabilities.contains("wpa2")) {
                return "WPA-WPA2";
            } else if (lowerCapabilities.contains("wpa2")) {
                return "WPA2";
            } else if (lowerCapabilities.contains("wpa")) {
                return "WPA";
            } else if (lowerCapabilities.contains("wep")) {
                return "WEP";
            } else {
                return "NONE";
            }
        } else {
            return "NONE";
        }
    }

    /**
     * 更新当前已连接的wifi
     *
     * @param ssid
     * @param connectState
     */
    private void updateWifiState(String ssid, int connectState) {
        // This new object replaces the matched entry, so the entry placed at the front is a copy,
        // not the scanned instance.
        WifiBean wifiBean = new WifiBean();
        // An empty list has nothing to mark, so the method returns before any state is reset.
        if (CollectionUtils.isNullOrEmpty(wifiList)) {
            return;
        } else {
            for (int i = 0; i < wifiList.size(); i++) {
                wifiList.get(i).setState(WifiLinkState.WIFI_STATE_DISCONNECT.getCode());
            }
        }
        // Sorting happens before the search so that pos indexes the same order that remove uses.
        Collections.sort(wifiList);
        int pos = -1;
        for (int i = 0; i < wifiList.size(); i++) {
            WifiBean item = wifiList.get(i);
            if (pos == -1) {
                // The system SSID arrives quoted, so the stored name is wrapped before comparing;
                // an entry named Home matches Home in double quotes. Only the first match is
                // taken.
                if (("\"" + item.getWifiName() + "\"").equals(ssid)) {
                    pos = i;
                    wifiBean.setBssid(item.getBssid());
                    wifiBean.setLevel(item.getLevel());
                    wifiBean.setWifiName(item.getWifiName());
                    wifiBean.setCapabilities(item.getCapabilities());
                    // A value of 1 means connected; any other value, including 0, marks the entry
                    // as connecting.
                    if (connectState == 1) {
                        wifiBean.setState(WifiLinkState.WIFI_STATE_CONNECT.getCode());
                    } else {
                        wifiBean.setState(WifiLinkState.WIFI_STATE_ON_CONNECTING.getCode());
                    }
                }
            }
        }
        // The matched entry is removed and its copy inserted at index 0, so the active network
        // heads the list; with no match, all entries stay disconnected.
        if (pos != -1) {
            wifiList.remove(pos);
            wifiList.add(0, wifiBean);
        }
    }

    /**
     * 广播接收器
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //WIFI开关
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // Defaults to 0 when the extra is missing; only the enabled state triggers a
                // rescan, and the other states are ignored.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:  //wifi已经关闭
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:  //wifi正在关闭
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:   //wifi正在开启
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:    //wifi可用（已开启）
                        scanWifiList(context);
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                // A disconnect marks every entry disconnected without rescanning and leaves
                // connectState unchanged.
                if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                    for (int i = 0; i < getWifiList().size(); i++) {
                        getWifiList().get(i).setState(WifiLinkState.WIFI_STATE_DISCONNECT.getCode());
                    }
                } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                    WifiInfo wifiInfo = WifiConfigManager.getConnectionInfo(context);
                    // connectState is stored before the update so that later scan-result refreshes
                    // reapply the same phase.
                    connectState = 1;
                    updateWifiState(wifiInfo.getSSID(), connectState);

                } else if (NetworkInfo.State.CONNECTING == networkInfo.getState()) {
                    WifiInfo wifiInfo = WifiConfigManager.getConnectionInfo(context);
                    connectState = 2;
                    updateWifiState(wifiInfo.getSSID(), connectState);

                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // New scan results rebuild the list and reapply the current connection through
                // refreshWifiState.
                refreshWifiState(context);
            }
        }
    }
}
