/*
 * Walks the user through giving a printer the credentials of a Wi-Fi network while the phone is
 * joined to the printer's own hotspot. On creation it asks the presenter for the networks the
 * device can see, at an address read from the "printer.device.ip" system property. The list
 * callbacks switch between the loading, list and empty views. Tapping a network checks that the
 * phone is still on the device hotspot, asks for a password unless the network is open, and sends
 * the credentials. An accepted reply starts polling the printer info every 10 seconds, up to 12
 * times; an online report ends the flow successfully, and running out of polls shows a failure
 * dialog.
 */
package com.valvotra.app.printerplugin.ui.activity;

import app.core.kit.feedback.view.dialog.InputDialog;
import app.feedback.dialog.PermissionDialog;
import app.feedback.progress.ProgressUtil;
import app.permission.dialog.StatusBarUtil;
import app.printer.listener.PrinterActionListener;
import app.printer.presenter.PrinterWifiPresenter;
import app.printer.util.FinishActivityClickListener;
import app.printer.util.ThrottledClickListener;
import app.printer.util.ToastUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;
import com.valvotra.app.printerplugin.model.PrinterWifiConfig;
import com.valvotra.app.printerplugin.model.WifiBean;
import com.valvotra.app.printerplugin.model.WifiListResult;
import com.valvotra.app.printerplugin.ui.adapter.DeviceWifiListAdapter;
import com.valvotra.app.printerplugin.wifi.WifiSearchUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Description:配网
 */
public class DeviceWifiConnectActivity extends AppCompatActivity implements PrinterActionListener, DeviceWifiListAdapter.OnItemClickListener {
    // 设备AP模式 设备IP地址 (setting printer.device.ip; runs and tests point it at the stand-in)
    public static final String DEVICE_AP_IP = System.getProperty("printer.device.ip", "10.192.168.1");


    /**
     * Serial read from the launch intent. It keys the info polling and supplies the hotspot name
     * checked in connectWifi; when it is empty, onWifiConfig treats the attempt as failed.
     */
    public String deviceSn;
    public RecyclerView wifiListView;    // wifi 列表
    /**
     * Replaced by the deduplicated list on each list result. Positions passed to onItemClick index
     * into this list, so it must stay the same list the current adapter was built from.
     */
    public List<WifiListResult.WifiInfo> wifiList = new ArrayList<>();

    public WifiSearchUtils wifiUtils;
    public ConstraintLayout loadingContainer; // 加载中View

    public LinearLayout wifiListContainer;  // 列表容器
    public RelativeLayout emptyContainer;  // 空列表View

    public LottieAnimationView loadingAnimation; // wifi正在连接中动画。

    /**
     * Created in onCreate with this activity as listener, so list, config and info replies all
     * come back through the callbacks below.
     */
    public PrinterWifiPresenter wifiPresenter;

    // Rx事件监听
    public CompositeDisposable disposables = new CompositeDisposable();

