/*
 * Splash screen that styles the status bar white, then forwards to AddDeviceActivity and finishes
 * itself. The forward happens 500 ms after a resume if permissions are already held, or 500 ms
 * after request code 1 comes back granted. A denial instead shows a dialog explaining that storage
 * access is required. Both launch paths go through launchAddDevice and openAddDevice, which
 * refuses to run once the activity is finishing.
 */
package com.valvotra.app.printerplugin;

import support.kit.core.common.utils.PermissionChecker;
import app.permission.dialog.PermissionDialogs;
import app.permission.dialog.StatusBarUtil;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setLightStatusBar(this);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.white));

        // When recreated from saved state, the launching intent is swapped for an empty one so its
        // extras are not read again.
        if (savedInstanceState != null) {
            setIntent(new Intent());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero resources turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    public static void launchAddDevice(SplashActivity activity) {
        activity.openAddDevice();
    }

    private void openAddDevice() {
        // The first run calls finish, so any later delayed run stops here.
        if (isFinishing()) return;
        AddDeviceActivity.start(this);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Launches only if permissions are already granted; otherwise the permission result drives
        // it. Each such resume schedules another delayed launch; only the first one starts the screen.
        if (PermissionChecker.hasPermissions(this)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashActivity.launchAddDevice(SplashActivity.this);
                }
            }, 500L);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing is launched or
        // shown.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 1: {
                // Only the first permission in the request decides the outcome.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SplashActivity.launchAddDevice(SplashActivity.this);
                        }
                    }, 500L);
                } else {
                    PermissionDialogs.showFinishDialog(this, "我们需要获取存储空间，储存相关信息；否则，您将无法正常使用示例应用，设置路径：设置→应用→示例应用→权限→读写手机储存");
                }
                break;
            }

            default:
                break;
        }
    }

}
