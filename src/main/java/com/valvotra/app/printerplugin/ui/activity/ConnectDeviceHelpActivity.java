/*
 * Guides the user to join the device's Wi-Fi hotspot before network setup. start passes a device
 * serial, which onCreate stores in deviceSn. A checkbox the user must tick enables the next
 * button, and pressing that button runs connectDeviceWifi. That method needs the check for request
 * 17 to pass, derives the expected hotspot SSID from the serial, and either opens
 * DeviceWifiConnectActivity or shows a dialog pointing to the system Wi-Fi settings. Other links
 * open the Wi-Fi settings or PrinterTypeWebView with a step name.
 */
package com.valvotra.app.printerplugin.ui.activity;

import app.feedback.dialog.PermissionDialog;
import support.kit.core.common.utils.PermissionChecker;
import app.permission.dialog.StatusBarUtil;
import app.printer.util.FinishActivityClickListener;
import app.printer.util.ThrottledClickListener;
import app.printer.util.ToastUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.wifi.WifiSearchUtils;

/**
 * 连接设备帮助页面
 */
public class ConnectDeviceHelpActivity extends AppCompatActivity {

    public CheckBox nextCheckBox;
    public TextView nextTextView;
    public WifiSearchUtils wifiSearchUtils;
    public String deviceSn;
    /**
     * Dispatches clicks by view id for the next button, the hint text, the settings link and the
     * three printer-type links; each printer-type link passes its own step name to
     * PrinterTypeWebView.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.config_network_next_tv) {
                startWifiConnect(ConnectDeviceHelpActivity.this);
            } else if (id == R.id.config_network_next_hint) {
                // Tapping the hint flips the box in code, and setChecked fires no click listener
                // on the box, so the next button's enabled state is mirrored here as well.
                nextCheckBox.setChecked(!nextCheckBox.isChecked());
                if (nextCheckBox.isChecked()) {
                    nextTextView.setEnabled(true);
                } else {
                    nextTextView.setEnabled(false);
                }
            } else if (id == R.id.go_setting) {
                // If no app handles the Wi-Fi settings action, the ActivityNotFoundException is
                // only printed and the screen stays where it is.
                try {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.check_printer_type1) {
                PrinterTypeWebView.launch(ConnectDeviceHelpActivity.this, "step1");
            } else if (id == R.id.check_printer_type2) {
                PrinterTypeWebView.launch(ConnectDeviceHelpActivity.this, "step2");
            } else if (id == R.id.check_printer_type3) {
                PrinterTypeWebView.launch(ConnectDeviceHelpActivity.this, "step3");
            }
        }
    };

    public static void startWifiConnect(ConnectDeviceHelpActivity activity) {
        activity.connectDeviceWifi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_device_help);
        // This is null when the extra is missing; connectDeviceWifi copes with that through
        // TextUtils.isEmpty.
        deviceSn = getIntent().getStringExtra("key_device_sn");
        wifiSearchUtils = new WifiSearchUtils();
        setupToolbar("连接设备", true);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e("DebugTag", "grantResults:" + grantResults + " requestCode:" + requestCode);
        // An empty result array, which the platform delivers when a permission request is
        // interrupted, is dropped before the request code is looked at.
        if (grantResults.length == 0) return;
        // 17: request code used when asking for the location permission to read the wifi list
        if (requestCode == 17) {
            // On a grant the same flow runs again, and the permission check inside
            // connectDeviceWifi now passes; a denial only shows a toast. Other request codes are
            // ignored.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectDeviceWifi();
            } else {
                ToastUtils.showShortToast("获取wifi列表需要打开定位权限");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the checkbox from the button's enabled state, so the two agree when the screen
        // comes back to the front.
        if (nextTextView.isEnabled()) {
            nextCheckBox.setChecked(true);
        } else {
            nextCheckBox.setChecked(false);
        }
    }

    public static void start(Activity context, String deviceSn) {
        Intent intent = new Intent();
        intent.setClass(context, ConnectDeviceHelpActivity.class);
        intent.putExtra("key_device_sn", deviceSn);
        context.startActivity(intent);
    }

    private void connectDeviceWifi() {
        // Nothing happens unless the check for request 17 passes; after a grant, the call comes
        // back in through onRequestPermissionsResult.
        if (PermissionChecker.checkPermission(this, 17)) {
            String wifiSsid;
            // Serials of six characters or fewer, or no serial, give the prefix plus the part
            // before the first underscore: AB_12 gives the prefix plus AB, and an empty serial
            // gives the prefix alone. Longer serials add an underscore and the last six
            // characters, so ABC_1234567890 gives the prefix plus ABC_567890.
            if (TextUtils.isEmpty(deviceSn) || deviceSn.length() <= 6) {
                wifiSsid = "DELI_" + (TextUtils.isEmpty(deviceSn) ? "" : deviceSn.split("_")[0]);
            } else {
                wifiSsid = "DELI_" + deviceSn.split("_")[0] + "_" + deviceSn.substring(deviceSn.length() - 6);
            }
            // The device counts as reachable only when Wi-Fi is on and the phone is joined to the
            // derived SSID. Otherwise a dialog offers the Wi-Fi settings, and its cancel does
            // nothing.
            if (!wifiSearchUtils.isWifiEnabled(this) || !wifiSearchUtils.isCurrentWifi(this, wifiSsid)) {
                PermissionDialog.Companion.newInstance(this, "",
                        getString(R.string.device_hotspot_not_found),
                        "去连接",
                        "查看帮助说明",
                        false, new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).show(getSupportFragmentManager(), "");
            } else {
                DeviceWifiConnectActivity.launch(this, deviceSn);
            }
        }
    }

    public void initViews() {
        // The checkbox toggles itself before its click listener runs, so the listener reads the
        // new state. The listener also reads nextTextView, which is assigned at the end of this
        // method, before any click can arrive.
        nextCheckBox = findViewById(R.id.config_network_next_cb);
        nextCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextCheckBox.isChecked()) {
                    nextTextView.setEnabled(true);
                } else {
                    nextTextView.setEnabled(false);
                }
            }
        });
        findViewById(R.id.go_setting).setOnClickListener(clickListener);
        findViewById(R.id.config_network_next_hint).setOnClickListener(clickListener);
        findViewById(R.id.check_printer_type1).setOnClickListener(clickListener);
        findViewById(R.id.check_printer_type2).setOnClickListener(clickListener);
        findViewById(R.id.check_printer_type3).setOnClickListener(clickListener);

        nextTextView = findViewById(R.id.config_network_next_tv);
        nextTextView.setOnClickListener(clickListener);
    }

    public void setupToolbar(String title, boolean backEnable) {
        Toolbar toolbar = findViewById(R.id.single_title_toolbar);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        if (backEnable){
            toolbar.setNavigationIcon(R.drawable.ic_back_black);
            toolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        } else {
            toolbar.setNavigationIcon(null);
        }
        TextView titleTv = toolbar.findViewById(R.id.toolbar_title_tv);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setText(title);
    }
}
