/*
 * Connects the scan dialog's error image, directive text and progress wheel to views found by id
 * in its layout, and clears them on unbind. The constructor runs from ButterKnife.bind in
 * onCreateDialog, and unbind is called from onDestroyView.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class NfcScanDialogFragment_ViewBinding<T extends NfcScanDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NfcScanDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must keep
    // all three ids.
    target.mImgvwError = Utils.findRequiredViewAsType(source, R.id.imgvw_popupNfcScan_error, "field 'mImgvwError'", ImageView.class);
    target.mTxtvwDirective = Utils.findRequiredViewAsType(source, R.id.txtvw_popupNfcScan_content, "field 'mTxtvwDirective'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_popupNfcScan, "field 'mProgressBar'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgvwError = null;
    target.mTxtvwDirective = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
