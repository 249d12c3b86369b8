/*
 * Binds the eight views of one casing card into the fields of a
 * CasingRecyclerViewAdapter.ViewHolder and clears them again on unbind. The constructor looks up
 * each view in source by id and checks its type. unbind nulls the same fields and then the target,
 * so a second unbind call is refused.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class CasingRecyclerViewAdapter$ViewHolder_ViewBinding<T extends CasingRecyclerViewAdapter.ViewHolder> implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public CasingRecyclerViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name appears only in the error raised when the id is not found or the view
    // has another type.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_tyreItem, "field 'cardView'", CardView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar_tyreItem, "field 'progressBar'", ProgressWheel.class);
    target.txtvwTitle = Utils.findRequiredViewAsType(source, R.id.txtvw_tyreItem_title, "field 'txtvwTitle'", TextView.class);
    target.txtvwDesc = Utils.findRequiredViewAsType(source, R.id.txtvw_tyreItem_desc, "field 'txtvwDesc'", TextView.class);
    target.txtvwNumber = Utils.findRequiredViewAsType(source, R.id.txtvw_tyreItem_tyreCount, "field 'txtvwNumber'", TextView.class);
    target.txtvwState = Utils.findRequiredViewAsType(source, R.id.txtvw_tyreItem_state, "field 'txtvwState'", TextView.class);
    target.listViewRfid = Utils.findRequiredViewAsType(source, R.id.listvw_tyreItem_rfids, "field 'listViewRfid'", ListView.class);
    target.btnAddEvent = Utils.findRequiredViewAsType(source, R.id.btn_tyreItem_addEvent, "field 'btnAddEvent'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the holder's references to the card's views.
    target.cardView = null;
    target.progressBar = null;
    target.txtvwTitle = null;
    target.txtvwDesc = null;
    target.txtvwNumber = null;
    target.txtvwState = null;
    target.listViewRfid = null;
    target.btnAddEvent = null;

    this.target = null;
  }
}
