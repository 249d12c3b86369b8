/*
 * Animation listener that sets its stored target view to VISIBLE when an animation ends, and does
 * nothing on start or repeat. The target need not be the animated view.
 */
package com.brasano.tid_widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that shows a view when the animation is completed.
 * */
public final class ShowAnimationListener implements Animation.AnimationListener {
    final View targetView;

    public ShowAnimationListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        targetView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
