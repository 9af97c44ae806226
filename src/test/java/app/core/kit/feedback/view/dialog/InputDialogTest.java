/*
 * Shows InputDialog twice from a real activity, once for each button, and checks the title, the
 * hint, the dismissal and which listener method ran.
 */
package app.core.kit.feedback.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.valvotra.app.deiui.R;
import com.valvotra.app.printerplugin.ui.activity.AddDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void confirmHandsOverTheTypedTextAndCancelDoesNot() {
        AppCompatActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // calls keeps the order of listener callbacks across both rounds, so the final assert
        // checks confirm before cancel and nothing extra.
        List<String> calls = new ArrayList<>();
        InputDialog.InputListener listener = new InputDialog.InputListener() {
            @Override
            public void onConfirm(String input) {
                calls.add("confirm " + input);
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        // The dialog is created and shown anew in each round because each button click removes the
        // fragment, as the null check after it shows.
        for (int button : new int[]{R.id.input_dialog_confirm, R.id.input_dialog_cancel}) {
            InputDialog.Companion.create(activity, "OFFICE", "wifi 密码", "确定", "取消", true, listener)
                    .show(fragments, "input");
            // Idling the main looper commits the show transaction; without it, findFragmentByTag
            // would still return null.
            shadowOf(Looper.getMainLooper()).idle();
            View view = ((InputDialog) fragments.findFragmentByTag("input")).requireView();
            assertEquals("OFFICE", ((TextView) view.findViewById(R.id.input_dialog_title)).getText().toString());
            EditText input = view.findViewById(R.id.input_dialog_edit);
            assertEquals("wifi 密码", input.getHint().toString());
            // Text is typed before both clicks, yet only confirm hands it over; cancel reaches
            // onCancel with no argument.
            input.setText("office-2024");
            view.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(fragments.findFragmentByTag("input"));
        }
        assertEquals("[confirm office-2024, cancel]", calls.toString());
    }
}
