/*
 * Fills the fragment's three view fields from its inflated dialog content and clears them again.
 * The fragment keeps this object as its Unbinder, and onDestroyView calls unbind, which nulls the
 * fields and drops the target reference.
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

public class TpmsCheckedScanDialogFragment_ViewBinding<T extends TpmsCheckedScanDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TpmsCheckedScanDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type. The string names the field in that failure message.
    target.mImgvwError = Utils.findRequiredViewAsType(source, R.id.imgvw_popupTpmsScan_error, "field 'mImgvwError'", ImageView.class);
    target.mTxtvwDirective = Utils.findRequiredViewAsType(source, R.id.txtvw_popupTpmsScan_content, "field 'mTxtvwDirective'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_popupTpmsScan, "field 'mProgressBar'", ProgressWheel.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImgvwError = null;
    target.mTxtvwDirective = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
