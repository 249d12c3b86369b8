/*
 * Draws a divider drawable under each child the RecyclerView currently has laid out, spanning the
 * parent's width less 16dp on each side.
 */
package com.brasano.tid_widgets.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasano.tid_widgets.Resource;
import com.brasano.tid_widgets.WidgetUtils;

/**
 * A simple divider item decoration that draws a divider below each child,
 * inset by 16dp on both sides.
 */
public final class ListDividerDecoration extends RecyclerView.ItemDecoration
{
  private Drawable divider;

  public ListDividerDecoration(Context context)
  {
    // Loaded once and reused for every divider; its intrinsic height sets the divider's thickness.
    divider = ContextCompat.getDrawable(context, Resource.drawable.divider_decorator);
  }

  @Override
  public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
  {
    // The 16dp inset is converted to pixels on each draw and used on both sides, so right mirrors
    // left.
    int left = WidgetUtils.dpToPx(parent.getContext(), 16);
    int right = parent.getWidth() - left;

    int childCount = parent.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = parent.getChildAt(i);

      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

      // Each divider starts just below the child's bottom margin, and because this runs in
      // onDrawOver it is painted on top of the items.
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();

      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}
