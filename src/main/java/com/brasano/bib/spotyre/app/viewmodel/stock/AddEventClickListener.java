/*
 * Handles a pick in the add-event dialog by running the chosen ActionEvent on the fragment's
 * single rfid through ActionHandler, with the fragment passed as the listener.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.content.DialogInterface;

import com.brasano.bib.spotyre.app.util.ActionHandler;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.TyreState;

import java.util.Arrays;

/**
 * Handle a click on dialog item
 */
final class AddEventClickListener implements DialogInterface.OnClickListener {
    private final FragmentRfidSingle fragment;

    AddEventClickListener(FragmentRfidSingle fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the item's position in the dialog, so actionEvents must keep the order the
        // dialog was built from.
        final ActionEvent actionEvent = fragment.actionEvents.get(which);
        boolean isNew = TyreState.NEW.equals(fragment.tyreState);
        ActionHandler.performAction(fragment.getActivity(), actionEvent, Arrays.asList(fragment.rfid), isNew, true, true, fragment);
    }
}
