/*
 * Checks PermissionChecker against a Robolectric activity. While permissions are missing, each
 * check returns false and requests its permission group under a request code. Once those
 * permissions are granted, every check returns true without requesting again. The activity's
 * shadow keeps only the last request, so each request is asserted right after the call that made
 * it.
 */
package support.kit.core.common.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {

    private static void assertAsked(Activity activity, int requestCode, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // assertArrayEquals compares in order, so the permissions must be requested in exactly
        // this sequence.
        assertArrayEquals(permissions, request.requestedPermissions);
    }

    @Test
    public void asksForWhatIsMissingWithItsCode() {
        Activity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        assertFalse(PermissionChecker.hasPermissions(activity));
        // hasPermissions asks for the storage pair under code 1, while checkPermission uses the
        // code it is given, here 17.
        assertAsked(activity, 1, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionChecker.checkPermission(activity, 17));
        assertAsked(activity, 17, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertFalse(PermissionChecker.hasCameraPermission(activity));
        // The camera check also uses code 1, so replies to it and to the storage request share one
        // code.
        assertAsked(activity, 1, CAMERA);

        ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, CAMERA);
        assertTrue(PermissionChecker.hasPermissions(activity));
        assertTrue(PermissionChecker.checkPermission(activity, 17));
        assertTrue(PermissionChecker.hasCameraPermission(activity));
        // The same request object is still the last one, which shows that none of the granted
        // checks issued a new request.
        assertSame(last, shadowOf(activity).getLastRequestedPermission());
    }
}
