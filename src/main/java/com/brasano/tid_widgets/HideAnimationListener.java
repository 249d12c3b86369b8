/*
 * Animation listener that sets its stored target view to GONE when an animation ends, and does
 * nothing on start or repeat. The target need not be the animated view.
 */
package com.brasano.tid_widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides a view when the animation is completed.
 * */
public final class HideAnimationListener implements Animation.AnimationListener {
    final View targetView;

    public HideAnimationListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        targetView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
