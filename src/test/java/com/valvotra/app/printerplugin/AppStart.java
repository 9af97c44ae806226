/*
 * Drives the app from its launch intent to the first real screen and saves that screen as a PNG
 * file. The package manager's launch intent builds SplashActivity. Its last permission request is
 * granted twice: in the shadow application and through onRequestPermissionsResult, so the app's
 * own check and its callback agree. Half a second of main-looper time lets the splash hand over to
 * AddDeviceActivity. That activity is built from the captured intent, laid out at 1080 by 1920 and
 * drawn into a bitmap.
 */
package com.valvotra.app.printerplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -B test -Dtest=AppStart), not one of the tests: starts the
 * launcher activity, grants the storage permission it asks for as a user would, and saves the
 * screen that then shows as target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage("com.valvotra.app.printerplugin");
        // setup() runs create, start and resume, so the permission request made while the splash
        // starts is already recorded when the next line reads it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash.getApplication()).grantPermissions(request.requestedPermissions);
        // Both results are grants, so the callback sees the same outcome that the shadow
        // application now reports for the permission check.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The splash starts the next screen through a delayed post on the main looper.
        // SplashActivityTest pins that delay at 500 ms, so idling this long releases it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails here, before anything is drawn, if the splash led anywhere other than
        // AddDeviceActivity.
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AddDeviceActivity.class, next).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly the bitmap's size makes the drawing
        // fill the whole 1080 by 1920 image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/start.png");
        // mkdirs creates target/screens when it is missing. The path is relative to the working
        // directory the test runs in.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }
}
