/*
 * Shows the final screen after the printer's network is configured. Its toolbar has no back icon,
 * and a button asks WeChat to open a mini program through the OpenSDK's IWXAPI, which is built
 * when the field is initialised. A back press simply finishes the screen.
 */
package com.valvotra.app.printerplugin.ui.activity;

import app.permission.dialog.StatusBarUtil;
import app.printer.util.FinishActivityClickListener;
import app.printer.util.ThrottledClickListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.PluginApp;
import com.valvotra.app.printerplugin.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class DeviceConfigSuccessActivity extends AppCompatActivity {
    /**
     * Created once per activity instance from the plugin application's context, before onCreate
     * runs, and reused by every button click.
     */
    public IWXAPI wxApi = WXAPIFactory.createWXAPI(PluginApp.getInstance(), "YOUR_WECHAT_APP_ID");

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, DeviceConfigSuccessActivity.class));
    }

    private void initMiniProgramButton() {
        TextView backToMini = findViewById(R.id.go_back_mini_pro);

        backToMini.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Each click builds a fresh request and hands it to wxApi.sendReq, which performs
                // the launch.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = ""; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                wxApi.sendReq(req);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling the superclass, so back always closes this screen.
        // This is the only way out, since setupToolbar is given backEnable false.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        // The layout must be in place before setupToolbar and initMiniProgramButton look up their
        // views with findViewById.
        setContentView(R.layout.activity_device_config_success);
        setupToolbar("配置网络", false);
        initMiniProgramButton();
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
