package com.brasano.bib.spotyre.app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.R;

/**
 * Helper class to handle progress dialogs.
 */
public final class ProgressDialogs
{
    /**
     * Shows a loading dialog.
     * @param context A Context to show the dialog in.
     * @param listener An optional onCancelListener to listen to progressDialog cancellation.
     * @return The created dialog instance.
     */
    public static ProgressDialog showLoading( @NonNull final Context context, final DialogInterface.OnCancelListener listener )
    {
        // Without a listener, the dialog cannot be cancelled, so it stays until hideLoading is
        // called.
        final ProgressDialog progressDialog = new ProgressDialog( context, R.style.dialog_transparent_theme );

        if( listener != null )
        {
            progressDialog.setOnCancelListener( listener );
        }
        else
        {
            progressDialog.setCancelable( false );
        }

        progressDialog.show();
        // The layout is set after show(), since showing creates the dialog's own content, which
        // would replace a layout set earlier.
        progressDialog.setContentView( R.layout.loading );

        return progressDialog;
    }

    /**
     * Hides a loading dialog.
     * @param dlg The dialog instance to hide.
     */
    public static void hideLoading( final ProgressDialog dlg )
    {
        // Null-safe; only a dialog that is showing is dismissed.
        if( dlg != null && dlg.isShowing() )
        {
            dlg.dismiss();
        }
    }
}
