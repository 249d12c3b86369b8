/*
 * Binds the login layout's views to fields of a FragmentLogin target and wires their listeners,
 * then undoes both in unbind. The constructor finds each required view under the source view and
 * stores it in the target's field. The username and password fields get text watchers that forward
 * the edited text to target.onEditTextChange, and the login button gets a debounced click listener
 * that calls target.onLoginClick. The views and watchers are kept in fields so that unbind can
 * detach the same listener objects. After unbind, target is null and a second call throws.
 */
package com.brasano.bib.spotyre.app.viewmodel.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brasano.bib.spotyre.R;

public class FragmentLogin_ViewBinding<T extends FragmentLogin> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove exactly this watcher from exactly this view; a new watcher
   * instance would not match.
   */
  private View usernameView;
  private TextWatcher usernameWatcher;
  private View passwordView;
  private TextWatcher passwordWatcher;
  private View loginButtonView;

  @UiThread
  public FragmentLogin_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error that is raised when the id is absent from
    // the layout.
    view = Utils.findRequiredView(source, R.id.edtvw_login_username, "field 'mEdtUsername' and method 'onEditTextChange'");
    target.mEdtUsername = Utils.castView(view, R.id.edtvw_login_username, "field 'mEdtUsername'", EditText.class);
    usernameView = view;
    usernameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence text,
          int start,
          int before,
          int count
      ) {
      }

      @Override
      public void beforeTextChanged(
          CharSequence text,
          int start,
          int count,
          int after
      ) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Only afterTextChanged forwards, so the target receives the final text once per edit;
        // both fields call the same method, so the target can tell them apart only through the
        // Editable it gets.
        target.onEditTextChange(editable);
      }
    };
    ((TextView) view).addTextChangedListener(usernameWatcher);
    view = Utils.findRequiredView(source, R.id.edtvw_login_password, "field 'mEdtPassword' and method 'onEditTextChange'");
    target.mEdtPassword = Utils.castView(view, R.id.edtvw_login_password, "field 'mEdtPassword'", EditText.class);
    passwordView = view;
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(
          CharSequence text,
          int start,
          int before,
          int count
      ) {
      }

      @Override
      public void beforeTextChanged(
          CharSequence text,
          int start,
          int count,
          int after
      ) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.onEditTextChange(editable);
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar_login, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onLoginClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginButtonView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick(clicked);
      }
    });
    // Looked up with findRequiredViewAsType, which finds and casts in one step because no listener
    // needs the raw view.
    target.mSpinnerUrl = Utils.findRequiredViewAsType(source, R.id.debug_spinner_login, "field 'mSpinnerUrl'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a second unbind instead of dereferencing the cleared view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the target's view fields first so the fragment no longer holds views after unbinding.
    target.mEdtUsername = null;
    target.mEdtPassword = null;
    target.mProgressBar = null;
    target.mBtnLogin = null;
    target.mSpinnerUrl = null;

    ((TextView) usernameView).removeTextChangedListener(usernameWatcher);
    usernameWatcher = null;
    usernameView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordWatcher);
    passwordWatcher = null;
    passwordView = null;
    // Removes the click listener so the button no longer references the target.
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;

    // Cleared last; this null is the "already cleared" marker checked at the top.
    this.target = null;
  }
}
