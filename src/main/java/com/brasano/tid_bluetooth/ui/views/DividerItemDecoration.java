/*
 * Draws a horizontal line under each visible item of a list, inset 16 dp from both sides, using
 * one drawable that is rebounded and drawn again for every child.
 */
package com.brasano.tid_bluetooth.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.brasano.tid_bluetooth.AppResources.Drawables;

/**
 * Define custom divider to apply for the spaces between the items.
 */
public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /** Graphics divider component. */
    private Drawable divider;

    /**
     * Constructor used to build divider from application context.
     *
     * @param context application context.
     */
    public DividerItemDecoration(Context context) {

        final Resources res = context.getResources();

        // One drawable instance is kept and reused; its bounds are reset before each draw, so no
        // per-item drawable is needed.
        this.divider = res.getDrawable(Drawables.line_divider);
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Converts the 16 dp inset to pixels for the current screen; at a density of 2.0 this
        // gives 32 px, so on a 720 px wide list the line spans 32 to 688.
        final int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getContext().getResources().getDisplayMetrics());
        final int right = parent.getWidth() - left;
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's own height; drawing in onDrawOver puts it above the item content.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + this.divider.getIntrinsicHeight();

            this.divider.setBounds(left, top, right, bottom);
            this.divider.draw(c);
        }
    }
}
