/*
 * Shows a short toast with the module's context, so callers need no Context. Toast must be shown
 * from a thread with a Looper.
 */
package app.printer.util;

import android.widget.Toast;

import support.kit.core.init.ModuleInitializer;

public class ToastUtils {

    public static void showShortToast(String text) {
        Toast.makeText(ModuleInitializer.INSTANCE.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
