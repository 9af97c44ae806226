/*
 * Reserves space below every RecyclerView item and paints a divider drawable across the list's
 * padded width. getItemOffsets adds height pixels to each item's bottom. onDrawOver runs after the
 * children are drawn; it sets the drawable's bounds for each visible child and draws the divider
 * on top.
 */
package com.valvotra.app.printerplugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valvotra.app.printerplugin.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public int height;

    public SimpleDividerItemDecoration(Context context, int height) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.height = height;
    }

    public SimpleDividerItemDecoration(Context context, Drawable divider, int height) {
        if (divider == null) {
            // A null drawable falls back to the line_divider resource, the same default the
            // two-argument constructor uses.
            this.divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        } else {
            this.divider = divider;
        }
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i ++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The band starts below the child's bottom margin; for example, bottom 120, margin 8
            // and height 2 give a band from 128 to 130.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