    // 点击事件监听
    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View view) {
            // Reconnect shows the loading view again before refetching, and the list callbacks
            // hide it. Read help only closes this page.
            int id = view.getId();
            if (id == R.id.device_wifi_tv_reconnect) { // 重连
                // 拉取AP模式 wifi列表
                loadingContainer.setVisibility(View.VISIBLE);
                wifiPresenter.fetchWifiList(DEVICE_AP_IP);
            } else if (id == R.id.device_wifi_tv_read_help) { // 阅读帮助
                finish();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置状态栏透明。
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏字体为深色
        StatusBarUtil.setLightStatusBar(this);
        // Status bar styling is applied before super.onCreate and before the layout is set.
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));

        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupToolbar and initViews, because both look views
        // up in it.
        setContentView(R.layout.activity_device_wifi_connect);

        deviceSn = getIntent().getStringExtra("key_device_sn");
        wifiUtils = new WifiSearchUtils();
        wifiPresenter = new PrinterWifiPresenter(this);

        setupToolbar("配置网络", true);

        initViews();
        // Runs last because the list callbacks change the containers that initViews looks up.
        connectDevice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes any running poll, so no further info requests or failure dialog are triggered
        // after destroy.
        disposables.clear();
    }

    /**
     * Method:
     * <p>
     * Description:跳转至该页面 activity.
     *
     * @param activity   activity.
     * @param deviceSn   device_sn;
     */
    public static void launch(Activity activity, String deviceSn) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceWifiConnectActivity.class);
        // The extra key must match the one onCreate reads.
        intent.putExtra("key_device_sn", deviceSn);
        activity.startActivity(intent);
    }

    private void initViews() {
        loadingContainer = (ConstraintLayout) findViewById(R.id.device_loading_container);
        wifiListContainer = (LinearLayout) findViewById(R.id.device_wifi_list_container);
        emptyContainer = (RelativeLayout) findViewById(R.id.device_wifi_empty_container);

        // wifi 列表
        wifiListView = (RecyclerView) findViewById(R.id.device_wifi_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        wifiListView.setLayoutManager(linearLayoutManager);

        loadingAnimation = (LottieAnimationView) findViewById(R.id.device_connect_loading);

        findViewById(R.id.device_wifi_tv_read_help).setOnClickListener(clickListener);
        findViewById(R.id.device_wifi_tv_reconnect).setOnClickListener(clickListener);

        // The animation JSON and its images come from the app's assets under "images"; loop(true)
        // keeps it repeating once started.
        loadingAnimation.setImageAssetsFolder("images");
        loadingAnimation.setAnimation("images/device_connect_loading.json");
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
    }


    public void connectDevice() {

        // 拉取AP模式 wifi列表
        wifiPresenter.fetchWifiList(DEVICE_AP_IP);
    }

    @Override
    public void onWifiListError(String message) {
        // Error and failure are handled the same way: loading and list are hidden and the empty
        // view with the reconnect action is shown.
        Log.e("Quill", "wifi connect error with message :" + message);
        loadingContainer.setVisibility(View.GONE);
        wifiListContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWifiListFailed(String message) {
        Log.e("Quill", "wifi connect fail with message :" + message);
        loadingContainer.setVisibility(View.GONE);
        wifiListContainer.setVisibility(View.GONE);
        emptyContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Depends on setContentView having run. With backEnable the back icon finishes this activity;
     * otherwise the icon is removed.
     */
    public void setupToolbar(String title, boolean backEnable) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.single_title_toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        if (backEnable) {
            toolbar.setNavigationIcon(R.drawable.ic_back_black);
            toolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        } else {
            toolbar.setNavigationIcon(null);
        }
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
    }

    @Override
    public void onWifiList(WifiListResult listResult) {

        // The loading view is hidden on every reply, null or not.
        loadingContainer.setVisibility(View.GONE);

        if (listResult == null) {
            emptyContainer.setVisibility(View.VISIBLE);
            wifiListContainer.setVisibility(View.GONE);
        } else {
            emptyContainer.setVisibility(View.GONE);
            wifiListContainer.setVisibility(View.VISIBLE);

            // Drops entries with empty SSIDs and later repeats, e.g. [A, "", B, A] becomes [A, B].
            wifiList = removeDuplicateSsids(listResult.getData());

            // A new adapter is built on each result, with this activity receiving item clicks.
            DeviceWifiListAdapter wifiListAdapter = new DeviceWifiListAdapter(this, wifiList, this);
            wifiListView.setAdapter(wifiListAdapter);
        }
    }

    @Override
    public void onWifiConfigError(String message) {
        // The same guard wraps both steps: the progress dialog is turned off and the failure
        // dialog is shown only while the activity is alive, so no dialog is attached to one that
        // is going away.
        if (!this.isFinishing() && !this.isDestroyed()) {
            ProgressUtil.INSTANCE.toggleLoginProgress(this, getSupportFragmentManager(), false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }

        if (!this.isFinishing() && !this.isDestroyed()) {
            // Pressing the dialog's button finishes the page, so any config failure ends the flow
            // here.
            PermissionDialog.Companion.create(this, "配网失败，请重试", "","确定", false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onWifiConfig(PrinterWifiConfig wifiConfig) {
        // Fails at once when there is no serial or the reply code parses to anything but 0; no
        // polling starts.
        if (TextUtils.isEmpty(deviceSn) || Integer.valueOf(wifiConfig.getCode()) != 0) {
            onWifiConfigError("");
            return;
        }

        // 每10秒轮询一次设备是否已联网，共12次，仍未上线则配网失败
        disposables.add(Observable.interval(0L, 10L, TimeUnit.SECONDS)
                .take(12L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Long>() {
                    // The interval starts with no delay, so ticks fire at 0, 10, … 110 seconds,
                    // twelve in all.
                    @Override
                    public void onNext(Long tick) {
                        // Each tick only sends a request. The reply arrives in onInfo or
                        // onInfoError, and only an online report stops the ticking.
                        wifiPresenter.fetchInfo(deviceSn);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // An error in the interval only hides the progress dialog; no failure
                        // dialog is shown on this path.
                        if (!DeviceWifiConnectActivity.this.isFinishing() && !DeviceWifiConnectActivity.this.isDestroyed()) {
                            ProgressUtil.INSTANCE.toggleLoginProgress(DeviceWifiConnectActivity.this, getSupportFragmentManager(), false, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                        // take(12) completes right after the 12th tick at 110 seconds, so the
                        // failure dialog appears as soon as that last request is sent, without
                        // waiting for its reply.
                        onWifiConfigError("");
                    }
                }));
    }


    @Override
    public void onInfoError(String message) {
        // Info errors are only logged; the poll keeps running, so one failed request does not end
        // the attempt.
        Log.e("Quill", message);
    }

    @Override
    public void onInfo(PrinterInfoResult printerInfo) {

        // A reply without data is ignored, and the next tick tries again.
        if (printerInfo == null || printerInfo.getData() == null) {
            return;
        }
        if (printerInfo.getData().isOnline()) {
            if (disposables != null) {
                // Clearing disposes the interval, so onComplete never runs and no failure dialog
                // follows the success.
                disposables.clear();
            }

            if (!this.isFinishing() && !this.isDestroyed()) {
                ProgressUtil.INSTANCE.toggleLoginProgress(this, getSupportFragmentManager(), false, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            // The success toast and page are shown and this page is finished, so back does not
            // return to the configuration step.
            ToastUtils.showShortToast("配置网络成功");
            DeviceConfigSuccessActivity.start(DeviceWifiConnectActivity.this);
            finish();

        }
    }

    /**
     * Method: WIFI 列表去重
     * <p>
     * Description:
     *
     * @param wifiList wifiList.
     * @return noDuplicateList.
     */
    public static List<WifiListResult.WifiInfo> removeDuplicateSsids(List<WifiListResult.WifiInfo> wifiList) {
        // Builds a new list and leaves the input untouched. The first occurrence of each SSID is
        // kept in its original order. Each check scans the output, so the cost grows with the
        // square of the list size.
        List<WifiListResult.WifiInfo> noDuplicateList = new ArrayList<>();

        for (WifiListResult.WifiInfo wifiInfo : wifiList) {
            if (TextUtils.isEmpty(wifiInfo.getSsid())) {
                continue;
            }

            if (!containsSsid(noDuplicateList, wifiInfo.getSsid())) {
                noDuplicateList.add(wifiInfo);
            }
        }

        return noDuplicateList;
    }

    /**
     * Uses an exact, case-sensitive equals. Entries with empty SSIDs never match, and an empty
     * list returns false.
     */
    public static boolean containsSsid(List<WifiListResult.WifiInfo> wifiList, String targetSsid) {
        for (WifiListResult.WifiInfo wifiInfo : wifiList) {
            if (TextUtils.isEmpty(wifiInfo.getSsid())) {
                continue;
            }
            if (wifiInfo.getSsid().equals(targetSsid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        connectWifi(position);
    }

    private void connectWifi(final int position) {
        String deviceAP;
        // Builds the expected hotspot name from a fixed prefix. With "PRN_12345678", the part
        // before the first underscore is "PRN" and the last six characters are "345678", giving
        // prefix + "PRN_345678". A serial of six or fewer characters, such as "AB_12", gives
        // prefix + "AB". An empty serial gives the prefix alone.
        if (!TextUtils.isEmpty(deviceSn) && deviceSn.length() > 6) {
            String sn = deviceSn.split("_")[0];
            deviceAP = "DELI_" + sn + "_" + deviceSn.substring(deviceSn.length() - 6);
        } else {
            String sn = TextUtils.isEmpty(deviceSn) ? "" : deviceSn.split("_")[0];
            deviceAP = "DELI_" + sn;
        }

        // If Wi-Fi is off or the phone is not on that hotspot, a dialog that finishes the page is
        // shown and nothing is sent.
        if (!wifiUtils.isWifiEnabled(this) || !wifiUtils.isCurrentWifi(this, deviceAP)) {
            PermissionDialog.Companion.create(this, "已断开与设备的连接，请重新连接设备热点", "","确定", true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show(getSupportFragmentManager(), "");
            return;
        }

        // A position outside the current list does nothing.
        if (wifiList != null && wifiList.size() > position) {
            // Only the literal "none" counts as an open network; any other value asks for a
            // password.
            if (wifiList.get(position).getAnthenc().equals("none")) {
                // The name and capabilities sent to the device come from the phone's own scan. If
                // the phone cannot find the open network, the tap silently does nothing.
                WifiBean wifiBean = wifiUtils.findWifiBean(this, wifiList.get(position).getSsid());
                if (wifiBean != null) {

                    // Posting queues the progress dialog on the main thread's message queue, so it
                    // shows after this click handling returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.INSTANCE.toggleMessageProgress(DeviceWifiConnectActivity.this, getSupportFragmentManager(), "正在配置网络请稍后...", true, null);
                        }
                    });
                    // Open networks are sent with an empty password.
                    wifiPresenter.connectWifi(DEVICE_AP_IP, wifiBean.getWifiName(), wifiBean.getCapabilities(), "");
                }
            } else {
                InputDialog.Companion.create(this, wifiList.get(position).getSsid(), "wifi 密码", "确定", "取消", true, new InputDialog.InputListener() {
                    @Override
                    public void onConfirm(@Nullable String input) {
                        // The lookup runs when the user confirms, not at tap time. A network that
                        // has dropped out of the phone's scan in the meantime gives the
                        // "disconnected" toast instead.
                        WifiBean wifiBean = wifiUtils.findWifiBean(DeviceWifiConnectActivity.this, wifiList.get(position).getSsid());
                        if (wifiBean != null) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressUtil.INSTANCE.toggleMessageProgress(DeviceWifiConnectActivity.this, getSupportFragmentManager(), "正在配置网络请稍后...", true, null);
                                }
                            });
                            // The typed input is passed through unchanged; the annotation allows
                            // it to be null.
                            wifiPresenter.connectWifi(DEVICE_AP_IP, wifiBean.getWifiName(), wifiBean.getCapabilities(), input);
                        } else {
                            // 已断开连接
                            ToastUtils.showShortToast("已断开连接");
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show(getSupportFragmentManager(), "");
            }
        }
    }
}
