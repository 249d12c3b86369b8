/*
 * Binds the single LocationCell of a location row into LocationRecyclerViewAdapter.ViewHolder and
 * clears it on unbind. Once unbound, target is null and a second unbind throws
 * IllegalStateException.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_widgets.items.LocationCell;

public class LocationRecyclerViewAdapter$ViewHolder_ViewBinding<T extends LocationRecyclerViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public LocationRecyclerViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The view must exist under this id and be a LocationCell, or an error naming locationCell is
    // raised.
    target.locationCell = Utils.findRequiredViewAsType(source, R.id.locationcell_locationItem, "field 'locationCell'", LocationCell.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.locationCell = null;

    this.target = null;
  }
}
