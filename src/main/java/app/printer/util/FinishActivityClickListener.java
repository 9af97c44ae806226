/*
 * Finishes the activity it was built with when any view it is attached to is clicked. It holds
 * that activity for as long as the listener is referenced.
 */
package app.printer.util;

import android.app.Activity;
import android.view.View;

public class FinishActivityClickListener implements View.OnClickListener {
    public final Activity activity;

    public FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
