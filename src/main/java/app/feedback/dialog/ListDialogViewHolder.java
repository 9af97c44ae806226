package app.feedback.dialog;

import com.uikit.app.ui.feedback.adapter.ItemViewHolder;
import com.uikit.app.ui.util.DimensionUtil;

import android.util.Pair;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;

/**
 * 对话框列表项的viewHolder
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0(\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \r2\u00020\u0001:\u0001\rB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0005\u001a\u00020\u0006H\u0014J\b\u0010\u0007\u001a\u00020\bH\u0014J\u0010\u0010\t\u001a\u00020\b2\u0006\u0010\n\u001a\u00020\u000bH\u0014J\b\u0010\f\u001a\u00020\bH\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u000e", d2 = {"Lcom/valvotra/app/deiui/feedback/dialog/DeiUiListDialogViewHolder;",
        "Lcom/valvotra/app/deiui/feedback/adapter/TViewHolder;", "()V", "itemView",
        "Landroidx/appcompat/widget/AppCompatTextView;", "getResId", "", "inflate", "", "refresh", "item", "",
        "setTextViewAttr", "Companion", "uikit_release"}, k = 1, mv = {1, 1, 13})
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
