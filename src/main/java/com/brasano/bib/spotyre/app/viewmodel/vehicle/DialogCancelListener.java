/*
 * Cancel listener for the loading dialog that clears the fragment's creatingVehicle flag, so a
 * cancelled dialog no longer counts as a vehicle creation in progress.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final FragmentMileage fragment;

    DialogCancelListener(FragmentMileage fragmentMileage) {
        this.fragment = fragmentMileage;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.creatingVehicle = false;
    }
}
