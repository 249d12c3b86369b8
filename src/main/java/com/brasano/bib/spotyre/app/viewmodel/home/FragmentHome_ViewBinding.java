/*
 * Connects FragmentHome to its views. The constructor finds the card and the spinner in the source
 * view and casts them into the fragment's fields. It also routes card clicks to onBthCardClick and
 * spinner selections to onRfidTargetChange. unbind reverses all of this and may run only once. The
 * views are also kept in this object so their listeners can be removed after the fragment's fields
 * are set to null.
 */
package com.brasano.bib.spotyre.app.viewmodel.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_widgets.connectivity.ConnectivityCard;

import fr.ganfra.materialspinner.MaterialSpinner;

public class FragmentHome_ViewBinding<T extends FragmentHome> implements Unbinder {
  protected T target;

  private View bthCardView;
  private View spinnerView;

  @UiThread
  public FragmentHome_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is absent from the layout, so
    // a missing card stops binding at once.
    view = Utils.findRequiredView(source, R.id.connectivityCard_fragHome_bth, "field 'mBthCard' and method 'onBthCardClick'");
    target.mBthCard = Utils.castView(view, R.id.connectivityCard_fragHome_bth, "field 'mBthCard'", ConnectivityCard.class);
    bthCardView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap triggers one discovery restart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBthCardClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.spinner_fragHome_rfidTarget, "field 'mSpinnerRfidTarget' and method 'onRfidTargetChange'");
    target.mSpinnerRfidTarget = Utils.castView(view, R.id.spinner_fragHome_rfidTarget, "field 'mSpinnerRfidTarget'", MaterialSpinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onRfidTargetChange(parent, itemView, position, id);
      }

      // Losing the selection is ignored, so the activity keeps its last RFID target.
      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks a binding that has already been released. A second unbind is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBthCard = null;
    target.mSpinnerRfidTarget = null;

    bthCardView.setOnClickListener(null);
    bthCardView = null;
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;

    this.target = null;
  }
}
