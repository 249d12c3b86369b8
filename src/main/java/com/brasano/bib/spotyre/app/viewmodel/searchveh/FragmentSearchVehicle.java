/*
 * Lets the user type a registration number, submits a vehicle search for the trimmed text, and
 * shows the results in a spinner whose selection is reported to a listener. Views are bound and
 * the fragment joins the event bus in onCreateView; both are released in onDestroyView, so results
 * are received only while a view exists. Three flags coordinate the flow: searching blocks a
 * second submission while one runs, and searchPending marks that a result is expected.
 * spinnerReady keeps the spinner's own selection callbacks from counting as a user choice.
 */
package com.brasano.bib.spotyre.app.viewmodel.searchveh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.github.jorgecastilloprz.FABProgressCircle;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QuerySearchVehicles;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.views.FullSelectSpinner;
import com.brasano.bib.spotyre.app.views.vehicle.VehicleListAdapter;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_widgets.KeyboardUtils;
import com.brasano.tid_widgets.SnackbarUtils;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @see Fragment
 */
public class FragmentSearchVehicle extends Fragment {

    /**
     * Arguments are set only for non-empty instructions. Otherwise onCreate finds none and the
     * default summary text is shown.
     */
    public static FragmentSearchVehicle newInstance(String instructions) {
        final FragmentSearchVehicle frag = new FragmentSearchVehicle();
        if (StringUtils.isNotEmpty(instructions)) {
            final Bundle args = new Bundle();
            args.putString(ARG_FRAG_SRCHVEH_INSTRS, instructions);
            frag.setArguments(args);
        }
        return frag;
    }

    public interface VehicleSelectListener {
        void onVehicleChosen(Vehicle vehicle);
    }

    private static final String ARG_FRAG_SRCHVEH_INSTRS = "iManage_arg_searchVehicleFrag_instructions";

    /**
     * Set by the host through setListener. While it is null, selections are ignored.
     */
    protected VehicleSelectListener listener;

    private String instructions;

    /**
     * True from submission until a handled result arrives or the view is destroyed. While it is
     * true, further search clicks only hide the keyboard and clear focus.
     */
    private boolean searching = false;
    /**
     * False while the spinner is refilled and opened, so the selection callback that follows does
     * not pick a vehicle. It becomes true after a 400 ms timer or after the first ignored
     * callback.
     */
    private boolean spinnerReady = false;
    /**
     * Distinguishes a result this view asked for from one that arrives after the view was
     * destroyed.
     */
    private boolean searchPending = false;

    private Unbinder unbinder;

