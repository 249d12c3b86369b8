package com.brasano.bib.spotyre.app.viewmodel.searchveh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.views.FullSelectSpinner;
import com.github.jorgecastilloprz.FABProgressCircle;

/**
 * Wires FragmentSearchVehicle's fields and listeners. It keeps the views so unbind can detach the
 * listeners.
 */
public class FragmentSearchVehicle_ViewBinding<T extends FragmentSearchVehicle> implements Unbinder {
  protected T target;

  private View vehIdView;
  private TextWatcher vehIdWatcher;
  private View spinnerView;
  private View searchView;

  @UiThread
  public FragmentSearchVehicle_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.inputLayout_searchVeh_vehId, "field 'mInputLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.edtvw_searchVeh_vehId, "field 'mEdtvwVehId' and method 'OnInputTextChanged'");
    target.mEdtvwVehId = Utils.castView(view, R.id.edtvw_searchVeh_vehId, "field 'mEdtvwVehId'", TextInputEditText.class);
    vehIdView = view;
    vehIdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.OnInputTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(vehIdWatcher);
    view = Utils.findRequiredView(source, R.id.spinner_searchVeh_vehicles, "field 'mSpinnerVehicle' and method 'onVehicleSelected'");
    target.mSpinnerVehicle = Utils.castView(view, R.id.spinner_searchVeh_vehicles, "field 'mSpinnerVehicle'", FullSelectSpinner.class);
    spinnerView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        target.onVehicleSelected(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
    target.mCardSpinner = Utils.findRequiredViewAsType(source, R.id.card_searchVeh_spinner, "field 'mCardSpinner'", CardView.class);
    view = Utils.findRequiredView(source, R.id.fabProgress_searchVeh_search, "field 'mFabProgressLayout' and method 'onSearchClick'");
    target.mFabProgressLayout = Utils.castView(view, R.id.fabProgress_searchVeh_search, "field 'mFabProgressLayout'", FABProgressCircle.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSearchClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInputLayout = null;
    target.mEdtvwVehId = null;
    target.mSpinnerVehicle = null;
    target.mCardSpinner = null;
    target.mFabProgressLayout = null;

    ((TextView) vehIdView).removeTextChangedListener(vehIdWatcher);
    vehIdWatcher = null;
    vehIdView = null;
    ((AdapterView<?>) spinnerView).setOnItemSelectedListener(null);
    spinnerView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    this.target = null;
  }
}
