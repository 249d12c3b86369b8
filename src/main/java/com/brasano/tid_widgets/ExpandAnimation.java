/*
 * Grows a view's layout height linearly from zero to targetHeight. On the last frame it sets
 * WRAP_CONTENT so the view settles at its natural size. The constructor sets animateScroll to
 * true, so each frame also asks the parents to scroll the view into sight.
 */
package com.brasano.tid_widgets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Use this animation to implement Expand Animation for a View.
 * */
public final class ExpandAnimation extends Animation {
    final View targetView;
    final int targetHeight;
    final boolean animateScroll;

    public ExpandAnimation(View view, int targetHeight) {
        this.targetView = view;
        this.targetHeight = targetHeight;
        animateScroll = true;
    }

    @Override
    protected void applyTransformation(float time, Transformation transformation) {
        // For example, targetHeight 300 at time 0.5 gives 150.
        targetView.getLayoutParams().height = time == 1
                ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int)(targetHeight * time);
        targetView.requestLayout();
        if(animateScroll) {
            // The rect is in the view's own coordinates and reaches 50dp below its current height,
            // so space under the view is scrolled in too.
            Rect rect = new Rect(0, 0, targetView.getWidth(), targetView.getHeight() + WidgetUtils.dpToPx(targetView.getContext(), 50));
            targetView.requestRectangleOnScreen(rect, false);
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
