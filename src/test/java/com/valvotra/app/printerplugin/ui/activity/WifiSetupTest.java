/*
 * Covers the hotspot setup. ConnectDeviceHelpActivity gates its next button on a checkbox, asks
 * for fine location with request code 17, and checks that the phone is on the printer's hotspot
 * before opening DeviceWifiConnectActivity. That screen lists networks and takes a choice, with a
 * password for secured ones. Once a setting is accepted, it polls every 10 s, up to 12 times,
 * until the printer is online, then opens DeviceConfigSuccessActivity. HttpRequestBase.client and
 * ServerConfig.baseUrl are static fields swapped per test and restored in finally blocks. RxJava
 * schedulers are replaced by a TestScheduler so that virtual time drives the polling.
 */
package com.valvotra.app.printerplugin.ui.activity;

import static com.valvotra.app.printerplugin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.app.printerplugin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.printer.ServerConfig;
import app.printer.api.HttpRequestBase;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;

/**
 * From the connect-help screen over the printer's hotspot to the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

    /**
     * Passed as key_device_sn. The screens treat the hotspot name that deviceWifi joins as this
     * printer's hotspot.
     */
    private static final String SN = "AB_40000004";

    @After
    public void resetRx() {
        // RxJavaPlugins handlers are static, so without this reset the TestScheduler from
        // startPolling would keep driving Rx work in later tests.
        RxJavaPlugins.reset();
    }

    /** Clicks after the 500 ms that ThrottledClickListener lets pass. */
    private static void click(Activity activity, int id) {
        // Because of this wait, two calls to click are always at least 500 ms of looper time
        // apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.findViewById(id).performClick();
    }

    private static Intent started(Activity activity, Class<?> type) {
        // Consumes the next started intent and fails unless it targets the given type. Callers
        // read extras from the returned intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static TextView dialogView(int id) {
        // Idling first lets a dialog posted by the last action exist. Only the latest dialog is
        // searched, so the id must be in it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void joinWifi(String ssid) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        // The connection info reports the given SSID, which the screens compare with the printer's
        // hotspot. The scan results add one open network (GUEST, -60) and one WPA2 network
        // (OFFICE, -50).
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        ScanResult guest = new ScanResult();
        guest.SSID = "GUEST";
        guest.capabilities = "[ESS]";
        guest.level = -60;
        ScanResult office = new ScanResult();
        office.SSID = "OFFICE";
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        office.level = -50;
        shadowOf(wifi).setScanResults(Arrays.asList(guest, office));
    }

    private static ActivityController<DeviceWifiConnectActivity> deviceWifi(Intent intent) {
        // The phone is put on the hotspot before setup, so the screen's own hotspot check sees it
        // connected.
        joinWifi("DELI_AB_000004");
        return Robolectric.buildActivity(DeviceWifiConnectActivity.class, intent).setup();
    }

    private static DeviceWifiConnectActivity openDeviceWifi() {
        return deviceWifi(new Intent().putExtra("key_device_sn", SN)).get();
    }

    private static RecyclerView.ViewHolder row(DeviceWifiConnectActivity activity, int position) {
        // Rows exist only after the list container becomes visible, which happens once the
        // background load has answered.
        waitFor(() -> activity.wifiListContainer.getVisibility() == View.VISIBLE);
        RecyclerView list = activity.wifiListView;
        // Measuring and laying out the list binds its rows, so findViewHolderForAdapterPosition
        // can return a holder for a visible position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void connectHelpEnablesNextOpensLinksAndChecksHotspot() {
        ConnectDeviceHelpActivity activity = Robolectric.buildActivity(ConnectDeviceHelpActivity.class,
                new Intent().putExtra("key_device_sn", SN)).setup().get();
        View next = activity.findViewById(R.id.config_network_next_tv);
        CheckBox box = activity.findViewById(R.id.config_network_next_cb);
        // The next button stays disabled until the checkbox is ticked.
        assertFalse(next.isEnabled());
        box.performClick();
        assertTrue(next.isEnabled());
        // Tapping the hint toggles the checkbox and the button together: the first tap clears
        // both, and the second sets both again.
        click(activity, R.id.config_network_next_hint);
        assertFalse(box.isChecked() || next.isEnabled());
        click(activity, R.id.config_network_next_hint);
        assertTrue(box.isChecked() && next.isEnabled());

        click(activity, R.id.go_setting);
        // go_setting must open the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        int[] links = {R.id.check_printer_type1, R.id.check_printer_type2, R.id.check_printer_type3};
        for (int i = 0; i < links.length; i++) {
            click(activity, links[i]);
            // The three links pass step1, step2 and step3 as key_printer_type to
            // PrinterTypeWebView.
            assertEquals("step" + (i + 1), started(activity, PrinterTypeWebView.class).getStringExtra("key_printer_type"));
        }

        click(activity, R.id.config_network_next_tv);
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Clears the settings intents started above, so the reads after the callback see only what
        // it starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        joinWifi("HOME");
        // An empty array of permission names is passed. The outcome then rests on the granted
        // results and the joined network, here HOME instead of the hotspot.
        activity.onRequestPermissionsResult(17, new String[0], granted);
        assertEquals(activity.getString(R.string.device_hotspot_not_found),
                dialogView(R.id.permission_dialog_message).getText().toString());
        // The dialog's positive button sends the user to the Wi-Fi settings.
        dialogView(R.id.permission_dialog_positive).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        joinWifi("DELI_AB_000004");
        // Back on the hotspot, the same callback opens DeviceWifiConnectActivity and hands the
        // serial on.
        activity.onRequestPermissionsResult(17, new String[0], granted);
        assertEquals(SN, started(activity, DeviceWifiConnectActivity.class).getStringExtra("key_device_sn"));

        // Started without a serial, it knows no hotspot and offers the settings.
        ConnectDeviceHelpActivity noSerial = Robolectric.buildActivity(ConnectDeviceHelpActivity.class).setup().get();
        noSerial.findViewById(R.id.config_network_next_cb).performClick();
        // The location grant from above still holds and the phone is still on the hotspot, yet
        // without a serial the same not-found dialog appears.
        click(noSerial, R.id.config_network_next_tv);
        assertEquals(activity.getString(R.string.device_hotspot_not_found),
                dialogView(R.id.permission_dialog_message).getText().toString());
    }

    @Test
    public void printerTypePageLoadsTypeAndTime() {
        // Taken before the activity starts, so the time parameter in the URL must parse as a long
        // no smaller than this.
        long before = System.currentTimeMillis();
        PrinterTypeWebView activity = Robolectric.buildActivity(PrinterTypeWebView.class,
                new Intent().putExtra("key_printer_type", "step2")).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        String prefix = ServerConfig.PRINTER_TYPE_URL + "?type=step2&time=";
        assertTrue(url, url.startsWith(prefix));
        assertTrue(Long.parseLong(url.substring(prefix.length())) >= before);
    }

    @Test
    public void deviceWifiListShowsOrEmptiesAndReconnects() {
        OkHttpClient client = HttpRequestBase.client;
        // Every request fails with an IOException, so the list load fails and the empty state
        // shows. The original client goes back in finally, so later requests use it again.
        HttpRequestBase.client = client.newBuilder().addInterceptor(chain -> {
            throw new IOException("printer unreachable");
        }).build();
        DeviceWifiConnectActivity activity;
        try {
            activity = openDeviceWifi();
            waitFor(() -> activity.emptyContainer.getVisibility() == View.VISIBLE);
        } finally {
            HttpRequestBase.client = client;
        }
        // Loading and empty states are exclusive: with the empty state shown, the spinner is gone.
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        click(activity, R.id.device_wifi_tv_reconnect);
        // Reconnect shows loading again and reloads, this time with the restored client.
        assertEquals(View.VISIBLE, activity.loadingContainer.getVisibility());

        // Expected rows in order are OFFICE, GUEST and LAB. The lock icon shows for secured
        // networks and is hidden for the open GUEST, and each row has its own signal-strength
        // icon.
        String[] ssids = {"OFFICE", "GUEST", "LAB"};
        int[] lock = {View.VISIBLE, View.GONE, View.VISIBLE};
        int[] signal = {R.mipmap.ic_wifi_signal_4, R.mipmap.ic_wifi_signal_2, R.mipmap.ic_wifi_signal_1};
        for (int i = 0; i < ssids.length; i++) {
            View item = row(activity, i).itemView;
            assertEquals(ssids[i], ((TextView) item.findViewById(R.id.device_wifi_name)).getText().toString());
            assertEquals(lock[i], item.findViewById(R.id.device_wifi_anthenc).getVisibility());
            ImageView icon = item.findViewById(R.id.device_wifi_signal);
            // getCreatedFromResId tells which mipmap the row's drawable was loaded from.
            assertEquals(signal[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(3, activity.wifiListView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.emptyContainer.getVisibility());
        click(activity, R.id.device_wifi_tv_read_help);
        // The read-help link closes the screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * A virtual clock: nothing scheduled on it runs until triggerActions or advanceTimeBy, which
     * gives exact control over the 10 s polling. JUnit builds a new test object per test, so each
     * test gets a fresh clock at zero.
     */
    private final TestScheduler scheduler = new TestScheduler();

    /** Taps the open network GUEST; the accepted setting starts the polling on the test scheduler. */
    private ActivityController<DeviceWifiConnectActivity> startPolling() {
        // The handlers are installed before the activity is built, so every computation and io
        // scheduler the polling obtains is the test scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(s -> scheduler);
        ActivityController<DeviceWifiConnectActivity> controller = deviceWifi(new Intent().putExtra("key_device_sn", SN));
        // Row 1 is GUEST, the open network, so the tap needs no password dialog.
        row(controller.get(), 1).itemView.performClick();
        // A single disposable held by the activity marks that the polling subscription has
        // started.
        waitFor(() -> controller.get().disposables.size() == 1);
        return controller;
    }

    /** Counts the requests from now on; answers the client to put back. */
    private static OkHttpClient countRequests(AtomicInteger polls) {
        OkHttpClient client = HttpRequestBase.client;
        // newBuilder keeps the client's settings and adds the listener. OkHttp calls callStart
        // once per call, so the counter sees every poll made from now on.
        HttpRequestBase.client = client.newBuilder().eventListener(new EventListener() {
            @Override
            public void callStart(Call call) {
                polls.incrementAndGet();
            }
        }).build();
        return client;
    }

    @Test
    public void openNetworkPollsEvery10sUntilOnline() {
        DeviceWifiConnectActivity activity = startPolling().get();

        AtomicInteger polls = new AtomicInteger();
        OkHttpClient client = countRequests(polls);
        String cloud = ServerConfig.baseUrl;
        // With the base URL at local port 1, polls fail there, so the first poll does not report
        // the printer online.
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        try {
            // triggerActions runs what is due at virtual time zero, which is the first poll.
            scheduler.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, polls.get());
            // At 9 s the second poll is not yet due, so the count stays at 1.
            scheduler.advanceTimeBy(9, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, polls.get());
            // The real address goes back before the 10 s mark, so the second poll can see the
            // printer online and finish the activity.
            ServerConfig.baseUrl = cloud;
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            waitFor(activity::isFinishing);
            assertEquals(2, polls.get());
        } finally {
            ServerConfig.baseUrl = cloud;
            HttpRequestBase.client = client;
        }
        // Success shows this toast and opens DeviceConfigSuccessActivity.
        assertEquals("配置网络成功", ShadowToast.getTextOfLatestToast());
        started(activity, DeviceConfigSuccessActivity.class);
    }

    @Test
    public void pollingGivesUpAfter12Tries() {
        DeviceWifiConnectActivity activity = startPolling().get();
        String cloud = ServerConfig.baseUrl;
        ServerConfig.baseUrl = "http://127.0.0.1:1";
        try {
            // The 12th try goes at 110 s; only then does it give up.
            scheduler.advanceTimeBy(109, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            // A null lookup means the latest dialog is not yet the failure dialog.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_message));
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            // The last try fails off the main thread, so the test waits for the failure dialog to
            // appear.
            waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_message) != null);
        } finally {
            ServerConfig.baseUrl = cloud;
        }
        assertEquals("配网失败，请重试", dialogView(R.id.permission_dialog_message).getText().toString());
        // Giving up leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingTheScreenStopsThePolling() {
        // Destroying the activity must dispose the polling. Requests are counted only after that,
        // and 120 s of virtual time covers every remaining try.
        startPolling().pause().stop().destroy();
        AtomicInteger polls = new AtomicInteger();
        OkHttpClient client = countRequests(polls);
        try {
            scheduler.advanceTimeBy(120, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HttpRequestBase.client = client;
        }
        assertEquals(0, polls.get());
    }

    @Test
    public void securedNetworkWrongPasswordFailsAndLeftHotspotCloses() {
        DeviceWifiConnectActivity activity = openDeviceWifi();
        // Row 0 is OFFICE, the secured network, so a password dialog titled with its SSID opens.
        row(activity, 0).itemView.performClick();
        assertEquals("OFFICE", dialogView(R.id.input_dialog_title).getText().toString());
        ((EditText) dialogView(R.id.input_dialog_edit)).setText("wrong-key");
        dialogView(R.id.input_dialog_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_message) != null);
        // The wrong key is rejected, and the failure dialog appears once the background reply
        // arrives.
        assertEquals("配网失败，请重试", dialogView(R.id.permission_dialog_message).getText().toString());

        joinWifi("HOME");
        row(activity, 0).itemView.performClick();
        // After joining HOME, any row tap shows the disconnected dialog instead of trying a
        // setting.
        assertTrue(dialogView(R.id.permission_dialog_message).getText().toString().startsWith("已断开与设备的连接"));
        // The dialog's negative button closes the screen.
        dialogView(R.id.permission_dialog_negative).performClick();
        assertTrue(activity.isFinishing());

        // Started without a serial, it cannot be on the printer's hotspot.
        DeviceWifiConnectActivity noSerial = deviceWifi(new Intent()).get();
        row(noSerial, 0).itemView.performClick();
        assertTrue(dialogView(R.id.permission_dialog_message).getText().toString().startsWith("已断开与设备的连接"));
    }

    @Test
    public void successScreenSendsMiniProgramRequestToWeChatSdk() {
        // Started without extras. The tap goes to the WeChat SDK, whose request fails in the test
        // and is seen only in the log under the SDK's tag.
        Activity activity = Robolectric.buildActivity(DeviceConfigSuccessActivity.class).setup().get();
        click(activity, R.id.go_back_mini_pro);
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.contains("sendReq failed")));
    }
}
