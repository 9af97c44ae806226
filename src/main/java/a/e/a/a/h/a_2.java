package a.e.a.a.h;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether Glide may load into a view of a context.
 */
public class a_2 {
    public static final a_3 a = new a_3();

    public static class a_3 {

        /**
         * False for no context and for an activity that is finishing or destroyed.
         */
        public boolean a(Context context) {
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
}
