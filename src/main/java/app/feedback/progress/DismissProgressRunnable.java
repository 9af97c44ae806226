/*
 * Keeps a context and fragment manager so that ProgressUtil.showMessageForDuration can hide the
 * loading dialog after a delay.
 */
package app.feedback.progress;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * Hides the shared loadingDialog.
 */
public final class DismissProgressRunnable implements Runnable {
    public final Context context;
    public final FragmentManager fragmentManager;

    @Override
    public final void run() {
        // With isShow false, toggleViewProgress dismisses loadingDialog only if it is showing, and
        // the empty message is not used.
        ProgressUtil.INSTANCE.toggleViewProgress(this.context, this.fragmentManager, "", false, null, null);
    }

    public DismissProgressRunnable(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }
}
