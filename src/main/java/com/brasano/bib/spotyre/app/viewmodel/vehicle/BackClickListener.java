/*
 * Click listener that hands a tap to the hosting activity's back handling, so the clicked view
 * acts like the system back button.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private final FragmentMileage fragment;

    BackClickListener(FragmentMileage fragmentMileage) {
        this.fragment = fragmentMileage;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getActivity().onBackPressed();
    }
}
