package com.valvotra.app.deiui.entry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link RecyclerView.Adapter} this PhotoPickerAdapter is for selecting photos
 */
@Metadata(bv = {1, 0, 3}, d1 = "\0F\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 \u001c2\b\u0012\u0004\u0012\u00020\u00020\u0001:\u0003\u001c\u001d\u001eB\u001b\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u0012\f\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006\u00a2\u0006\u0002\u0010\bJ\b\u0010\u0011\u001a\u00020\u0012H\u0016J\u0010\u0010\u0013\u001a\u00020\u00122\u0006\u0010\u0014\u001a\u00020\u0012H\u0016J\u0018\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u00022\u0006\u0010\u0014\u001a\u00020\u0012H\u0017J\u0018\u0010\u0018\u001a\u00020\u00022\u0006\u0010\u0019\u001a\u00020\u001a2\u0006\u0010\u001b\u001a\u00020\u0012H\u0016R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u0014\u0010\u0005\u001a\b\u0012\u0004\u0012\u00020\u00070\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u001f", d2 = {"Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter;",
        "Landroidx/recyclerview/widget/RecyclerView$Adapter;",
        "Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter$PhotoViewHolder;", "mContext",
        "Landroid/content/Context;", "photoPaths", "Ljava/util/ArrayList;", "",
        "(Landroid/content/Context;Ljava/util/ArrayList;)V", "inflater", "Landroid/view/LayoutInflater;",
        "onItemClickListener", "Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter$OnItemClickListener;",
        "getOnItemClickListener", "()Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter$OnItemClickListener;",
        "setOnItemClickListener", "(Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter$OnItemClickListener;)V",
        "getItemCount", "", "getItemViewType", "position", "onBindViewHolder", "", "holder", "onCreateViewHolder",
        "parent", "Landroid/view/ViewGroup;", "viewType", "Companion", "OnItemClickListener", "PhotoViewHolder",
        "uikit_release"}, k = 1, mv = {1, 1, 13})
