/*
 * Supplies MultiTypeAdapter's type count, enabled flags and holder classes; the count must cover
 * every class returned.
 */
package app.feedback.adapter;

/**
 * Tells a MultiTypeAdapter which ItemViewHolder shows each row.
 */
public interface ViewTypeFactory {

    int getViewTypeCount();

    boolean isEnabled(int position);

    Class<? extends ItemViewHolder> getViewHolderClass(int position);
}
