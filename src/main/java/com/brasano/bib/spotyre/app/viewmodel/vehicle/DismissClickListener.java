/*
 * Stateless dialog button listener reached through one static instance; a press on any button is
 * passed to the fragment's static dismissDialog.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * A single shared instance suffices because the listener holds no state, and the private
     * constructor keeps callers on it.
     */
    static final DialogInterface.OnClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        FragmentMileage.dismissDialog(dialogInterface);
    }
}
