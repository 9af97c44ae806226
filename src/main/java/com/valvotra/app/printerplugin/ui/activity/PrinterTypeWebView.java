/*
 * Shows a web page describing one printer model inside a WebView. The model type comes from the
 * launch intent. The page address is built from the server's model page URL, the URL-encoded type
 * and the current time. The WebView is set up with JavaScript, DOM storage, an app cache and wide
 * viewport layout before the page loads. Remote content debugging is on only when the app is built
 * debuggable.
 */
package com.valvotra.app.printerplugin.ui.activity;

import app.printer.ServerConfig;
import app.printer.util.FinishActivityClickListener;
import app.permission.dialog.StatusBarUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.R;

/**
 * Description: 打印机型号查看
 */
public class PrinterTypeWebView extends AppCompatActivity {

    public String printerType;
    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // 设置状态栏透明。
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏字体为深色
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_type);

        // May be null if the caller passed none; it then goes into the query through Uri.encode.
        printerType = getIntent().getStringExtra("key_printer_type");

        setupToolbar("查看机型", true);

        initWebView();
    }

    /**
     * Method:
     * <p>
     * Description:跳转至该页面 activity.
     *
     * @param activity   activity.
     * @param printerType   printerType;
     */
    public static void launch(Activity activity, String printerType) {
        Intent intent = new Intent();
        intent.setClass(activity, PrinterTypeWebView.class);
        intent.putExtra("key_printer_type", printerType);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.wb_printer_type);
        // Enables Chrome remote debugging of the page only when the application carries the
        // debuggable flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSetting = webView.getSettings();
        // The model page needs scripting and DOM storage; the lint warning for enabling JavaScript
        // is suppressed on this method.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        webSetting.supportMultipleWindows();
        webSetting.setAllowContentAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        webSetting.setLoadsImagesAutomatically(true);

        // Compatibility mode lets an HTTPS page load some plain-HTTP subresources, such as images,
        // by the WebView's own rules.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // For type "A 1" the query becomes "type=A%201&time=" followed by the current
        // milliseconds, so each opening requests a distinct URL.
        String url = ServerConfig.PRINTER_TYPE_URL + "?type=" + Uri.encode(printerType) + "&time=" + System.currentTimeMillis();

        webView.loadUrl(url);
    }

    public void setupToolbar(String title, boolean backEnable) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.single_title_toolbar);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        if (backEnable) {
            toolbar.setNavigationIcon(R.drawable.ic_back_black);
            // The back icon finishes the activity instead of navigating inside the WebView's
            // history.
            toolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        } else {
            toolbar.setNavigationIcon(null);
        }
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title_tv);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
    }
}
