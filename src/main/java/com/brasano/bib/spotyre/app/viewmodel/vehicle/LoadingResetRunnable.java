package com.brasano.bib.spotyre.app.viewmodel.vehicle;

final class LoadingResetRunnable implements Runnable {
    private final FragmentMileageCallback outer;

    LoadingResetRunnable(FragmentMileageCallback callback) {
        this.outer = callback;
    }

    @Override
    public final void run() {
        // The fragment is read from the outer callback when this runs, not when it is built.
        this.outer.fragment.reloadVehicle(false);
    }
}
