/*
 * Reconnect page for a printer: it shows the printer's product picture and offers a button that
 * starts the network setup help flow again. onCreate reads the serial, creates an info presenter
 * with this activity as listener, wires the views and then requests the info. The reply loads the
 * icon with Glide, and errors are only logged. The serial passed in is handed on to the help page
 * when the button is pressed.
 */
package com.valvotra.app.printerplugin.ui.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.printer.listener.PrinterInfoListener;
import app.printer.presenter.PrinterInfoPresenter;
import app.printer.util.FinishActivityClickListener;
import app.printer.util.ThrottledClickListener;
import app.permission.dialog.StatusBarUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;

/**
 * Description:重连页
 */
public class ReconnectPrinterActivity extends AppCompatActivity implements PrinterInfoListener {
    public static final String TAG = "ReconnectPrinter";

    public PrinterInfoPresenter presenter;

    public ImageView reconnectImage;

    public String deviceSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置状态栏透明。
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏字体为深色
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconnect_printer);
        // Must use the same extra key that launch writes.
        deviceSn = getIntent().getStringExtra("key_device_sn");
        presenter = new PrinterInfoPresenter(this);

        setupToolbar("配置网络", true);

        initViews();
        // Runs after initViews, because onInfo draws into reconnectImage.
        requestPrinterInfo();
    }

    private void requestPrinterInfo() {
        presenter.fetchInfo(deviceSn);
    }

    private void initViews() {
        reconnectImage = findViewById(R.id.reconnect_img);
        // This listener is attached only to the reconnect text, so the id check below matches
        // every click it receives.
        findViewById(R.id.reconnect_tv).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                int id = view.getId();
                if (id == R.id.reconnect_tv) {// 配网
                    // Passes the same serial on, so the help flow configures this printer; this
                    // page stays open underneath.
                    ConnectDeviceHelpActivity.start(ReconnectPrinterActivity.this, deviceSn);
                }
            }
        });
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
        intent.setClass(activity, ReconnectPrinterActivity.class);
        intent.putExtra("key_device_sn", deviceSn);
        activity.startActivity(intent);
    }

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
    public void onError(String errorMessage) {
        // Errors leave the image as the layout defines it, and nothing is retried.
        Log.e(TAG, errorMessage);
    }

    @Override
    public void onInfo(PrinterInfoResult printerInfo) {
        // Without data the reply is ignored.
        if (printerInfo == null || printerInfo.getData() == null) {
            return;
        }

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // The disk cache keeps the source and resized image, and fitCenter keeps the whole icon
        // inside the view.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.fitCenter();
        // A copy at one-tenth size is shown first while the full icon loads.
        Glide.with(this).load(printerInfo.getData().getProduct_info().getIcon()).thumbnail(0.1f).apply(options).into(reconnectImage);
    }
}
