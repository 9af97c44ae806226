/*
 * MultiTypeAdapter creates subclasses through a public no-argument constructor, sets view, calls
 * inflate once, then calls refresh for every item the row shows.
 */
package app.feedback.adapter;

import android.view.View;

/**
 * One row of a MultiTypeAdapter: its layout, the views it binds, and how an item fills them.
 */
public abstract class ItemViewHolder {
    /**
     * The row inflated from getResId(), set before inflate() is called.
     */
    public View view;

    public abstract int getResId();

    /**
     * Looks up the row's views.
     */
    public abstract void inflate();

    public abstract void refresh(Object item);
}
