/*
 * Runs the printer presenters end to end and records the single listener callback each one makes.
 * Lookups by QR code, serial number and Wi-Fi info land in onInfo or in an error method. The Wi-Fi
 * list and Wi-Fi setting calls go to the printer at printer.device.ip. Error texts arrive as one
 * string that joins the server's error code and message.
 */
package app.printer.presenter;

import static com.valvotra.app.printerplugin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.printer.ServerConfig;
import app.printer.listener.PrinterActionListener;
import app.printer.listener.PrinterInfoListener;
import app.printer.listener.PrinterStatusListener;

import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.printerplugin.model.PrinterWifiConfig;
import com.valvotra.app.printerplugin.model.WifiListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrinterPresentersTest {

    static final String IP = System.getProperty("printer.device.ip");
    /**
     * Expected text of a lookup for an unknown printer, with the code and message joined as the
     * presenters format them.
     */
    static final String NOT_FOUND = "ErrorCode:1004, ErrorMsg:未找到打印机";

    /** Records the one callback a presenter makes. */
    static class Recorder implements PrinterInfoListener, PrinterStatusListener, PrinterActionListener {
        /**
         * One Recorder serves all three listener interfaces, so any presenter can report into it,
         * and a test asserts which method fired.
         */
        String event;
        Object value;

        /**
         * Only the last call is kept, and await returns as soon as any callback has set event.
         */
        void on(String event, Object value) {
            this.event = event;
            this.value = value;
        }

        Recorder await() {
            // Presenters answer asynchronously, so the helpers block here until a callback arrives
            // before reading event.
            waitFor(() -> event != null);
            return this;
        }

        public void onInfo(PrinterInfoResult result) { on("onInfo", result); }
        public void onError(String errorMsg) { on("onError", errorMsg); }
        public void onInfoError(String errorMsg) { on("onInfoError", errorMsg); }
        public void onWifiList(WifiListResult result) { on("onWifiList", result); }
        public void onWifiListFailed(String errorMsg) { on("onWifiListFailed", errorMsg); }
        public void onWifiListError(String result) { on("onWifiListError", result); }
        public void onWifiConfig(PrinterWifiConfig result) { on("onWifiConfig", result); }
        public void onWifiConfigError(String errorMsg) { on("onWifiConfigError", errorMsg); }
    }

    /**
     * Builds the params map a caller would submit, holding only the encoded code.
     */
    static Recorder byQrCode(String qrcode) {
        Recorder recorder = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("qrcode", Uri.encode(qrcode));
        new PrinterParamPresenter(recorder).submitParams(params);
        return recorder.await();
    }

    static Recorder bySerial(String sn) {
        Recorder recorder = new Recorder();
        new PrinterInfoPresenter(recorder).fetchInfo(sn);
        return recorder.await();
    }

    static Recorder wifiInfo(String sn) {
        Recorder recorder = new Recorder();
        new PrinterWifiPresenter(recorder).fetchInfo(sn);
        return recorder.await();
    }

    /**
     * Fails the test unless onInfo fired, then unwraps the printer record from the result.
     */
    static PrinterInfoResult.PrinterInfo info(Recorder recorder) {
        assertEquals("onInfo", recorder.event);
        return ((PrinterInfoResult) recorder.value).getData();
    }

    @Test
    public void qrCodeLookupReachesOnInfo() throws Exception {
        // QR-BOUND-001 is expected to resolve to a bound, online printer whose icon URL points at
        // the test printer's host.
        PrinterInfoResult.PrinterInfo printer = info(byQrCode("QR-BOUND-001"));
        assertEquals("AB_10000001", printer.getPrinter_sn());
        assertTrue(printer.isBind_status());
        assertTrue(printer.isOnline());
        assertEquals("http://" + IP + "/icons/printer_icon.png", printer.getProduct_info().getIcon());
        // Product and all, the printer can go into an intent as Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(printer);
    }

    @Test
    public void serialLookupReachesOnInfo() {
        // The expected states differ by lookup: AB_20000002 is unbound and offline, and
        // AB_30000003 is unbound but online.
        PrinterInfoResult.PrinterInfo printer = info(bySerial("AB_20000002"));
        assertEquals("AB_20000002", printer.getPrinter_sn());
        assertTrue(!printer.isBind_status() && !printer.isOnline());
        printer = info(wifiInfo("AB_30000003"));
        assertEquals("AB_30000003", printer.getPrinter_sn());
        assertTrue(!printer.isBind_status() && printer.isOnline());
    }

    @Test
    public void lookupErrorsReachOnError() {
        Recorder recorder = byQrCode("QR-UNKNOWN");
        assertEquals("onError", recorder.event);
        assertEquals(NOT_FOUND, recorder.value);
        recorder = bySerial("AB_UNKNOWN");
        assertEquals("onError", recorder.event);
        assertEquals(NOT_FOUND, recorder.value);
        // The Wi-Fi presenter reports the same failure through onInfoError instead of onError.
        recorder = wifiInfo("AB_UNKNOWN");
        assertEquals("onInfoError", recorder.event);
        assertEquals(NOT_FOUND, recorder.value);

        // baseUrl is static, so the original is saved and restored in finally, which keeps later
        // tests on the working server.
        String baseUrl = ServerConfig.baseUrl;
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        try {
            for (Recorder dead : new Recorder[]{byQrCode("QR-BOUND-001"), bySerial("AB_10000001"), wifiInfo("AB_10000001")}) {
                // endsWith("Error") accepts either onError or onInfoError, since which one fires
                // depends on the presenter.
                assertTrue(dead.event, dead.event.endsWith("Error"));
                assertNotNull(dead.value);
            }
        } finally {
            ServerConfig.baseUrl = baseUrl;
        }
    }

    static Recorder wifiList(String ip) {
        Recorder recorder = new Recorder();
        new PrinterWifiPresenter(recorder).fetchWifiList(ip);
        return recorder.await();
    }

    @Test
    public void wifiListReachesOnWifiList() {
        Recorder recorder = wifiList(IP);
        assertEquals("onWifiList", recorder.event);
        WifiListResult.WifiInfo first = ((WifiListResult) recorder.value).getData().get(0);
        // The list holds five networks; only the first is checked field by field.
        assertEquals(5, ((WifiListResult) recorder.value).getData().size());
        assertEquals("OFFICE", first.getSsid());
        assertEquals("WPA2-PSK-AES", first.getAnthenc());
        assertEquals(-45, first.getQuality());
    }

    @Test
    public void wifiListFailures() {
        // A path the printer does not serve gives an HTTP 404, which reaches onWifiListFailed with
        // the status first. No connection at all goes to onWifiListError instead.
        Recorder recorder = wifiList(IP + "/missing");
        assertEquals("onWifiListFailed", recorder.event);
        assertTrue((String) recorder.value, ((String) recorder.value).startsWith("404:"));
        recorder = wifiList("127.0.0.1:1");
        assertEquals("onWifiListError", recorder.event);
    }

    static Recorder connect(String ssid, String type, String password) {
        Recorder recorder = new Recorder();
        // as DeviceWifiConnectActivity passes them: ip, ssid, security type, password
        new PrinterWifiPresenter(recorder).connectWifi(IP, ssid, type, password);
        return recorder.await();
    }

    @Test
    public void acceptedWifiSettingBringsPrinterOnline() {
        // An accepted setting answers with the SSID as its data, and afterwards AB_40000004 shows
        // online in a Wi-Fi info lookup.
        Recorder recorder = connect("OFFICE", "WPA2-PSK-AES", "office-2024");
        assertEquals("onWifiConfig", recorder.event);
        assertEquals("OFFICE", ((PrinterWifiConfig) recorder.value).getData());
        assertTrue(info(wifiInfo("AB_40000004")).isOnline());
    }

    @Test
    public void refusedWifiSettingReachesOnWifiConfigError() {
        // A wrong password is refused with error code 2002, formatted like the lookup errors.
        Recorder recorder = connect("LAB", "WPA2-PSK-AES", "wrong");
        assertEquals("onWifiConfigError", recorder.event);
        assertEquals("ErrorCode:2002, ErrorMsg:WiFi 密码错误", recorder.value);
    }
}
