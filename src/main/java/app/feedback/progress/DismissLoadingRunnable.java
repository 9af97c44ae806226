/*
 * Dismisses whatever dialog ProgressUtil.loadingDialog holds when run, or does nothing if it is
 * null. showTextForDuration posts the shared, stateless INSTANCE with a delay.
 */
package app.feedback.progress;

import com.valvotra.app.deiui.feedback.notice.NoticeDialogFragment;

public final class DismissLoadingRunnable implements Runnable {
    public static final DismissLoadingRunnable INSTANCE = new DismissLoadingRunnable();

    @Override
    public final void run() {
        NoticeDialogFragment.ProgressDialogBuilder progressDialogBuilder = ProgressUtil.loadingDialog;
        if (progressDialogBuilder != null) {
            progressDialogBuilder.dismiss();
        }
    }

    public DismissLoadingRunnable() {
    }
}
