/*
 * Receives a validated vehicle from the create-vehicle form and turns it into an update request.
 * It wraps the result in the app's Vehicle model and gives it the remote id of the fragment's
 * current vehicle. It opens a cancellable loading dialog unless one is already showing, then
 * submits a QueryPutVehicle through the QueryDispatcher.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPutVehicle;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_features.slot.CreateVehicleFragment;

final class PutVehicleCallback implements CreateVehicleFragment.Listener {
    private final FragmentMileage fragment;

    PutVehicleCallback(FragmentMileage fragmentMileage) {
        this.fragment = fragmentMileage;
    }

    @Override
    public final void onVehicleValidated(Vehicle2 vehicleValidated) {
        FragmentMileage fragmentMileage = this.fragment;
        Vehicle vehicle = new Vehicle(vehicleValidated);
        // The remote id comes from the fragment's current vehicle, not from the validated form
        // result.
        vehicle.setRemoteId(fragmentMileage.vehicle.getId());
        // An already showing dialog is reused, so repeated validations don't stack loading
        // dialogs. creatingVehicle is set only when a new dialog opens, and DialogCancelListener
        // clears it if that dialog is cancelled.
        if (fragmentMileage.progressDialog == null || !fragmentMileage.progressDialog.isShowing()) {
            fragmentMileage.progressDialog = ProgressDialogs.showLoading(fragmentMileage.getActivity(), new DialogCancelListener(fragmentMileage));
            fragmentMileage.creatingVehicle = true;
        }
        // The query is submitted whether or not a new dialog was opened.
        QueryDispatcher.submit(fragmentMileage.getContext(), new QueryPutVehicle(vehicle));
    }
}
