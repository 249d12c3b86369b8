/*
 * Connects FragmentRfidTpms's progress text field to its view in the inflated layout by id,
 * failing if it is missing or not a TextView. unbind clears the field and the target, and throws
 * if it is called a second time.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;

public class FragmentRfidTpms_ViewBinding<T extends FragmentRfidTpms> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentRfidTpms_ViewBinding(T target, View source) {
        this.target = target;

        target.mTxtvwInfos = Utils.findRequiredViewAsType(source, R.id.rfid_tpms_text_step, "field 'mTxtvwInfos'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTxtvwInfos = null;

        this.target = null;
    }
}