public final class DeiUiPhotoPickerAdapter extends RecyclerView.Adapter<DeiUiPhotoPickerAdapter.PhotoViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    public ArrayList<String> photoPaths = new ArrayList<>();
    @Nullable
    public OnItemClickListener onItemClickListener;

    public static int typeFoot = 1;
    public static int typeItem = 2;
    public static int maxCount = 16;
    public static final Companion companion = new Companion(null);

    public DeiUiPhotoPickerAdapter(@NotNull Context context, @NotNull ArrayList<String> photoPaths) {
        super();
        this.context = context;
        this.photoPaths = photoPaths;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        Intrinsics.checkExpressionValueIsNotNull((Object) layoutInflater, "LayoutInflater.from(mContext)");
        inflater = layoutInflater;
    }


    public static final class Companion {
        public final int getMaxCount() {
            return DeiUiPhotoPickerAdapter.getMaxCount();
        }

        public final void setMaxCount(int maxCount) {
            DeiUiPhotoPickerAdapter.setMaxCount(maxCount);
        }

        public final int getTypeFoot() {
            return DeiUiPhotoPickerAdapter.getTypeFoot();
        }

        public final int getTypeItem() {
            return DeiUiPhotoPickerAdapter.getTypeItem();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final static void setMaxCount(int count) {
        maxCount = count;
    }

    public final static int getMaxCount() {
        return maxCount;
    }

    public final static int getTypeFoot() {
        return typeFoot;
    }

    public final static int getTypeItem() {
        return typeItem;
    }

    @Override
    public int getItemCount() {

        // One extra slot for the footer, capped at maxCount
        int itemCount = photoPaths.size() + 1;

        return itemCount > maxCount ? maxCount : itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == photoPaths.size() && position != maxCount) {
            return typeFoot;
        } else {
            return typeItem;
        }
    }

    @Nullable
    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public final void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NotNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == typeFoot) {
            itemView = inflater.inflate(R.layout.deiui_item_image_selector_footview, parent, false);
            Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "inflater.inflate(R.layou…_footview, parent, false)");

        } else {
            itemView = inflater.inflate(R.layout.deiui_item_image_selector, parent, false);
            Intrinsics.checkExpressionValueIsNotNull((Object) itemView, "inflater.inflate(R.layou…_selector, parent, false)");
        }
        PhotoViewHolder back = new PhotoViewHolder(itemView);
        return back;
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void onBindViewHolder(@NotNull DeiUiPhotoPickerAdapter.PhotoViewHolder holder, final int position) {

        if (getItemViewType(position) == typeItem) {

            Uri uri = Uri.fromFile(new File(this.photoPaths.get(position)));

            a.e.a.a.h.a_2.a_3 checker = a.e.a.a.h.a_2.a;
            ImageView ivPhoto = holder.getIvPhoto();
            Context context = ivPhoto != null ? ivPhoto.getContext() : null;
            if (checker.a(context)) {
                BaseRequestOptions placeholderOptions = ((RequestOptions) new RequestOptions().placeholder(R.drawable.deiui_picker_ic_photo_black_48dp));
                BaseRequestOptions requestOptions = placeholderOptions.error(R.drawable.deiui_picker_ic_broken_image_black_48dp);
                Intrinsics.checkExpressionValueIsNotNull(requestOptions, "RequestOptions()\n       …_broken_image_black_48dp)");
                RequestOptions options = (RequestOptions) requestOptions;
                RequestBuilder requestBuilder = (RequestBuilder) Glide.with(this.context).load(uri).transform(new Transformation[]{new CenterCrop(), new RoundedCorners(10)});
                RequestBuilder optionsBuilder = requestBuilder.apply(options);
                ImageView targetView = holder.getIvPhoto();
                if (targetView == null) {
                    Intrinsics.throwNpe();
                }
                optionsBuilder.into(targetView);
            }

            ImageView photoView = holder.getIvPhoto();
            if (photoView != null) {
                photoView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        DeiUiPhotoPickerAdapter.OnItemClickListener listener = onItemClickListener;
                        if (listener != null) {
                            Intrinsics.checkExpressionValueIsNotNull(it, "it");
                            listener.onItemClick(it, position);
                        }

                    }
                }));
            }

            ImageView deleteView = holder.getIvDelete();
            if (deleteView != null) {
                deleteView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        OnItemClickListener listener = onItemClickListener;
                        if (listener != null) {
                            Intrinsics.checkExpressionValueIsNotNull(it, "it");
                            listener.onItemClick(it, position);
                        }

                    }
                }));
            }

        } else {
            holder.itemView.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    OnItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        View itemView = holder.itemView;
                        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
                        listener.onItemClick(itemView, position);
                    }

                }
            }));
        }

    }

    @Metadata(bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004R\u001c\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\u0006X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\b\"\u0004\b\r\u0010\n\u00a8\u0006\u000e",
            d2 = {"Lcom/valvotra/app/deiui/entry/DeiUiPhotoPickerAdapter$PhotoViewHolder;",
                    "Landroidx/recyclerview/widget/RecyclerView$ViewHolder;", "itemView", "Landroid/view/View;",
                    "(Landroid/view/View;)V", "ivDelete", "Landroid/widget/ImageView;", "getIvDelete",
                    "()Landroid/widget/ImageView;", "setIvDelete", "(Landroid/widget/ImageView;)V", "ivPhoto",
                    "getIvPhoto", "setIvPhoto", "uikit_release"},
            k = 1,
            mv = {1, 1, 13})
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        @Nullable
        public ImageView ivPhoto;
        @Nullable
        public ImageView ivDelete;

        @Nullable
        public final ImageView getIvPhoto() {
            return this.ivPhoto;
        }

        public final void setIvPhoto(@Nullable ImageView imageView) {
            this.ivPhoto = imageView;
        }

        @Nullable
        public final ImageView getIvDelete() {
            return this.ivDelete;
        }

        public final void setIvDelete(@Nullable ImageView imageView) {
            this.ivDelete = imageView;
        }

        public PhotoViewHolder(@NotNull View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.item_selector_iv);
            this.ivPhoto = (ImageView) (view instanceof ImageView ? view : null);
            this.ivDelete = (ImageView) itemView.findViewById(R.id.item_delete_iv);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(@NotNull View view, int itemPosition);
    }
}
