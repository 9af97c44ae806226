/*
 * Walks the scan path. The add-device button opens ScannerActivity, which asks for the camera and
 * starts CaptureActivity for a result. On a scanned code, it looks the printer up and routes by
 * the printer's state. The routing test maps four codes to the screen and serial each must lead
 * to, or to a toast when no printer is found. The last two tests open the target screens directly
 * and wait for their printer icon to load as a bitmap.
 */
package com.valvotra.app.printerplugin.ui.activity;

import static com.valvotra.app.printerplugin.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.app.printerplugin.R;
import com.valvotra.app.tools.zxing.client.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * From the add-device screen through the scan to the screen the scanned printer leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRoutingTest {

    /**
     * Reads and consumes the next started intent. If nothing was started, the chained call fails
     * with a NullPointerException.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void addDeviceNextOpensScanner() {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        assertEquals("配置网络", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        activity.findViewById(R.id.add_device_next_tv).performClick();
        // The toolbar title check above also confirms the layout was inflated before the click.
        assertEquals(ScannerActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void scannerAsksForCameraAndFinishesOnCancel() {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Only the first requested permission is checked, so the request may name more than the
        // camera.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idling lets the dialog shown for the denial appear before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.permission_dialog_title);
        assertEquals("需要获取权限", title.getText().toString());

        // Granting in the shadow application first lets the activity's own check agree with the
        // second callback, so the scanner then starts CaptureActivity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A cancelled scan must finish the scanner without routing anywhere.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scannedCodeRoutesByPrinterState() {
        // Granted up front, so each scanner starts CaptureActivity straight from setup without a
        // permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each row holds the scanned code, the serial expected in key_device_sn and the class
        // expected to start. A null class means no printer is found, and only the toast appears.
        String[][] routes = {
                {"QR-BOUND-001", "AB_10000001", NoPermissionActivity.class.getName()},
                {"QR-NEW-002", "AB_20000002", ConnectDeviceHelpActivity.class.getName()},
                {"QR-ONLINE-003", "AB_30000003", ReconnectPrinterActivity.class.getName()},
                {"QR-UNKNOWN", null, null}};
        for (String[] route : routes) {
            ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            // A second pending for-result start would mean the scanner was opened twice.
            assertNull("one scanner only", shadowOf(activity).getNextStartedActivityForResult());
            // Clearing drops anything started during setup, so the next started activity read
            // after the result comes from the routing.
            shadowOf(activity).clearNextStartedActivities();
            shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", route[0]));
            // The lookup answers off the main thread, so the test waits until the activity
            // finishes. It finishes in every row, including the unknown code.
            waitFor(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (route[2] == null) {
                assertTrue(ShadowToast.getTextOfLatestToast().contains("未找到打印机"));
                assertNull(next);
            } else {
                // The scanned code is the failure message, so a wrong route names its row.
                assertEquals(route[0], route[2], next.getComponent().getClassName());
                assertEquals(route[1], next.getStringExtra("key_device_sn"));
            }
            shadowOf(activity).clearNextStartedActivities();
        }
    }

    private static void assertIconLoads(Activity activity, int imageId) {
        ImageView image = activity.findViewById(imageId);
        // A BitmapDrawable in the image shows that a decoded picture was set. Until then the wait
        // keeps running the looper.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void noPermissionLoadsPrinterIcon() {
        Intent intent = new Intent().putExtra("key_device_sn", "AB_10000001");
        assertIconLoads(Robolectric.buildActivity(NoPermissionActivity.class, intent).setup().get(),
                R.id.no_permission_img);
    }

    @Test
    public void reconnectLoadsIconAndOpensConnectHelp() {
        Intent intent = new Intent().putExtra("key_device_sn", "AB_30000003");
        ReconnectPrinterActivity activity = Robolectric.buildActivity(ReconnectPrinterActivity.class, intent).setup().get();
        assertIconLoads(activity, R.id.reconnect_img);
        // The reconnect button must hand the same serial on to the connect-help screen.
        activity.findViewById(R.id.reconnect_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectDeviceHelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("AB_30000003", next.getStringExtra("key_device_sn"));
    }
}
