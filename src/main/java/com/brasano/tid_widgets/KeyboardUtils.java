/*
 * Static helpers that show or hide the soft keyboard through the activity's InputMethodManager.
 * The private constructor keeps the class from being instantiated.
 */
package com.brasano.tid_widgets;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard Manager to Show or Hide a Keyboard.
 * */
public class KeyboardUtils {
    private static String TAG = "d";

    private KeyboardUtils() {
        // Instances should NOT be constructed in standard programming.
    }

    public static void showKeyboard(Activity context) {
        InputMethodManager keyboard = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current keyboard state, so calling this while the keyboard is
        // already up may hide it.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void hideKeyboard(Activity context) {
        try {
            InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //check if no view has focus:
            View currentFocus = context.getCurrentFocus();
            // Hiding needs the window token of the focused view, so when nothing has focus there
            // is nothing to hide.
            if (currentFocus == null) {
                return;
            }
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        } catch (Exception ex) {
            // Failures are logged rather than thrown to the caller.
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
