/*
 * Drives the three dialog kinds of PermissionDialogs on a real activity. click checks the texts of
 * the one dialog shown, presses a button, and returns the Intent started, if any. The finish
 * dialog ends the activity on both buttons and the settings dialog on neither. The positive button
 * in every case tested opens ACTION_APPLICATION_SETTINGS.
 */
package app.permission.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valvotra.app.deiui.R;
import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feedback.dialog.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionDialogsTest {

    /**
     * Each call builds a new AddDeviceActivity through create, start and resume, so fragment
     * transactions can commit on it.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks the one dialog shown, clicks the button and answers the activity then started. */
    private static Intent click(AppCompatActivity activity, int button) {
        // Lets the pending show transaction run before the fragments are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // Counting PermissionDialog instances, rather than looking up the tag, catches a second
        // dialog that a repeated call might have added.
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            shown += fragment instanceof PermissionDialog ? 1 : 0;
        }
        assertEquals(1, shown);
        PermissionDialog dialog = (PermissionDialog) activity.getSupportFragmentManager().findFragmentByTag("获取权限");
        assertTrue(dialog.getDialog().isShowing());
        View view = dialog.requireView();
        assertEquals("需要获取权限", text(view, R.id.permission_dialog_title));
        assertEquals("说明", text(view, R.id.permission_dialog_message));
        assertEquals("去设置", text(view, R.id.permission_dialog_positive));
        assertEquals("取消", text(view, R.id.permission_dialog_negative));
        view.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("获取权限"));
        // Robolectric returns null here when no activity was started, which is what the
        // negative-button cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void finishDialog() {
        AppCompatActivity activity = host();
        PermissionDialogs.showFinishDialog(activity, "说明");
        // For this dialog, even the negative button finishes the activity.
        assertNull(click(activity, R.id.permission_dialog_negative));
        assertTrue(activity.isFinishing());

        activity = host();
        PermissionDialogs.showFinishDialog(activity, "说明");
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, click(activity, R.id.permission_dialog_positive).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsDialog() {
        AppCompatActivity activity = host();
        PermissionDialogs.showSettingsDialog(activity, "说明");
        // The same activity serves both clicks, so the count of one in click also shows that the
        // first dialog was removed.
        assertNull(click(activity, R.id.permission_dialog_negative));
        PermissionDialogs.showSettingsDialog(activity, "说明");
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, click(activity, R.id.permission_dialog_positive).getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsOnceAtATime() {
        // permissionDialogShown is static and outlives a test, so it is cleared here and again at
        // the end.
        PermissionDialogs.permissionDialogShown = false;
        AppCompatActivity activity = host();
        PermissionDialogs.showExitDialog(activity, "说明");
        // The second call, made while one dialog is showing, adds nothing; otherwise click would
        // count two dialogs.
        PermissionDialogs.showExitDialog(activity, "说明");
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, click(activity, R.id.permission_dialog_positive).getAction());
        assertTrue(activity.isFinishing());

        activity = host();
        // After the first dialog's button was pressed, a new exit dialog appears on a fresh
        // activity.
        PermissionDialogs.showExitDialog(activity, "说明");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("获取权限") instanceof PermissionDialog);
        // This second dialog is left open, so the static flag is reset by hand for later tests.
        PermissionDialogs.permissionDialogShown = false;
    }
}
