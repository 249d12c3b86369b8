/*
 * Connects FragmentRfidSingle's annotated view fields to the views in its inflated layout and
 * routes clicks on the add-event button to addEventClicked. The constructor looks each view up by
 * id and casts it, failing if one is missing or of another type. unbind clears every field and the
 * click listener, and may be called only once.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.views.TyreDetailView;
import com.brasano.tid_widgets.items.TyreInfoView;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.pnikosis.materialishprogress.ProgressWheel;

public class FragmentRfidSingle_ViewBinding<T extends FragmentRfidSingle> implements Unbinder {
    protected T target;

    private View viewAddEvent;

    @UiThread
    public FragmentRfidSingle_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description strings appear only in the failure message when a required view is
        // absent.
        target.mVehicleInfo = Utils.findRequiredViewAsType(source, R.id.vehinfovw_rfidSingleFrag, "field 'mVehicleInfo'", VehicleInfoView.class);
        target.mTyreInfo = Utils.findRequiredViewAsType(source, R.id.tyreinfovw_rfidSingleFrag, "field 'mTyreInfo'", TyreInfoView.class);
        target.mTyreDetail = Utils.findRequiredViewAsType(source, R.id.tyreDetailvw_rfidSingleFrag, "field 'mTyreDetail'", TyreDetailView.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_rfidSingleFrag_content, "field 'mLayoutContent'", RelativeLayout.class);
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_rfidSingle, "field 'mProgress'", ProgressWheel.class);
        target.mTxtvwLastUpdate = Utils.findRequiredViewAsType(source, R.id.txtvw_rfidSingleFrag_lastSync, "field 'mTxtvwLastUpdate'", TextView.class);
        // The button is looked up once, used for both the field and the click listener, and kept
        // in viewAddEvent so unbind can detach the listener.
        view = Utils.findRequiredView(source, R.id.btn_rfidSingleFrag_addEvent, "field 'mButton' and method 'addEventClicked'");
        target.mButton = Utils.castView(view, R.id.btn_rfidSingleFrag_addEvent, "field 'mButton'", Button.class);
        viewAddEvent = view;
        // DebouncingOnClickListener drops extra clicks that arrive before the first one is
        // handled, so a quick double tap opens one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
                                    @Override
                                    public void doClick(View v) {
                                        target.addEventClicked();
                                    }
                                }

        );
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVehicleInfo = null;
        target.mTyreInfo = null;
        target.mTyreDetail = null;
        target.mLayoutContent = null;
        target.mProgress = null;
        target.mTxtvwLastUpdate = null;
        target.mButton = null;

        // Detaching the listener stops a later click from reaching a fragment whose view fields
        // are already null.
        viewAddEvent.setOnClickListener(null);
        viewAddEvent = null;

        this.target = null;
    }
}
