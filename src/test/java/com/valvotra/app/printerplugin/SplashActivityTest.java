/*
 * Checks the app-wide setup and the splash screen's storage-permission flow. It first asserts what
 * startup prepared: the application singleton, the module initializer's context, and a display
 * density of 3 under the xxhdpi qualifier. It then builds a splash, grants its request and steps
 * the main looper to pin the hand-over to AddDeviceActivity at 500 ms. A second splash, with the
 * permissions denied, must show the permission dialog instead.
 */
package com.valvotra.app.printerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.permission.dialog.DisplayUtils;
import support.kit.core.init.ModuleInitializer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void startAsksForStorageThenOpensAddDeviceOrFinishDialog() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, PluginApp.getInstance());
        assertSame(app.getApplicationContext(), ModuleInitializer.INSTANCE.getContext());
        // xxhdpi is 480 dpi, three times the 160 dpi baseline, so a density of exactly 3 shows
        // that DisplayUtils read the configured display.
        assertEquals(3f, DisplayUtils.density, 0f);
        // Storage is granted, and WifiConfigManager's joins work, only for an app that targets below Android 10.
        assertTrue(app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The callback below passes request code 1 directly, so it only matches the splash's
        // request if the splash used 1.
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Clearing first means the next started activity read below comes from the grant, not from
        // anything the splash started during setup.
        shadowOf(splash).clearNextStartedActivities();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // At 499 ms nothing has started yet, and one more millisecond releases it, so the delay is
        // exactly 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(AddDeviceActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Denying in the shadow application as well as in the callback makes any later permission
        // check agree with the denied results.
        shadowOf(app).denyPermissions(request.requestedPermissions);
        SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
        refused.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Idling a full second lets any posted work finish before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_title);
        assertEquals("需要获取权限", title.getText().toString());
    }
}
