/*
 * Support-library ViewPropertyAnimator listener that sets its stored target view to VISIBLE at
 * animation end. It ignores the callback's view argument.
 */
package com.brasano.tid_widgets;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

/**
 * Listener with android support.
 * */
public final class ShowAnimatorListener extends ViewPropertyAnimatorListenerAdapter {
    final View targetView;

    public ShowAnimatorListener(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void onAnimationStart(View view) {}

    @Override
    public void onAnimationEnd(View view) {
        targetView.setVisibility(View.VISIBLE);
    }
}