    @BindView(R.id.inputLayout_searchVeh_vehId) protected TextInputLayout mInputLayout;
    @BindView(R.id.edtvw_searchVeh_vehId) protected TextInputEditText mEdtvwVehId;
    @BindView(R.id.spinner_searchVeh_vehicles) protected FullSelectSpinner mSpinnerVehicle;
    @BindView(R.id.card_searchVeh_spinner) protected CardView mCardSpinner;
    @BindView(R.id.fabProgress_searchVeh_search) protected FABProgressCircle mFabProgressLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null) {
            instructions = args.getString(ARG_FRAG_SRCHVEH_INSTRS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_vehicle, container, false);

        // Injection
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so registration stays paired with
        // each view.
        EventBus.getDefault().register(this);

        // Instructions
        final TextView txtvwInstrs = ButterKnife.findById(view, R.id.txtvw_searchVeh_instructions);
        txtvwInstrs.setText(StringUtils.isNotEmpty(instructions) ? instructions : getString(R.string.vehicle_search_summary));

        // Adapter
        mSpinnerVehicle.setAdapter(new VehicleListAdapter());

        // Search
        mEdtvwVehId.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done on the keyboard runs the same search as the button. Returning
                // false keeps the default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSearchClick(null);
                }
                return false;
            }
        });

        // Show the keyboard shortly after creation if the field is still empty
        mEdtvwVehId.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The null check covers the view being unbound during the 200 ms delay.
                if (mEdtvwVehId != null && mEdtvwVehId.getText().length() == 0) {
                    // Show keyboard
                    KeyboardUtils.showKeyboard(getActivity());
                }
            }
        }, 200l);

        return view;
    }

    @OnTextChanged(value = R.id.edtvw_searchVeh_vehId, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void OnInputTextChanged(Editable editable) {
        // Typing anything clears the "required" error left by an empty search.
        if (StringUtils.isNotEmpty(editable)) {
            mInputLayout.setErrorEnabled(false);
        }
    }

    public final void setListener(VehicleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        // After the view is destroyed, a late result is ignored unless it is a network-unreachable
        // error, so the search is no longer running for a view made again later.
        searchPending = false;
        searching = false;
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing the menu removes any items the host activity added while this fragment is
        // shown. onResume invalidates the menu so that this runs again.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
    }

    @OnClick(R.id.fabProgress_searchVeh_search)
    public void onSearchClick(View view) {
        // The keyboard is hidden on every click, even one ignored because a search is already
        // running.
        KeyboardUtils.hideKeyboard(getActivity());
        mEdtvwVehId.clearFocus();

        if (!searching) {
            // The two loops below trim leading and trailing whitespace, so "  AB-123 " becomes
            // "AB-123". A text of only spaces becomes empty and falls through to the error branch.
            String searchedRegNumber = mEdtvwVehId.getText().toString();

            // Strip leading and trailing whitespace
            if (!StringUtils.isEmpty(searchedRegNumber)) {
                if (searchedRegNumber != null) {
                    int length = searchedRegNumber.length();
                    if (length != 0) {
                        int start = 0;
                        while (start != length && Character.isWhitespace(searchedRegNumber.charAt(start))) {
                            start++;
                        }
                        searchedRegNumber = searchedRegNumber.substring(start);
                    }
                }
                if (searchedRegNumber != null) {
                    int end = searchedRegNumber.length();
                    if (end != 0) {
                        while (end != 0 && Character.isWhitespace(searchedRegNumber.charAt(end - 1))) {
                            end--;
                        }
                        searchedRegNumber = searchedRegNumber.substring(0, end);
                    }
                }
            }

            // Only a non-empty trimmed value is submitted. Both flags are set before the query, so
            // the result can be matched and a second click is blocked.
            if (StringUtils.isNotEmpty(searchedRegNumber)) {
                // Progress circle
                mFabProgressLayout.show();

                // Launching the query and update State
                searchPending = true;
                searching = true;
                QueryDispatcher.submit(getActivity().getApplicationContext(), new QuerySearchVehicles(searchedRegNumber));

            } else {
                mInputLayout.setError(getString(R.string.vehicle_search_id_requiredForSearch));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchVehicleFinish(QuerySearchVehicles.Event event) {
        if (!ReconnectableActivity.isUnauthorized(event)) {
            // A result is handled when this view is waiting for one, or whenever it is a
            // network-unreachable error, even one that arrives late. All other late results are
            // ignored.
            if (searchPending || (event.error != null && RestError.ErrorKind.NETWORK_UNREACHABLE.equals(event.error.kind))) {
                searchPending = false;
                searching = false;

                // End the progress circle after a short delay
                mFabProgressLayout.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // mFabProgressLayout is null if the view was unbound before the 50 ms delay
                        // ran out.
                        if (mFabProgressLayout != null) {
                            mFabProgressLayout.hide();
                        }
                    }
                }, 50L);

                if (!event.success) {
                    // A detached fragment has no activity to host a snackbar, so the message is
                    // skipped.
                    if (getActivity() != null) {
                        // A 404 means no match and gets a plain snackbar. Any other failure,
                        // including one with a null error, gets the error text from ErrorMessages.
                        if (event.error != null && HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
                            SnackbarUtils.show(getActivity(), getString(R.string.vehicle_search_noVehicleFound));
                        } else {
                            SnackbarUtils.showError(getActivity(), ErrorMessages.getErrorMessage(getActivity(), event.error));
                        }
                    }
                } else if (CollectionUtils.isNotEmpty(event.query.getResult())) {
                    // Reset before the spinner is refilled and opened, so the selection callback
                    // this triggers is not taken as a choice.
                    spinnerReady = false;
                    final VehicleListAdapter adapter = (VehicleListAdapter) mSpinnerVehicle.getAdapter();
                    final List<Vehicle> vehicles = event.query.getResult();

                    if (CollectionUtils.isNotEmpty(vehicles)) {
                        adapter.vehicles.clear();
                        adapter.vehicles.addAll(vehicles);
                        // Sorted in the vehicles' natural order, so the displayed order does not
                        // follow the order the query returned.
                        Collections.sort(adapter.vehicles);
                        adapter.notifyDataSetChanged();
                    }

                    mCardSpinner.setVisibility(View.VISIBLE);
                    // Opens the dropdown at once so the user can pick from the results. Selections
                    // count as choices once the 400 ms timer has run.
                    mSpinnerVehicle.performClick();
                    mSpinnerVehicle.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            spinnerReady = true;
                        }
                    }, 400l);
                } else {
                    // A successful search with no vehicles hides the spinner card and empties the
                    // list, so old results can no longer be selected.
                    mCardSpinner.setVisibility(View.GONE);
                    final VehicleListAdapter adapter = (VehicleListAdapter) mSpinnerVehicle.getAdapter();
                    adapter.vehicles.clear();
                    adapter.notifyDataSetChanged();
                    SnackbarUtils.show(getActivity(), getString(R.string.vehicle_search_noVehicleFound));
                }
            }
        }
    }

    @OnItemSelected(value = R.id.spinner_searchVeh_vehicles, callback = OnItemSelected.Callback.ITEM_SELECTED)
    public void onVehicleSelected(int position) {
        // While the spinner is not ready, the first callback is swallowed and readiness is set, so
        // the next selection is delivered.
        if (spinnerReady) {
            final Object selectedVehicle = mSpinnerVehicle.getSelectedItem();
            // The type check also rules out null, and a missing listener drops the choice.
            if (selectedVehicle != null && selectedVehicle instanceof Vehicle && listener != null) {
                listener.onVehicleChosen((Vehicle) selectedVehicle);
            }
        } else {
            spinnerReady = true;
        }
    }
}
