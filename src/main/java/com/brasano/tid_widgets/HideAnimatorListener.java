/*
 * Support-library ViewPropertyAnimator listener that sets its stored target view to GONE at
 * animation end. It ignores the view passed to the callbacks and does nothing on start.
 */
package com.brasano.tid_widgets;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * Animation listener with android support.
 * */
public final class HideAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    final View targetView;

    public HideAnimatorListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(View view) {}

    @Override
    public void onAnimationEnd(View view) {
        targetView.setVisibility(View.GONE);
    }
}
