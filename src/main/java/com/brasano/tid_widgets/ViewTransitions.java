/*
 * Builds a one-second TranslateAnimation that moves a view by the on-screen distance between two
 * views, in either direction. Invalid input yields null.
 */
package com.brasano.tid_widgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * View Transitions
 * */
public final class ViewTransitions {

    /** slide trasition left_to_right */
    public static final int SLIDE_LEFT_TO_RIGHT = 0;
    /** slide trasition right_to_left */
    public static final int SLIDE_RIGHT_TO_LEFT = 1;

    public static Animation createSlideAnimation(View fromView, View toView, int slideType, boolean fillAfter) {
        // Null views or a slideType other than 0 or 1 return null, so callers must check the
        // result.
        if(fromView == null || toView == null || (slideType<SLIDE_LEFT_TO_RIGHT || slideType > SLIDE_RIGHT_TO_LEFT)) {
            return null;
        }
        int[] location = new int[2];
        int[] toLocation = new int[2];
        fromView.getLocationOnScreen(location);
        toView.getLocationOnScreen(toLocation);
        TranslateAnimation slide;

        if(slideType == SLIDE_LEFT_TO_RIGHT) {
            // For example, with fromView at x 100 and toView at x 400, left to right moves by +300
            // and right to left by -300. The y offset works the same way.
            slide = new TranslateAnimation(Animation.ABSOLUTE,0f,Animation.ABSOLUTE,toLocation[0] - location[0]
                    , Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, toLocation[1] - location[1]);
        } else {
            slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.ABSOLUTE, -(toLocation[0] - location[0])
                    , Animation.RELATIVE_TO_SELF, 0f, Animation.ABSOLUTE, -(toLocation[1] - location[1]));
        }
        slide.setDuration(1000);
        slide.setFillAfter(fillAfter);
        // ZORDER_TOP draws the moving view above the others during the slide, and fillAfter keeps
        // it at the end position.
        slide.setZAdjustment(Animation.ZORDER_TOP);
        return slide;
    }

}
