/*
 * Hides the soft keyboard of whichever view has focus in an activity.
 */
package com.brasano.bib.spotyre.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.orhanobut.logger.Logger;

public final class KeyboardUtils
{
    private static String TAG = "e";

    private KeyboardUtils()
    {

    }

    public static void hideKeyboard( final Activity activity )
    {
        try
        {
            final InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
            // With no focused view there is no window token to pass, so nothing is hidden.
            View view = activity.getCurrentFocus();
            if( view == null )
            {
                return;
            }

            imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
        }
        catch( Exception ex )
        {
            // Any failure, such as a null activity, is logged and printed rather than thrown to
            // the caller.
            Logger.t( TAG ).e( ex.getMessage() );
            ex.printStackTrace();
        }
    }
}
