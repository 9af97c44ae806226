/*
 * Holds the screen density used for dp conversion. Until init runs it stays 1, so dp2px returns dp
 * values unscaled.
 */
package app.permission.dialog;

import android.content.Context;

public class DisplayUtils {
    /**
     * Display density recorded by init; DimensionUtil converts dp with it.
     */
    public static float density = 1f;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
