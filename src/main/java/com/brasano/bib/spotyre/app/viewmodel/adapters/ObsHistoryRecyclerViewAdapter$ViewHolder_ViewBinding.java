/*
 * Binds the description and date TextViews of an observation row into
 * ObsHistoryRecyclerViewAdapter.ViewHolder. unbind nulls both fields and the target, and throws
 * IllegalStateException if it is called again.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;

public class ObsHistoryRecyclerViewAdapter$ViewHolder_ViewBinding<T extends ObsHistoryRecyclerViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ObsHistoryRecyclerViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup raises an error naming its field when the id is absent or the view is not a
    // TextView.
    target.txtvwText = Utils.findRequiredViewAsType(source, R.id.txtvw_obsItem_desc, "field 'txtvwText'", TextView.class);
    target.txtvwDate = Utils.findRequiredViewAsType(source, R.id.txtvw_obsItem_date, "field 'txtvwDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtvwText = null;
    target.txtvwDate = null;

    this.target = null;
  }
}
