/*
 * Binds one row of a dialog's list to a text view. inflate finds the text view and styles it, and
 * refresh fills in text and colour from a Pair, then styles it again. Styling reads the static
 * textStyleRes, which every holder shares, so a change made through Companion affects all rows
 * styled afterwards.
 */
package app.feedback.dialog;

import app.feedback.adapter.ItemViewHolder;
import com.uikit.app.ui.util.DimensionUtil;

import android.util.Pair;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;

/**
 * 对话框列表项的viewHolder
 */
public final class ListDialogViewHolder extends ItemViewHolder {
    public AppCompatTextView itemView;
    public static final Companion Companion = new Companion();

    /**
     * Shared by all holders. The default value selects right alignment in setTextViewAttr, and any
     * other value selects left alignment.
     */
    public static int textStyleRes = R.style.deiui_list_with_title_dialog_message_text_style;

    @Override
    public int getResId() {
        return R.layout.deiui_list_item_dialog_item;
    }

    @Override
    public void inflate() {
        // refresh assumes itemView is non-null, so it must follow an inflate that found this id in
        // the row view.
        itemView = (AppCompatTextView) view.findViewById(R.id.custom_dialog_text_view);
        if (itemView != null) {
            setTextViewAttr();
        }
    }

    @Override
    public void refresh(@NotNull Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        // The Pair holds the text first and a colour int second. Any other item keeps the old text
        // and colour but is still restyled.
        if (item instanceof Pair) {
            Pair pair = (Pair) item;
            itemView.setText((CharSequence) pair.first);
            itemView.setTextColor(((Number) pair.second).intValue());
        }
        setTextViewAttr();
    }

    private final void setTextViewAttr() {
        itemView.setTextAppearance(itemView.getContext(), textStyleRes);
        if (textStyleRes == R.style.deiui_list_with_title_dialog_message_text_style) {
            itemView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(0, 0, DimensionUtil.Companion.dp2px(23f), 0);
        } else {
            itemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            itemView.setPadding(DimensionUtil.Companion.dp2px(23f), 0, 0, 0);
        }
        itemView.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.deiui_dialog_list_item_selector));
    }

    public static final class Companion {
        public Companion() {
        }

        public final int getTextStyleRes() {
            return textStyleRes;
        }

        public final void setTextStyleRes(int i) {
            textStyleRes = i;
        }
    }

}
