/*
 * Dialog button listener that captures a vehicle, a tyre and a position form when it is built and,
 * when the button is pressed, passes all three to the fragment's saveInspection.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.content.DialogInterface;

import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_features.position.PositionForm;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final FragmentMileage fragment;
    private final Vehicle2 vehicle;
    private final Tyre2 state;
    private final PositionForm listener;

    ConfirmClickListener(FragmentMileage fragmentMileage, Vehicle2 vehicle2, Tyre2 tyre2, PositionForm positionForm) {
        this.fragment = fragmentMileage;
        this.vehicle = vehicle2;
        this.state = tyre2;
        this.listener = positionForm;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so whichever dialog button this listener is attached to
        // starts the save.
        this.fragment.saveInspection(this.vehicle, this.state, this.listener);
    }
}
