/*
 * ButterKnife binding that fills TyreDetailView's annotated fields from a source view and routes
 * list row clicks to the view's onItemClick. The constructor performs the lookups, each of which
 * fails if a required id is missing or has the wrong type. unbind clears the fields and the click
 * listener and works only once.
 */
package com.brasano.bib.spotyre.app.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class TyreDetailView_ViewBinding<T extends TyreDetailView> implements Unbinder {
    protected T target;
    /**
     * The list view is kept here so that unbind can remove the click listener set on it.
     */
    private View listItemClickView;

    @UiThread
    public TyreDetailView_ViewBinding(final T target, View source) {
        this.target = target;
        target.mTxtvwManufacturer = Utils.findRequiredViewAsType(source, R.id.txtvw_tyre_detail_manufacturer_value, "field 'mTxtvwManufacturer'", TextView.class);
        target.mTxtvwRfid = Utils.findRequiredViewAsType(source, R.id.txtvw_tyre_detail_rfid_value, "field 'mTxtvwRfid'", TextView.class);
        target.mTxtvwTpms = Utils.findRequiredViewAsType(source, R.id.txtvw_tyre_detail_tpms_value, "field 'mTxtvwTpms'", TextView.class);
        target.mProgressTyreLoading = Utils.findRequiredViewAsType(source, R.id.progressBar_loading_tyre, "field 'mProgressTyreLoading'", ProgressWheel.class);
        View view = Utils.findRequiredView(source, R.id.listvw_tyre_detail_list, "field 'mListView' and method 'onItemClick'");
        target.mListView = Utils.castView(view, R.id.listvw_tyre_detail_list, "field 'mListView'", CustomListView.class);
        this.listItemClickView = view;
        ((AdapterView)view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Forwards the click unchanged; the anonymous listener holds the target until
                // unbind removes it.
                target.onItemClick(parent, itemView, position, id);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            // A second unbind throws, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.mTxtvwManufacturer = null;
            target.mTxtvwRfid = null;
            target.mTxtvwTpms = null;
            target.mProgressTyreLoading = null;
            target.mListView = null;
            ((AdapterView)this.listItemClickView).setOnItemClickListener(null);
            this.listItemClickView = null;
            this.target = null;
        }
    }
}
