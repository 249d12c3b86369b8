/*
 * Shrinks a view's layout height linearly from targetHeight toward zero as the animation runs,
 * then sets the view to GONE on the last frame instead of leaving it at height zero.
 */
package com.brasano.tid_widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Use this animation to Collapse Animation.
 * */
public final class CollapseAnimation extends Animation {
    final View targetView;
    final int targetHeight;

    public CollapseAnimation(View view, int targetHeight) {
        this.targetView = view;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float time, Transformation transformation) {
        if (time == 1) {
            targetView.setVisibility(View.GONE);
        } else {
            // For example, targetHeight 200 at time 0.25 gives 200 - 50 = 150.
            targetView.getLayoutParams().height = targetHeight - (int) (targetHeight * (time));
            targetView.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
