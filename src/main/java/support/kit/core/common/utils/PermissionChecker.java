/*
 * The three public checks only choose the permission group and the request code; check does the
 * work, so a true answer means every permission in the group is already granted.
 */
package support.kit.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Each check answers true where the permissions are granted; otherwise it asks for the missing ones
 * with its request code and answers false, and the activity's onRequestPermissionsResult goes on.
 */
public class PermissionChecker {

    /**
     * Storage, asked with request code 1.
     */
    public static boolean hasPermissions(Activity activity) {
        return check(activity, 1, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Location, which reading Wi-Fi networks needs, asked with the given request code.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        return check(activity, requestCode, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Camera, asked with request code 1.
     */
    public static boolean hasCameraPermission(Activity activity) {
        return check(activity, 1, Manifest.permission.CAMERA);
    }

    private static boolean check(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        // Every permission in the group is tested, so granting only ACCESS_COARSE_LOCATION still
        // leaves ACCESS_FINE_LOCATION missing, and the call answers false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous, so false returns before the user chooses. Only the missing
        // permissions go into the array, so the result arrays in the callback cover just those.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
