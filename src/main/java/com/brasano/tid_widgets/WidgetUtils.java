package com.brasano.tid_widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;

/**
 * Various Utility methods:
 * COLOR, COMMON FUNCTIONS
 * */
public final class WidgetUtils {
    /**
     * BLACK is the dark color contrastingTextColor returns for light backgrounds.
     */
    public static final int BLACK = Color.parseColor("#060001"), GREY = Color.parseColor("#858581");

    /**
     * Picks black text or white text based on a background color.
     *
     * @param bkgColor
     *            The background color at which we'd like to contrast.
     * @return (black or white) the contrasting text color.
     */
    public static
    @ColorInt
    int contrastingTextColor(@ColorInt int bkgColor) {
        return pickContrastColor(bkgColor, BLACK);
    }

    /**
     * Picks a contrasting color based on the perceived luminance of bkgColor.
     *
     * @param bkgColor
     *            The background color at which we'd like to contrast.
     * @param darkColor
     *            The color returned for light backgrounds.
     * @return {@code darkColor} for light backgrounds, otherwise {@link android.graphics.Color#WHITE}.
     */
    public static
    @ColorInt
    int pickContrastColor(@ColorInt int bkgColor, @ColorInt int darkColor) {
        // Counting the perceptive luminance per pixel - human eye favors green color
        double luminance = ((0.299 * Color.red(bkgColor)) + (0.587 * Color.green(bkgColor)) +
                (0.114 * Color.blue(bkgColor)));
        // 0xBA is 186 on the 0–255 scale, and the weights sum to 1. White scores 255 and returns
        // darkColor; pure red scores about 76 and returns white.
        return luminance > 0xBA ? darkColor : Color.WHITE;
    }

    /**
     * Converts dp to px using the density of the current display.
     *
     * @param context Any local context that can check its current display density.
     * @param dp the number of density-independent pixels.
     */
    public static int dpToPx(Context context, int dp) {
        // The result is truncated toward zero: 3 dp at density 1.5 is 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int sp) {
        // Truncates like dpToPx, and the result also follows the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    @ColorInt
    public static
    int getThemeColor(Context context, @AttrRes int attr, int defaultValue) {
        TypedValue outValue = new TypedValue();
        // Returns defaultValue if the attribute has no color or resolving it throws.
        try {
            TypedArray arr = context.obtainStyledAttributes(outValue.data, new int[]{attr});
            int themeColor = arr.getColor(0, defaultValue);
            arr.recycle();
            return themeColor;
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static Drawable getTintedDrawable(@NonNull Context context, @DrawableRes int resId, @ColorInt Integer color) {
        // mutate gives this drawable its own state, so tinting it does not change other drawables
        // loaded from the same resource.
        Drawable rawDrawable = ContextCompat.getDrawable(context, resId).mutate();
        // A null color returns the drawable untinted.
        if(color != null) {
            rawDrawable = DrawableCompat.wrap(rawDrawable);
            DrawableCompat.setTint(rawDrawable, color);
        }
        return rawDrawable;
    }

    public static void flingAppBar(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout) {
        if(coordinatorLayout != null && appBarLayout != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
            // With no behavior on the app bar, nothing is flung.
            if (behavior != null) {
                // Passes a vertical fling velocity of 3000 with consumed false, so the behavior
                // moves the app bar itself.
                behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, 3000, false);
            }
        }
    }

    public static void scrollToView(final NestedScrollView nestedScrollView, final View targetView) {
        if(nestedScrollView != null && targetView != null) {
            // The target is the view's bottom edge, captured before the delay: y 400 plus height
            // 120 scrolls to 520.
            final int scrollHeight = Math.round(targetView.getY()) + targetView.getHeight();
            nestedScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.smoothScrollTo(0, scrollHeight);
                }
            }, 200);
        }
    }

}
