/*
 * Shows the first screen of adding a device. onCreate styles the status bar, inflates the layout,
 * sets a white toolbar with no back icon and wires the next button, whose click opens
 * ScannerActivity. Callers enter the screen through start.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.valvotra.app.printerplugin.R;

/**
 * 添加设备
 */
public class AddDeviceActivity extends AppCompatActivity {

    public ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Only the next button is handled here; a click from any other view using this
            // listener does nothing.
            if (v.getId() == R.id.add_device_next_tv) {
                ScannerActivity.launch(AddDeviceActivity.this);
            }
        }
    };

    /**
     * Builds an explicit intent with no extras, so the screen needs no input from its caller.
     */
    public static void start(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, AddDeviceActivity.class);
        context.startActivity(intent);
    }

    private void initListeners() {
        findViewById(R.id.add_device_next_tv).setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, this.getResources().getColor(R.color.white));
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and initListeners, because both look up views
        // with findViewById, which would return null and crash otherwise.
        setContentView(R.layout.activity_add_device);
        setupToolbar("配置网络", false);
        initListeners();
    }

    public void setupToolbar(String title, boolean backEnable) {
        Toolbar toolbar = findViewById(R.id.single_title_toolbar);

        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // onCreate passes backEnable false, so the navigation icon is cleared and the toolbar
        // offers no way back, leaving the system back key to close the screen.
        if (backEnable){
            toolbar.setNavigationIcon(R.drawable.ic_back_white);
            toolbar.setNavigationOnClickListener(new FinishActivityClickListener(this));
        } else {
            toolbar.setNavigationIcon(null);
        }
        TextView titleTv = toolbar.findViewById(R.id.toolbar_title_tv);
        titleTv.setTextColor(Color.BLACK);
        titleTv.setText(title);
    }
}
