/*
 * A ListView whose measured height can be capped by a dimension read from the listMaxHeight
 * styleable attribute. The three-argument constructor stores that value in maxHeight, and
 * onMeasure compares it against the parent's offered height on each measure pass. Separately,
 * findCachedViewById fills an id-to-view map lazily to avoid repeated findViewById lookups, and
 * clearFindViewByIdCache empties that map.
 */
package com.valvotra.app.deiui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import kotlin.jvm.internal.Intrinsics;

import com.valvotra.app.deiui.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class DeiUiConstraintHeightListView
extends ListView {
    public HashMap viewCache;
    /**
     * Height cap in pixels; it stays 100 when the attribute is not set.
     */
    public float maxHeight;

    public DeiUiConstraintHeightListView(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.maxHeight = 100.0f;
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.DeiUiConstraintHeightListView, 0, defStyleAttr);
        int indexCount = array.getIndexCount();
        int position = 0;
        // Walks only the attributes that are actually set, and recycles the TypedArray before
        // returning once every index has been seen.
        do {
            if (position >= indexCount) {
                array.recycle();
                return;
            }
            int index = array.getIndex(position);
            if (index == R.styleable.DeiUiConstraintHeightListView_listMaxHeight) {
                this.maxHeight = array.getDimension(index, -1.0f);
            }
            ++position;
        } while (true);
    }

    public DeiUiConstraintHeightListView(@NotNull Context context) {
        this(context, null, 0);
    }

    public DeiUiConstraintHeightListView(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /*
     * Caps the height at maxHeight when it fits within the offered size and is not negative.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        float limit = this.maxHeight;
        // For maxHeight 300 and an offered height of 800, the spec becomes AT_MOST 300; with an
        // offered height of 200 the parent's spec is kept unchanged.
        if (limit <= (float)availableHeight && -1 < limit) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)this.maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        // A null result is stored too, but get returns null for it, so a missing id is looked up
        // again on each call.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
