/*
 * Shows snackbars anchored on an activity's content view, colored as info, warning or error. Every
 * show path skips a null activity and builds the snackbar. It then tints it through tint, shows it
 * and stores it in currentSnackbar, which dismiss uses. Warnings differ from info only in color
 * and in white action text. showOkWarning adds an OK action and no timeout.
 */
package com.brasano.tid_widgets;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

/**
 * Use this snackbar utility to display different popups.
 * */
public final class SnackbarUtils {
    /**
     * Holds the last snackbar shown by any method here. Each new show replaces it, so dismiss
     * closes only the latest one. The field is never cleared.
     */
    private static Snackbar currentSnackbar;

    public static void dismiss() {
        if(currentSnackbar != null) {
            currentSnackbar.dismiss();
        }
    }

    public static void show(Activity context, String message) {
        show(context, message, Snackbar.LENGTH_LONG);
    }

    public static void show(Activity context, String message, int duration) {
        showWithAction(context, message, duration, null, null);
    }

    public static void showWithAction(Activity context, String message, int duration, String actionLabel, View.OnClickListener onActionClick) {
        if(context != null) {
            View rootView = context.getWindow().getDecorView().findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(rootView, message, duration);
            // The action is added only for a non-empty label and a non-null listener, so show
            // passing nulls gives a snackbar without a button.
            if(actionLabel != null && !actionLabel.isEmpty() && onActionClick != null) {
                snackbar.setAction(actionLabel, onActionClick);
            }
            tint(snackbar, ContextCompat.getColor(context, R.color.default_info_color));
            snackbar.show();
            currentSnackbar = snackbar;
        }
    }

    public static void showWarning(Activity context, String message) {
        showWarningWithAction(context, message, Snackbar.LENGTH_LONG, null, null);
    }

    private static void showWarningWithAction(Activity context, String message, int duration, String actionLabel, View.OnClickListener onActionClick) {
        if(context != null) {
            View rootView = context.getWindow().getDecorView().findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(rootView, message, duration);
            if(actionLabel != null && !actionLabel.isEmpty() && onActionClick != null) {
                snackbar.setAction(actionLabel, onActionClick)
                    .setActionTextColor(Color.WHITE);
            }
            tint(snackbar, ContextCompat.getColor(context, R.color.default_warn_color_dark));
            snackbar.show();
            currentSnackbar = snackbar;
        }
    }
    /** Warning with the ok button displayed until user click */
    public static void showOkWarning(Activity context, String message) {
        // The empty listener is needed because showWarningWithAction adds the action only for a
        // non-null listener. With LENGTH_INDEFINITE the snackbar stays until OK is clicked or
        // dismiss is called.
        showWarningWithAction(context, message, Snackbar.LENGTH_INDEFINITE, "OK"
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //nothing here
            }
        });
    }

    public static void showError(Activity context, String message) {
        if(context != null) {
            View rootView = context.getWindow().getDecorView().findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG);
            tint(snackbar, ContextCompat.getColor(context, R.color.default_error_color_dark));
            snackbar.show();
            currentSnackbar = snackbar;
        }
    }

    /**
     * A color of 0 leaves the default background. The text gets up to 3 lines and a contrasting
     * color. For example, a white background has luminance 255 > 186 and gets BLACK text, while 0
     * or any dark color gets white.
     */
    private static void tint(Snackbar snackbar, int bkgColor) {
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        if(bkgColor != 0) {
            sbView.setBackgroundColor(bkgColor);
        }
        if(textView != null) {
            textView.setMaxLines(3);
            textView.setTextColor(WidgetUtils.contrastingTextColor(bkgColor));
        }
    }
}
