/*
 * Connects FragmentMileage to its layout. The constructor looks up four views into the fragment's
 * fields and gives the three inspection buttons debounced click listeners that all call
 * onInspectionClick, which tells them apart by id. ButterKnife.bind in onCreateView creates this
 * object, and onDestroyView's unbind reverses every step.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_widgets.items.VehicleInfoView;

public class FragmentMileage_ViewBinding<T extends FragmentMileage> implements Unbinder {

    protected T target;

    /**
     * Button references are kept only so unbind can detach their listeners.
     */
    private View pressuresButton;

    private View treadDepthButton;

    private View fullInspectButton;

    @UiThread
    public FragmentMileage_ViewBinding(T target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is missing from the given view, so each of these ids
        // must exist in the layout.
        target.mViewSwitcher = Utils.findRequiredViewAsType(source, R.id.viewswitcher_vehHomeFrag, "field 'mViewSwitcher'", ViewSwitcher.class);
        target.mInfoView = Utils.findRequiredViewAsType(source, R.id.vehinfovw_vehHomeFrag, "field 'mInfoView'", VehicleInfoView.class);
        target.mRecyclerVw = Utils.findRequiredViewAsType(source, R.id.recyclervw_vehHomeFrag, "field 'mRecyclerVw'", RecyclerView.class);
        target.mBtnIntervention = Utils.findRequiredViewAsType(source, R.id.btn_vehHomeFrag_interventions, "field 'mBtnIntervention'", Button.class);
        view = Utils.findRequiredView(source, R.id.btn_vehHomeFrag_pressures, "method 'onInspectionClick'");
        pressuresButton = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap starts only
        // one inspection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onInspectionClick(finder);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_vehHomeFrag_treadDepth, "method 'onInspectionClick'");
        treadDepthButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onInspectionClick(finder);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_vehHomeFrag_fullInspect, "method 'onInspectionClick'");
        fullInspectButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View finder) {
                target.onInspectionClick(finder);
            }
        });
    }

    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewSwitcher = null;
        target.mInfoView = null;
        target.mRecyclerVw = null;
        target.mBtnIntervention = null;

        // Detaching the listeners drops their references to the fragment.
        pressuresButton.setOnClickListener(null);
        pressuresButton = null;

        treadDepthButton.setOnClickListener(null);
        treadDepthButton = null;

        fullInspectButton.setOnClickListener(null);
        fullInspectButton = null;

        this.target = null;
    }
}
