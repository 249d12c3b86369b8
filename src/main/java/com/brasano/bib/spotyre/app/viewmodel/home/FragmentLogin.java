/*
 * Login form fragment that chains two queries before accepting a user. The login button is enabled
 * only while both trimmed fields are non-empty. A click submits QueryLogin and shows the progress
 * bar. A successful LoginEvent triggers a device lookup by serial number. The device result then
 * decides the outcome: an enabled device finishes the host with RESULT_OK, while a missing or
 * disabled device shows an unauthorized error. A not-found response also registers this device,
 * and other errors show a mapped message. EventBus registration spans onViewCreated to
 * onDestroyView.
 */
package com.brasano.bib.spotyre.app.viewmodel.home;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Device;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetDeviceByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryLogin;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostDevice;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.KeyboardUtils;
import com.brasano.model.codes.DeviceType;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_widgets.SnackbarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentLogin extends Fragment {

    //  Butterknife
    @BindView(R.id.debug_spinner_login)
    protected Spinner mSpinnerUrl;
    @BindView(R.id.btn_login)
    protected Button mBtnLogin;
    @BindView(R.id.edtvw_login_username)
    protected EditText mEdtUsername;
    @BindView(R.id.edtvw_login_password)
    protected EditText mEdtPassword;
    @BindView(R.id.progressbar_login)
    protected ProgressBar mProgressBar;

    //  Declare the ButterKnife binder, must unbind after view has been destroyed
    private Unbinder unbinder;


    //region Platform methods
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup parent,
                             Bundle savedInstanceState) {

        //  Analytics
        Analytics.setCustomDimension("Login");

        // Bind views to this fragment
        View view = inflater.inflate(R.layout.fragment_login, parent, false);
        // Views must be bound before the progress bar's drawable is tinted below.
        unbinder = ButterKnife.bind(this, view);

        // Apply Color filter to loading spinner
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                PorterDuff.Mode.SRC_IN);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration happens after onCreateView has bound the views, so the event handlers that
        // touch the progress bar and button find them set.
        super.onViewCreated(view, savedInstanceState);
        //  Register for message events
        EventBus.getDefault().register(this);

    }


    @Override
    public void onDestroyView() {
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    //endregion


    //region Login events
    @OnTextChanged(value = {R.id.edtvw_login_username, R.id.edtvw_login_password}, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onEditTextChange(Editable editable) {
        // This runs after each edit of either field. Whitespace-only input counts as empty: "  "
        // trims to "", which keeps the button disabled.
        String username = mEdtUsername.getText().toString().trim();
        String password = mEdtPassword.getText().toString().trim();
        mBtnLogin.setEnabled(!(username.isEmpty() || password.isEmpty()));
    }


    @OnClick(R.id.btn_login)
    public void onLoginClick(View view) {
        // The button is disabled at once so a second login cannot be submitted while the query
        // runs. It is re-enabled on login failure or when the device lookup returns.
        mBtnLogin.setEnabled(false);

        // fermeture du clavier
        KeyboardUtils.hideKeyboard(getActivity());
        // Récupération des valeurs
        String username = mEdtUsername.getText().toString().trim();
        // The password is trimmed too, so leading and trailing spaces are not sent.
        String password = mEdtPassword.getText().toString().trim();

        // display loading spinner
        mProgressBar.setVisibility(View.VISIBLE);
        // launch login query
        QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryLogin(username, password));

    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLoginFinish(QueryLogin.LoginEvent loginEvent) {
        // On success, the progress bar stays visible and the button stays disabled until the
        // device lookup reports back.
        if (loginEvent.success) {
            // This id is sent as the SERIAL_NUMBER property in the device lookup.
            String imeiOrAdressMac = ApplicationSpotyre.getInstance().getTelephonyDeviceId();
            //Retrieve device id
            QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryGetDeviceByProperty(
                    QueryGetDeviceByProperty.IdType.SERIAL_NUMBER, imeiOrAdressMac, false));

        } else {
            //hide spinner
            mProgressBar.setVisibility(View.INVISIBLE);
            // A failed login hands the form back to the user.
            mBtnLogin.setEnabled(true);
            // Display Snackbar
            if (loginEvent.error != null) {

                // Checks run in order: HTTP 401 gives an invalid-credentials message, a
                // MissingCompanyException cause gives a no-company message, and anything else gets
                // a mapped message. A failure with a null error shows no message.
                if (HttpStatus.UNAUTHORIZED.equals(loginEvent.error.httpStatus))
                    SnackbarUtils.showError(getActivity(), getString(R.string.authentication_error_invalid_credentials));
                else if (loginEvent.error.cause instanceof QueryLogin.MissingCompanyException)
                    SnackbarUtils.showError(getActivity(), getString(R.string.user_no_company));
                else
                    SnackbarUtils.showError(getActivity(), ErrorMessages.getErrorMessage(getActivity(), loginEvent.error));
            }
        }
    }
    //endregion


    //region Combined Login/GetInfos
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetDeviceFinish(QueryGetDeviceByProperty.DevicePropertyEvent event) {

        //  hide spinner
        mProgressBar.setVisibility(View.INVISIBLE);
        // The form is reset on every device result, including the success path that finishes the
        // host.
        mBtnLogin.setEnabled(true);

        // Acceptance needs both the success flag and a null error. If success is false and error
        // is null, neither branch runs and only the reset above takes effect.
        if (event.success && event.error == null) {
            Device device = event.query.getResult();

            // A null device is handled like a disabled one: the unauthorized error is shown and
            // stored login data is cleared.
            if (device != null && device.isEnabled()) {
                Activity hostActivity = getActivity();
                // Device authorized: valid login
                hostActivity.setResult(Activity.RESULT_OK);
                hostActivity.finish();

            } else {
                SnackbarUtils.showError(getActivity(), getString(R.string.authentication_error_device_unauthorized));
                SharedPreferenceProvider.getInstance().clearLoginData();
            }

        } else if (event.error != null) {
            // Handle REST error
            if (HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
                // Register this device
                String deviceId = ApplicationSpotyre.getInstance().getTelephonyDeviceId();
                // On 404 this device is registered as a SMARTPHONE, with false as the third
                // argument. The user still sees the unauthorized error, but login data is not
                // cleared in this branch.
                Device newDeviceQuery = new Device(deviceId, DeviceType.SMARTPHONE.name(), false);
                QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryPostDevice(newDeviceQuery));
                SnackbarUtils.showError(getActivity(), getString(R.string.authentication_error_device_unauthorized));
            } else {
                // Any other REST error shows the mapped message and clears stored login data.
                SnackbarUtils.showError(getActivity(), ErrorMessages.getErrorMessage(getActivity(), event.error));
                SharedPreferenceProvider.getInstance().clearLoginData();
            }
        }
    }
    //endregion
}
