package com.valvotra.app.deiui.entry;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.uikit.app.ui.util.GlideUtil;
import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link RecyclerView.Adapter} this PhotoPickerAdapter is for selecting photos
 */
public final class DeiUiPhotoPickerAdapter extends RecyclerView.Adapter<DeiUiPhotoPickerAdapter.PhotoViewHolder> {

    public final Context context;
    public final LayoutInflater inflater;
    public ArrayList<String> photoPaths = new ArrayList<>();
    @Nullable
    public OnItemClickListener onItemClickListener;

    public static int typeFoot = 1;
    public static int typeItem = 2;
    public static int maxCount = 16;
    public static final Companion companion = new Companion();

    public DeiUiPhotoPickerAdapter(@NotNull Context context, @NotNull ArrayList<String> photoPaths) {
        super();
        this.context = context;
        this.photoPaths = photoPaths;
        inflater = LayoutInflater.from(this.context);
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

        } else {
            itemView = inflater.inflate(R.layout.deiui_item_image_selector, parent, false);
        }
        return new PhotoViewHolder(itemView);
    }

    @SuppressLint({"CheckResult"})
    @Override
    public void onBindViewHolder(@NotNull DeiUiPhotoPickerAdapter.PhotoViewHolder holder, final int position) {

        if (getItemViewType(position) == typeItem) {

            Uri uri = Uri.fromFile(new File(this.photoPaths.get(position)));

            ImageView ivPhoto = holder.getIvPhoto();
            Context context = ivPhoto != null ? ivPhoto.getContext() : null;
            if (GlideUtil.isValidContext(context)) {
                RequestOptions options = new RequestOptions().placeholder(R.drawable.deiui_picker_ic_photo_black_48dp)
                        .error(R.drawable.deiui_picker_ic_broken_image_black_48dp);
                Glide.with(this.context).load(uri).transform(new CenterCrop(), new RoundedCorners(10)).apply(options).into(ivPhoto);
            }

            ImageView photoView = holder.getIvPhoto();
            if (photoView != null) {
                photoView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        DeiUiPhotoPickerAdapter.OnItemClickListener listener = onItemClickListener;
                        if (listener != null) {
                            listener.onItemClick(it, position);
                        }

                    }
                });
            }

            ImageView deleteView = holder.getIvDelete();
            if (deleteView != null) {
                deleteView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        OnItemClickListener listener = onItemClickListener;
                        if (listener != null) {
                            listener.onItemClick(it, position);
                        }

                    }
                });
            }

        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    OnItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        listener.onItemClick(holder.itemView, position);
                    }

                }
            });
        }

    }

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
