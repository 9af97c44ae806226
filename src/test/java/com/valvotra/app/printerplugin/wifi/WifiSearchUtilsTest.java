/*
 * Robolectric tests that drive WifiSearchUtils against the application's shadowed WifiManager.
 * Helpers seed fake scan results and a current connection. The tests then check the list the
 * utility builds, how connectWifi either saves and enables a configuration or opens a password
 * dialog, and how a registered receiver reacts to radio, scan and connection broadcasts. Scan
 * results and connection info live on the shared WifiManager shadow, so each test sets them before
 * the utility call that reads them.
 */
package com.valvotra.app.printerplugin.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.WifiBean;
import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;

import app.wifi.link.WifiPasswordDialog;

@RunWith(RobolectricTestRunner.class)
public class WifiSearchUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * JUnit builds a new test instance for each method, so every test starts with a fresh
     * WifiSearchUtils and no list carried over from another test.
     */
    private final WifiSearchUtils utils = new WifiSearchUtils();

    private static ScanResult result(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        // The BSSID is built from the level so the described output shows which of several
        // same-name results was kept, for example b-45 for the strongest OFFICE.
        result.BSSID = "b" + level;
        result.capabilities = capabilities;
        result.level = level;
        return result;
    }

    private void scan(ScanResult... results) {
        shadowOf(manager).setScanResults(Arrays.asList(results));
    }

    private void scanDefault() {
        String wpa2 = "[WPA2-PSK-CCMP][ESS]";
        // The filtering cases are three OFFICE entries at -60, -45 and -70, an empty SSID, open,
        // WEP, WPA and WPA2 networks, and OFFICE-5G as a separate name.
        scan(result("OFFICE", wpa2, -60), result("OFFICE", wpa2, -45), result("OFFICE", wpa2, -70),
                result("GUEST", "[ESS]", -72), result("LAB", wpa2, -85), result("", "[ESS]", -90),
                result("OLD", "[WEP][ESS]", -80), result("HOME", "[WPA-PSK-TKIP][ESS]", -50),
                result("OFFICE-5G", wpa2, -75));
    }

    /**
     * Fakes the network the device is on, which the utility compares bean names against to mark
     * the current network.
     */
    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(manager).setConnectionInfo(info);
    }

    private static String describe(List<WifiBean> list) {
        StringBuilder text = new StringBuilder();
        for (WifiBean bean : list) {
            // Each item is written as name, BSSID, capabilities, level and state, and ends in ",
            // ", so the expected strings carry a trailing separator.
            text.append(bean.getWifiName()).append(' ').append(bean.getBssid()).append(' ')
                    .append(bean.getCapabilities()).append(' ').append(bean.getLevel()).append(' ')
                    .append(bean.getState()).append(", ");
        }
        return text.toString();
    }

    /**
     * Reads the cached list without scanning and glues each name to its state, for example GUEST0,
     * so one string shows both order and state.
     */
    private String states() {
        StringBuilder text = new StringBuilder();
        for (WifiBean bean : utils.getWifiList()) {
            text.append(bean.getWifiName()).append(bean.getState()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void scanListsTheStrongestOfEachNamedNetworkWeakestFirst() {
        scanDefault();
        connectTo("GUEST");
        utils.scanWifiList(app);
        // Only the strongest result of each SSID survives and the empty SSID is dropped. Items are
        // ordered by ascending signal, capabilities reduce to WPA2, WPA, WEP or NONE, and level is
        // 100 plus the RSSI, so -85 becomes 15 and -45 becomes 55.
        assertEquals("LAB b-85 WPA2 15 2, OLD b-80 WEP 20 2, OFFICE-5G b-75 WPA2 25 2, GUEST b-72 NONE 28 2, "
                + "HOME b-50 WPA 50 2, OFFICE b-45 WPA2 55 2, ", describe(utils.getWifiList()));
        // scanWifiList leaves every state at 2 even though GUEST is connected, while
        // scanAndGetWifiList returns GUEST with state 0.
        assertEquals("LAB b-85 WPA2 15 2, OLD b-80 WEP 20 2, OFFICE-5G b-75 WPA2 25 2, GUEST b-72 NONE 28 0, "
                + "HOME b-50 WPA 50 2, OFFICE b-45 WPA2 55 2, ", describe(utils.scanAndGetWifiList(app)));
    }

    @Test
    public void connectJoinsOpenNetworksAndAsksThePasswordOfSecuredOnes() {
        Activity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        scanDefault();
        connectTo("HOME");
        utils.scanAndGetWifiList(activity);
        // HOME is already the current network, so connectWifi reports success without saving any
        // configuration.
        assertTrue(utils.connectWifi(activity, "HOME"));
        assertTrue(manager.getConfiguredNetworks().isEmpty());

        // An open network is saved with its SSID in quotes and key management NONE, then enabled
        // at once. A second call reuses the saved entry instead of adding another.
        assertTrue(utils.connectWifi(activity, "GUEST"));
        WifiConfiguration guest = manager.getConfiguredNetworks().get(0);
        assertEquals("\"GUEST\"", guest.SSID);
        assertTrue(guest.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
        assertEquals(guest.networkId, (int) shadowOf(manager).getLastEnabledNetwork().first);
        assertTrue(utils.connectWifi(activity, "GUEST"));
        assertEquals(1, manager.getConfiguredNetworks().size());

        // A wrong password for a saved network still joins with the saved configuration.
        for (String password : new String[]{"lab-pass-88", "wrong-pass"}) {
            // A secured network makes connectWifi return false and open a dialog titled with the
            // network's name. The configuration is added only when the confirm button is clicked.
            assertFalse(utils.connectWifi(activity, "LAB"));
            WifiPasswordDialog dialog = (WifiPasswordDialog) ShadowDialog.getLatestDialog();
            assertEquals("LAB", ((TextView) dialog.findViewById(R.id.wifi_title)).getText().toString());
            ((EditText) dialog.findViewById(R.id.password_edit)).setText(password);
            dialog.findViewById(R.id.cofirm_button).performClick();
            assertFalse(dialog.isShowing());
            // The count stays at two on the second pass, so confirming for an SSID that is already
            // saved adds no new entry.
            assertEquals(2, manager.getConfiguredNetworks().size());
            WifiConfiguration lab = manager.getConfiguredNetworks().get(1);
            assertEquals("\"LAB\"", lab.SSID);
            assertEquals("\"lab-pass-88\"", lab.preSharedKey);
            assertTrue(lab.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
            assertEquals(lab.networkId, (int) shadowOf(manager).getLastEnabledNetwork().first);
        }

        assertFalse(utils.connectWifi(activity, "OFFICE"));
        WifiPasswordDialog dialog = (WifiPasswordDialog) ShadowDialog.getLatestDialog();
        assertEquals("OFFICE", ((TextView) dialog.findViewById(R.id.wifi_title)).getText().toString());
        // Cancelling closes the dialog without saving OFFICE, which leaves the count at two.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, manager.getConfiguredNetworks().size());
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so it must be idled before asserting or
        // the receiver would not have run yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendState(NetworkInfo.State state) {
        // Only the State argument changes between calls. The network type is always Wi-Fi and the
        // detailed state is fixed at IDLE.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        send(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
    }

    @Test
    public void followsTheRadio() {
        Intent enabled = new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED);
        utils.registerReceiver(app);
        scan(result("GUEST", "[ESS]", -72), result("LAB", "[WPA2-PSK-CCMP]", -85), result("HOME", "[WPA-PSK]", -50));
        // With the receiver registered, a radio-enabled broadcast refreshes the list from the scan
        // results, weakest first.
        send(enabled);
        assertEquals("LAB2 GUEST2 HOME2", states());

        connectTo("GUEST");
        sendState(NetworkInfo.State.CONNECTING);
        // While connecting, the current network moves to the front with state 1. Once connected,
        // its state becomes 0.
        assertEquals("GUEST1 LAB2 HOME2", states());
        sendState(NetworkInfo.State.CONNECTED);
        assertEquals("GUEST0 LAB2 HOME2", states());
        scan(result("GUEST", "[ESS]", -72), result("NEW", "[ESS]", -40), result("HOME", "[WPA-PSK]", -50));
        // A scan-results broadcast rebuilds the list, dropping LAB and adding NEW, while GUEST
        // keeps state 0 and stays first.
        send(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals("GUEST0 HOME2 NEW2", states());
        sendState(NetworkInfo.State.DISCONNECTED);
        assertEquals("GUEST2 HOME2 NEW2", states());

        // isCurrentWifi matches only the exact plain name, so both the quoted form and a different
        // case fail.
        assertTrue(utils.isCurrentWifi(app, "GUEST"));
        assertFalse(utils.isCurrentWifi(app, "\"GUEST\""));
        assertFalse(utils.isCurrentWifi(app, "guest"));

        utils.unregisterReceiver(app);
        scan(result("LAB", "[WPA2-PSK-CCMP]", -85));
        send(enabled);
        // After unregistering, the same broadcast no longer refreshes the list, so LAB does not
        // appear.
        assertEquals("GUEST2 HOME2 NEW2", states());
        // findWifiBean trims the name it is given and searches this instance's list, so LAB is not
        // found here. A new instance does find LAB in the current scan results.
        assertEquals("HOME", utils.findWifiBean(app, " HOME ").getWifiName());
        assertNull(utils.findWifiBean(app, "LAB"));
        assertEquals("LAB", new WifiSearchUtils().findWifiBean(app, "LAB").getWifiName());

        // Toggling the radio through the utility is reflected by isWifiEnabled right away.
        utils.disableWifi(app);
        assertFalse(utils.isWifiEnabled(app));
        utils.enableWifi(app);
        assertTrue(utils.isWifiEnabled(app));
    }
}
