/*
 * Looks up the loading screen's progress wheel, error image, two text views, lock check box and
 * cancel and retry buttons inside a source view, and stores them on the target fragment. It fails
 * if any required view is absent or has the wrong type. Both buttons forward their clicks to the
 * target's onButtonClick through a debouncing listener. unbind reverses all of this: it nulls
 * every stored field and detaches both click listeners, and it can run only once per binding.
 */
package com.brasano.bib.spotyre.app.viewmodel.patch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * @see FragmentPatchLoading
 */
public class FragmentPatchLoading_ViewBinding<T extends FragmentPatchLoading> implements Unbinder {
    /**
     * Fragment that receives the views. unbind sets it to null, which marks the bindings as
     * cleared.
     */
    protected T target;

    /**
     * Kept so unbind can still detach the click listener after the target's button field has been
     * nulled.
     */
    private View viewBtnCancel;

    private View viewBtnRetry;

    @UiThread
    public FragmentPatchLoading_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view is not of the requested class. The
        // quoted text only names the field in that error message.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_fragPatch, "field 'mProgressBar'", ProgressWheel.class);
        target.mImgvwError = Utils.findRequiredViewAsType(source, R.id.imgvw_fragPatch_error, "field 'mImgvwError'", ImageView.class);
        target.mTxtvwInfos = Utils.findRequiredViewAsType(source, R.id.txtvw_fragPatch_infos, "field 'mTxtvwInfos'", TextView.class);
        target.mTxtvwInfosAddon = Utils.findRequiredViewAsType(source, R.id.txtvw_fragPatch_infosAddon, "field 'mTxtvwInfosAddon'", TextView.class);
        target.mCheckBoxLock = Utils.findRequiredViewAsType(source, R.id.checkbox_fragPatch_dbgLock, "field 'mCheckBoxLock'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btn_fragPatch_cancel, "field 'mBtnCancel' and method 'onButtonClick'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_fragPatch_cancel, "field 'mBtnCancel'", Button.class);
        viewBtnCancel = view;
        // Debounced so that a rapid double tap does not deliver two onButtonClick calls.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onButtonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_fragPatch_retry, "field 'mBtnRetry' and method 'onButtonClick'");
        target.mBtnRetry = Utils.castView(view, R.id.btn_fragPatch_retry, "field 'mBtnRetry'", Button.class);
        viewBtnRetry = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onButtonClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws here instead of reaching the already-null view references below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mProgressBar = null;
        target.mImgvwError = null;
        target.mTxtvwInfos = null;
        target.mTxtvwInfosAddon = null;
        target.mCheckBoxLock = null;
        target.mBtnCancel = null;
        target.mBtnRetry = null;

        // Removing the listener drops the anonymous class's reference to the target, so the button
        // no longer holds the fragment.
        viewBtnCancel.setOnClickListener(null);
        viewBtnCancel = null;
        viewBtnRetry.setOnClickListener(null);
        viewBtnRetry = null;

        this.target = null;
    }
}
