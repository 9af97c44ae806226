/*
 * Shows and hides modal progress dialogs through two static slots shared app-wide. progressDialog
 * is used by showProgress, showWaitProgress and dismiss, and loadingDialog by the toggle methods
 * and the timed methods. Most show methods build a fresh dialog with a spinner, animation speed 1
 * and dim 0.5, and show it only when the context is an Activity that is neither finishing nor
 * destroyed. Timed variants post a runnable on a Handler that later hides loadingDialog. The
 * $default methods fill in omitted arguments from a bit mask, then call the full method.
 */
package app.feedback.progress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.feedback.notice.NoticeDialogFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProgressUtil {
    public static final ProgressUtil INSTANCE = new ProgressUtil();
    /**
     * Filled by showProgress and showWaitProgress. It is cleared only by dismiss, and only when
     * the dialog was showing.
     */
    public static NoticeDialogFragment.ProgressDialogBuilder progressDialog;

    /**
     * Filled by the toggle methods and showTextForDuration. Each new show dismisses the previous
     * dialog first, so this holds at most one.
     */
    public static NoticeDialogFragment.ProgressDialogBuilder loadingDialog;

    /**
     * Each bit of mask marks one omitted argument: context is 1, fragmentManager 2, message 4 and
     * canCancelable 8. Bit 16 is the listener, which then defaults to null. marker is not read.
     */
    public static void showProgress$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, String message, boolean canCancelable, DialogInterface.OnCancelListener onCancelListener, int mask, Object marker) {
        if ((mask & 16) != 0) {
            onCancelListener = null;
        }
        progressUtil.showProgress(context, fragmentManager, message, canCancelable, onCancelListener);
    }

    /**
     * The current dialog is kept only when it belongs to the same context and is showing, and then
     * message and the other arguments are ignored. Otherwise the old dialog is dismissed and a new
     * one is built.
     */
    public final void showProgress(@Nullable Context context, @NotNull FragmentManager fragmentManager, @NotNull String message, boolean canCancelable, @Nullable DialogInterface.OnCancelListener listener) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(message, "message");
        // A null context returns at once and leaves any existing dialog untouched.
        if (context == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel(message).setCancellable(canCancelable).setCancelListener(listener).setCanceledOnTouchOutside(true).setAnimationSpeed(1).setDimAmount(0.5f);
            // For a non-Activity context, or a finishing or destroyed Activity, the dialog is
            // built but not shown, yet it stays in progressDialog. The next call sees it is not
            // showing and replaces it.
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                progressDialog.show(fragmentManager);
            }
        } else {
            // Example: a dialog shown for Activity A, then a call with Activity B, gives
            // getContext() != B. A's dialog is dismissed and B gets a new one.
            if (progressDialog.getContext() != context || !progressDialog.isShowing()) {
                dismiss();
                progressDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel(message).setCancellable(canCancelable).setCancelListener(listener).setCanceledOnTouchOutside(true).setAnimationSpeed(1).setDimAmount(0.5f);
                if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.show(fragmentManager);
                }
            }
        }
    }

    /**
     * Same flow as showProgress, but with a fixed label and a dialog the user cannot cancel,
     * either by back or by touching outside.
     */
    public final void showWaitProgress(@Nullable Context context, @NotNull FragmentManager fragmentManager) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        if (context == null) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel("请稍等...").setCancellable(false).setCanceledOnTouchOutside(false).setAnimationSpeed(1).setDimAmount(0.5f);
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                progressDialog.show(fragmentManager);
            }
        } else {
            if (progressDialog.getContext() != context || !progressDialog.isShowing()) {
                dismiss();
                progressDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel("请稍等...").setCancellable(false).setCanceledOnTouchOutside(false).setAnimationSpeed(1).setDimAmount(0.5f);
                if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    progressDialog.show(fragmentManager);
                }
            }
        }
    }

    /**
     * Only a showing dialog is dismissed and cleared, and a built but unshown one stays in
     * progressDialog. If dismiss throws, the stack trace is printed and the reference is kept.
     */
    public final void dismiss() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bit 8 marks duration as omitted (context 1, fragmentManager 2, message 4), which gives a
     * default of 3.0 seconds.
     */
    public static void displayProgressAutoDismiss$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, String message, double duration, View view, int mask, Object marker) {
        if ((mask & 8) != 0) {
            duration = 3.0;
        }
        progressUtil.showMessageForDuration(context, fragmentManager, message, duration, view);
    }

    /**
     * Shows view inside loadingDialog, then hides it after duration seconds through
     * DismissProgressRunnable.
     */
    public final void showMessageForDuration(@NotNull Context context, @NotNull FragmentManager fragmentManager, @NotNull String message, double duration, @NotNull View view) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(message, "msg");
        Intrinsics.checkParameterIsNotNull(view, "view");
        toggleViewProgress(context, fragmentManager, message, true, view, null);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread.
        Handler handler = new Handler();
        // Seconds become milliseconds with truncation: 3.0 gives 3000 and 1.2345 gives 1234. The
        // delayed hide acts on whatever loadingDialog holds at that time, which may be a dialog
        // shown after this one.
        handler.postDelayed(new DismissProgressRunnable(context, fragmentManager), (long)(duration * 1000));
    }

    /**
     * Bit 8 again marks duration as omitted, with a default of 3.0 seconds.
     */
    public static void displayTextAutoDismiss$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, String message, double duration, int mask, Object marker) {
        if ((mask & 8) != 0) {
            duration = 3.0;
        }
        progressUtil.showTextForDuration(context, fragmentManager, message, duration);
    }

    /**
     * Unlike the toggle methods, this sets no spinner style or animation speed, and shows the
     * dialog without checking the Activity's state.
     */
    public final void showTextForDuration(@Nullable Context context, @NotNull FragmentManager fragmentManager, @NotNull String msg, double duration) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        if (context == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setLabel(msg).setCancellable(true).setCanceledOnTouchOutside(true).setDimAmount(0.5f);
        Handler handler = new Handler();
        // The dismissal is posted before show, so even a zero delay runs only after this call
        // returns to the thread's message queue.
        handler.postDelayed(DismissLoadingRunnable.INSTANCE, (long)(duration * 1000));
        loadingDialog.show(fragmentManager);
    }

    /**
     * Bit 8 is the fourth argument, the listener, which defaults to null.
     */
    public static void toggleLoginProgress$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, boolean isShow, DialogInterface.OnCancelListener onCancelListener, int mask, Object marker) {
        if ((mask & 8) != 0) {
            onCancelListener = null;
        }
        progressUtil.toggleLoginProgress(context, fragmentManager, isShow, onCancelListener);
    }

    /**
     * When isShow is true, shows a spinner with a fixed label. Otherwise it hides loadingDialog if
     * that dialog is showing and the context is either not an Activity or an Activity that is
     * still alive.
     */
    public final void toggleLoginProgress(@Nullable Context context, @NotNull FragmentManager fragmentManager, boolean isShow, @Nullable DialogInterface.OnCancelListener listener) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        if (context == null) {
            return;
        }
        if (isShow) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel("\u6b63\u5728\u767b\u5f55,\u8bf7\u7a0d\u5019...").setCancellable(true).setCancelListener(listener).setCanceledOnTouchOutside(true).setAnimationSpeed(1).setDimAmount(0.5f);
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                loadingDialog.show(fragmentManager);
            }
        } else if (loadingDialog != null) {
            // If the dialog is not showing, or the Activity is finishing or destroyed, nothing
            // happens and loadingDialog keeps its reference.
            if (loadingDialog.isShowing() && (!(context instanceof Activity) || !((Activity)context).isDestroyed() && !((Activity)context).isFinishing())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Bit 16 is the fifth argument, the listener, which defaults to null.
     */
    public static void toggleMessageProgress$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, String message, boolean isShow, DialogInterface.OnCancelListener onCancelListener, int mask, Object marker) {
        if ((mask & 16) != 0) {
            onCancelListener = null;
        }
        progressUtil.toggleMessageProgress(context, fragmentManager, message, isShow, onCancelListener);
    }

    /**
     * Same show and hide rules as toggleLoginProgress, but the label comes from message.
     */
    public final void toggleMessageProgress(@Nullable Context context, @NotNull FragmentManager fragmentManager, @NotNull String message, boolean isShow, @Nullable DialogInterface.OnCancelListener listener) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (context == null) {
            return;
        }
        if (isShow) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel(message).setCancellable(true).setCancelListener(listener).setCanceledOnTouchOutside(true).setAnimationSpeed(1).setDimAmount(0.5f);
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                loadingDialog.show(fragmentManager);
            }
        } else if (loadingDialog != null) {
            if (loadingDialog.isShowing() && (!(context instanceof Activity) || !((Activity)context).isDestroyed() && !((Activity)context).isFinishing())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Bit 32 is the sixth argument, the listener, which defaults to null.
     */
    public static void toggleViewProgress$default(ProgressUtil progressUtil, Context context, FragmentManager fragmentManager, String message, boolean isShow, View view, DialogInterface.OnCancelListener onCancelListener, int mask, Object marker) {
        if ((mask & 32) != 0) {
            onCancelListener = null;
        }
        progressUtil.toggleViewProgress(context, fragmentManager, message, isShow, view, onCancelListener);
    }

    /**
     * Same rules as toggleMessageProgress, plus an optional custom view. The method is
     * synchronized on the ProgressUtil instance it is called on.
     */
    public final synchronized void toggleViewProgress(@Nullable Context context, @NotNull FragmentManager fragmentManager, @NotNull String message, boolean isShow, @Nullable View view, @Nullable DialogInterface.OnCancelListener listener) {
        Intrinsics.checkParameterIsNotNull(fragmentManager, "fragmentManager");
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (context == null) {
            return;
        }
        if (isShow) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = NoticeDialogFragment.ProgressDialogBuilder.Companion.create(context).setStyle(NoticeDialogFragment.ProgressDialogBuilder.ProgressStyle.SPIN_INDETERMINATE).setLabel(message).setCancellable(true).setCancelListener(listener).setCanceledOnTouchOutside(true).setAnimationSpeed(1).setDimAmount(0.5f);
            // setCustomView is applied only for a non-null view, after all the builder settings.
            if (view != null) {
                loadingDialog.setCustomView(view);
            }
            if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                loadingDialog.show(fragmentManager);
            }
        } else if (loadingDialog != null) {
            if (loadingDialog.isShowing() && (!(context instanceof Activity) || !((Activity)context).isDestroyed() && !((Activity)context).isFinishing())) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }
}
