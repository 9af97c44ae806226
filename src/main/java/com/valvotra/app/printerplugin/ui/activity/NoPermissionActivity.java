/*
 * Shows a "no permission" configuration page with the picture of the printer whose serial it was
 * launched with. onCreate reads the serial, creates an info presenter with this activity as
 * listener, looks up the image view and then requests the printer info. The reply loads the
 * product icon into the image, and errors are only logged.
 */
package com.valvotra.app.printerplugin.ui.activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.printer.listener.PrinterInfoListener;
import app.printer.presenter.PrinterInfoPresenter;
import app.printer.util.FinishActivityClickListener;
import app.permission.dialog.StatusBarUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.model.PrinterInfoResult;

/**
 * Description:没有权限 页面
 */
public class NoPermissionActivity extends AppCompatActivity implements PrinterInfoListener {

    /**
     * Log tag for info errors.
     */
    public static final String TAG = "NoPermissionActivity";

    public PrinterInfoPresenter presenter; // 打印机信息interactor
    public ImageView productImage; // 打印机图标
    public String deviceSn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置状态栏透明。
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏字体为深色
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_permission);
        // Must use the same extra key that launch writes.
        deviceSn = getIntent().getStringExtra("key_device_sn");
        presenter = new PrinterInfoPresenter(this);
        productImage = findViewById(R.id.no_permission_img);

        setupToolbar("配置步骤", true);

        // Runs after productImage is looked up, because onInfo draws into it.
        loadPrinterInfo();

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
        intent.setClass(activity, NoPermissionActivity.class);
        intent.putExtra("key_device_sn", deviceSn);
        // Starts the page from the caller's activity, so the caller's page stays on the back
        // stack.
        activity.startActivity(intent);
    }

    private void loadPrinterInfo() {
        presenter.fetchInfo(deviceSn);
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
        // Errors leave the page without a picture; nothing is retried.
        Log.e(TAG, errorMessage);
    }

    @Override
    public void onInfo(PrinterInfoResult printerInfo) {
        // Without data the image keeps whatever the layout gives it.
        if (printerInfo == null || printerInfo.getData() == null) {
            return;
        }

        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // The disk cache keeps both the source and the resized image, and fitCenter scales the
        // icon to fit inside the view.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.fitCenter();
        // A copy at one-tenth size is shown first while the full icon loads.
        Glide.with(this).load(printerInfo.getData().getProduct_info().getIcon()).thumbnail(0.1f).apply(options).into(productImage);
    }
}
