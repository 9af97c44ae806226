/*
 * Decides whether a context can still take an image load by peeling off ContextWrapper layers
 * until an Activity or a plain context remains.
 */
package com.uikit.app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether Glide may load into a view of a context.
 */
public class GlideUtil {

    /**
     * False for no context and for an activity that is finishing or destroyed.
     */
    public static boolean isValidContext(Context context) {
        // A theme wrapper around an activity unwraps to the activity. An application context
        // unwraps to its base, which counts as valid, and a null base ends as false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
