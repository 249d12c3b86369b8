/*
 * Task that, when run, calls the fragment's reloadVehicle with false; it holds only the fragment
 * reference.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

final class LoadingResetRunnable implements Runnable {
    private final FragmentMileage fragment;

    LoadingResetRunnable(FragmentMileage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.reloadVehicle(false);
    }
}
