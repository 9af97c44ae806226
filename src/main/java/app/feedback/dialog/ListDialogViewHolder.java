package app.feedback.dialog;

import app.feedback.adapter.ItemViewHolder;
import com.uikit.app.ui.util.DimensionUtil;

import android.util.Pair;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;

/**
 * 对话框列表项的viewHolder
 */
public final class ListDialogViewHolder extends ItemViewHolder {
    public AppCompatTextView itemView;
    public static final Companion Companion = new Companion(null);

    public static int textStyleRes = R.style.deiui_list_with_title_dialog_message_text_style;

    public static final void access$setTextStyleRes$cp(int textStyleRes) {
        ListDialogViewHolder.textStyleRes = textStyleRes;
    }

    public static final int access$getTextStyleRes$cp() {
        return textStyleRes;
    }

    @Override
    public int getResId() {
        return R.layout.deiui_list_item_dialog_item;
    }

    @Override
    public void inflate() {
        itemView = (AppCompatTextView) view.findViewById(R.id.custom_dialog_text_view);
        if (itemView != null) {
            setTextViewAttr();
        }
    }

    @Override
    public void refresh(@NotNull Object item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        if (item instanceof Pair) {
            Pair pair = (Pair) item;
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
            itemView.setText((CharSequence) pair.first);
            if (itemView == null) {
                Intrinsics.throwNpe();
            }
            Object second = pair.second;
            Intrinsics.checkExpressionValueIsNotNull(second, "pair.second");
            itemView.setTextColor(((Number) second).intValue());
        }
        setTextViewAttr();
    }

    private final void setTextViewAttr() {
        if (itemView == null) {
            Intrinsics.throwNpe();
        }
        itemView.setTextAppearance(itemView.getContext(), textStyleRes);
        if (textStyleRes == R.style.deiui_list_with_title_dialog_message_text_style) {
            // Gravity.RIGHT | Gravity.CENTER_VERTICAL
            itemView.setGravity(21);
            itemView.setPadding(0, 0, DimensionUtil.Companion.dp2px((float) 23), 0);
        } else {
            // Gravity.LEFT | Gravity.CENTER_VERTICAL
            itemView.setGravity(19);
            itemView.setPadding(DimensionUtil.Companion.dp2px((float) 23), 0, 0, 0);
        }
        AppCompatTextView appCompatTextView = itemView;
        if (appCompatTextView == null) {
            Intrinsics.throwNpe();
        }
        AppCompatTextView appCompatTextView2 = itemView;
        if (appCompatTextView2 == null) {
            Intrinsics.throwNpe();
        }
        appCompatTextView.setBackground(ContextCompat.getDrawable(appCompatTextView2.getContext(), R.drawable.deiui_dialog_list_item_selector));
    }

    public static final class Companion {
        public Companion() {
        }

        public final int getTextStyleRes() {
            return ListDialogViewHolder.access$getTextStyleRes$cp();
        }

        public final void setTextStyleRes(int i) {
            ListDialogViewHolder.access$setTextStyleRes$cp(i);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}
