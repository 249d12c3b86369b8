/*
 * Shows one vehicle's home screen. It has a summary view, a list of axle positions headed by a
 * mileage entry row, and buttons that start inspection or intervention activities with the typed
 * mileage converted to base units. The vehicle id arrives through the arguments built by
 * newInstance, and the vehicle and unit preferences load on a background thread. refreshView
 * rebuilds the list each time the vehicle is reloaded, which happens on resume and on each
 * SaveInspectionLocalDone event. Tapping a position opens an embedded PositionFragment whose save
 * goes through RegrooveCheckCallback back into saveInspection, and EventBus registration in
 * onResume and unregistration in onDestroy bracket the two subscriber methods.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.async.JobSaveInspectionLocal;
import com.brasano.bib.spotyre.app.async.TyreUpdateThread;
import com.brasano.bib.spotyre.app.dictionary.PositionFormDictionary;
import com.brasano.bib.spotyre.app.dictionary.VehicleFormDictionary;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryPutVehicle;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.viewmodel.adapters.NfcTpmsScanPresenter;
import com.brasano.bib.spotyre.app.viewmodel.adapters.VehiclePositionAdapter;
import com.brasano.bib.spotyre.app.viewmodel.inspection.ActivityInspection;
import com.brasano.bib.spotyre.app.viewmodel.intervention.ActivityIntervention;
import com.brasano.bib.spotyre.app.views.vehicle.VehicleItemAdapter;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.unit.MeasureUnit;
import com.brasano.event2.MileageEvent;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.a.g.LocationType;
import com.brasano.tid_bluetooth.ui.views.DividerItemDecoration;
import com.brasano.tid_features.position.PositionForm;
import com.brasano.tid_features.position.PositionFragment;
import com.brasano.tid_features.slot.CreateVehicleFragment;
import com.brasano.tid_features.slot.VehicleSelection;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.components.ThousandsSeparatorWatcher;
import com.brasano.tid_widgets.items.VehicleInfoView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMileage extends Fragment implements View.OnClickListener, VehiclePositionAdapter.OnPositionClickListener {
    ProgressDialog progressDialog;
    /**
     * Loaded off the main thread in onCreateView; refreshView reads the "DISTANCE" unit from it,
     * so it must be set before refreshView runs.
     */
    UnitPreferenceSet unitPreferences;
    Vehicle vehicle;
    long vehicleId;
    /**
     * Raw text last typed into the mileage field, kept so refreshView can put it back into the
     * freshly inflated header that replaces the old one.
     */
    String mileageText;
    @BindView(R.id.viewswitcher_vehHomeFrag) protected ViewSwitcher mViewSwitcher;
    @BindView(R.id.vehinfovw_vehHomeFrag) protected VehicleInfoView mInfoView;
    @BindView(R.id.recyclervw_vehHomeFrag) protected RecyclerView mRecyclerVw;
    @BindView(R.id.btn_vehHomeFrag_interventions) protected Button mBtnIntervention;
    /**
     * Points at the field inside the current list header and is replaced on every refreshView.
     */
    EditText inputMileage;
    /**
     * Created on the first position click and reused afterwards; it is a different object from the
     * local list adapter of the same name in refreshView.
     */
    private NfcTpmsScanPresenter adapter;
    /**
     * Bundle key built from the class name, e.g.
     * "com.brasano.bib.spotyre.app.viewmodel.vehicle.FragmentMileage-vehId", so it is specific to
     * this class.
     */
    private static final String vehicleIdArgKey = String.format("%s-%s", FragmentMileage.class.getName(), "vehId");
    /**
     * Chooses how onVehicleUpdateFinish reacts. When true it goes back on success and shows an
     * error dialog on failure; when false it shows a snackbar on success.
     */
    boolean creatingVehicle = false;
    /**
     * Uses the default locale's grouping and decimal symbols, and getEnteredMileage strips those
     * same symbols, so display and parsing agree.
     */
    private DecimalFormat mileageFormat = new DecimalFormat("#,###.##");
    private Unbinder unbinder;
    /**
     * Kept so the previous divider can be removed before a new one is added.
     */
    private RecyclerView.ItemDecoration dividerDecoration;

    /**
     * Stores the id under vehicleIdArgKey, which onCreate reads back, so create instances here
     * rather than with the bare constructor.
     */
    public static FragmentMileage newInstance(long vehicleId) {
        Bundle args = new Bundle();
        args.putLong(vehicleIdArgKey, vehicleId);
        FragmentMileage fragment = new FragmentMileage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the summary and the position list from vehicle. It needs vehicle, unitPreferences
     * and the bound views; called before the views are bound it throws a NullPointerException,
     * which reloadVehicle catches.
     */
    final void refreshView() {
        mInfoView.setAdapter(
                new VehicleItemAdapter(vehicle, SharedPreferenceProvider.getInstance().getPreferences().getDisplayVehicle()));
        // Unchecked vehicles get a translucent red background (alpha 175 of 255); all others get
        // white.
        mInfoView.setBackgroundColor(vehicle.isUnchecked() ? Color.argb(175, 255, 0, 0) : Color.WHITE);

        if (mRecyclerVw != null) {
            LinearLayoutManager llViewManager = new LinearLayoutManager(getActivity());
            llViewManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerVw.setLayoutManager(llViewManager);
            // Without removing the old decoration, each refresh would stack another divider onto
            // the same RecyclerView.
            if (dividerDecoration != null) {
                mRecyclerVw.removeItemDecoration(dividerDecoration);
            }
            dividerDecoration = new DividerItemDecoration(getActivity());
            mRecyclerVw.addItemDecoration(dividerDecoration);
            // A new adapter is made on each refresh, and taps on its entries come back to
            // onPositionClicked.
            VehiclePositionAdapter adapter = new VehiclePositionAdapter(vehicle);
            adapter.onPositionClickListener = this;

            @SuppressLint("InflateParams")
            View header = View.inflate(getActivity(), R.layout.header_vehicle_home, null);
            header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView lastMlgText = ButterKnife.findById(header, R.id.txtvw_vehHomeFrag_lastMlg);
            TextView lastMlgDateText = ButterKnife.findById(header, R.id.txtvw_vehHomeFrag_lastMlgDate);
            TextView inputUnit = ButterKnife.findById(header, R.id.txtvw_vehHomeFrag_inputUnit);
            inputMileage = ButterKnife.findById(header, R.id.edtvw_vehHomeFrag_inputMlg);

            // Both watchers are registered before the saved text is restored further down, so
            // restoring that text runs them again.
            inputMileage.addTextChangedListener(new ThousandsSeparatorWatcher(inputMileage));
            inputMileage.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int after) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                // Warns when the typed value, in the display unit, is below the last recorded
                // mileage or more than a fixed margin (converted from base units) above it. For
                // example, with a last mileage of 1,000, typing 900 raises the "less than last"
                // warning. An empty field dismisses the snackbar, and a vehicle with no last
                // mileage leaves it untouched.
                public void afterTextChanged(Editable s) {
                    double mileage = getEnteredMileage();
                    // Saved on every edit so a rebuild keeps what was typed.
                    mileageText = inputMileage.getText().toString();
                    String message = null;
                    if (mileage >= 0) {
                        if (vehicle.getLastMileage() != null) {
                            MeasureUnit distanceUnit = unitPreferences.get("DISTANCE");
                            double lastValue = distanceUnit.fromBase(Double.valueOf(vehicle.getLastMileage().mileage));
                            if (mileage < lastValue) {
                                message = getString(R.string.vehicle_mileage_least_than_last);
                            } else if (mileage > lastValue + distanceUnit.fromBase(2e7d)) {
                                // The message receives the difference above the last value and the
                                // unit code.
                                message = getString(R.string.vehicle_mileage_too_higher_than_last,
                                        mileage - lastValue, distanceUnit.getCode());
                            }

                            if (message != null) {
                                SnackbarUtils.showOkWarning(getActivity(), message);
                            } else {
                                SnackbarUtils.dismiss();
                            }
                        }
                    } else {
                        SnackbarUtils.dismiss();
                    }
                }
            });

            // The last mileage is converted from base to display unit and rounded up, e.g. 12345.2
            // is shown as "12,346" followed by the unit code, with its date as day, abbreviated
            // month and year.
            if (vehicle != null && vehicle.getLastMileage() != null) {
                MileageEvent mlgEvent = vehicle.getLastMileage();
                MeasureUnit distanceUnit = unitPreferences.get("DISTANCE");
                double lastValue = distanceUnit.fromBase(Double.valueOf(mlgEvent.mileage));
                lastMlgText.setText(String.format(Locale.getDefault(), "%s %s", mileageFormat.format(Math.ceil(lastValue)),
                        distanceUnit.getCode()));
                lastMlgDateText.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(mlgEvent.getTimestamp()));
            } else {
                lastMlgText.setVisibility(View.GONE);
                lastMlgDateText.setVisibility(View.GONE);
            }

            // Putting the text back fires both watchers, so separator formatting and the range
            // warning apply again to the new header.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(mileageText)) {
                inputMileage.setText(mileageText);
            }

            inputUnit.setText(unitPreferences.get("DISTANCE").getCode());
            adapter.headerView = header;
            mRecyclerVw.setAdapter(adapter);
        }
    }

    static final void dismissDialog(final DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }


    /**
     * Turns the field text back into a number by removing the grouping symbol first and then
     * turning the decimal symbol into '.'; the reverse order would strip the decimal point
     * wherever grouping is '.'. With ',' grouping, "12,345.6" gives 12345.6. With '.' grouping and
     * ',' decimal, "12.345,6" becomes "12345,6" and then "12345.6". An empty field returns -1,
     * which callers treat as "no mileage".
     */
    final double getEnteredMileage() {
        String strVal = inputMileage.getText().toString()
                .replace(String.valueOf(mileageFormat.getDecimalFormatSymbols().getGroupingSeparator()), "")
                .replace(mileageFormat.getDecimalFormatSymbols().getDecimalSeparator(), '.');
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(strVal)) {
            return Double.valueOf(strVal);
        }
        return -1;
    }

    /**
     * Runs on the main thread after a local inspection save completes; passing true means a
     * refresh that hits unbound views is retried.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnInspectionSent(JobSaveInspectionLocal.SaveInspectionLocalDone inspectionEvent) {
        // reload vehicle on inspection sent
        reloadVehicle(true);
    }

    /**
     * Acts only when a vehicle is given, and the casts require veh2 to be a Vehicle and oldTyre2
     * to be a Casing or null. The progress indicator is shown before the TyreUpdateThread starts,
     * and the update itself runs off the main thread.
     */
    final void saveInspection(@Nullable Vehicle2 veh2, @Nullable Tyre2 oldTyre2, @NonNull PositionForm inspectForm) {
        if (veh2 != null) {
            // vehicle + new tyre
            ActivityMileage activMlg = ((ActivityMileage) getActivity());
            activMlg.showProgress();
            activMlg.setBusy(false);
            TyreUpdateThread t = new TyreUpdateThread(inspectForm, (Vehicle) veh2, (Casing) oldTyre2);
            t.start();
        }
    }

    @Override
    public final void onPositionClicked(@NonNull final VehiclePositionAdapter.PositionEntry pos) {
        if (vehicle != null) {
            // update selected tyre
            AxlePosition selectedPos = pos.position;
            if (adapter == null) {
                adapter = new NfcTpmsScanPresenter((AppCompatActivity) getActivity());
            }

            // position already initialized?
            Tyre2 oldTyre2 = vehicle.getTyres().get(selectedPos);
            PositionFragment.Builder builder = new PositionFragment.Builder(selectedPos, adapter);
            builder.vehicle = vehicle;
            // The title is the localized position label followed by pos.index, e.g. index 3 gives
            // "<label> 3".
            builder.title = String.format(Locale.getDefault(), "%1$s %2$d",
                    getString(R.string.position), pos.index);
            builder.dictionary = new PositionFormDictionary();
            builder.embedded = true;
            builder = builder.setCkms(vehicle.getDevices(selectedPos));
            // Persists the user's duplicate choice, which is read back below when an empty
            // position is opened; other keys are ignored.
            builder.optionStore = (k, v) -> {
                switch (k) {
                    case "DUPLICATE_OPTION":
                        SharedPreferenceProvider.getInstance().getPreferences().setDuplicateChoice((String) v);
                        break;
                    default:
                        break;
                }
            };

            // Saves pass through RegrooveCheckCallback, which may ask for confirmation before
            // calling saveInspection.
            builder.saveListener = new RegrooveCheckCallback(this);

            if (oldTyre2 != null) {
                // position having tyre
                builder.setPosition(oldTyre2);
                // A casing with an RFID tag gets its product locked in the form.
                if (oldTyre2.getRfid() != null) {
                    // casing with rfid -> locked
                    builder.productLocked = true;
                }
            } else {
                // position without tyre
                // get ref from vehicle
                Set<Tyre> matchedRefs = new HashSet<>();
                Collection<Tyre2> tyres = vehicle.getTyres().values();
                // Defaults to "", so until a choice is stored only same-axle products are offered.
                String choice = SharedPreferenceProvider.getInstance().getPreferences().getDuplicateChoice("");

                for (Tyre2 tyre : tyres) {
                    // With "DUPLICATE_TO_VEHICLE", every tyre's product on the vehicle is offered;
                    // otherwise only non-null products of tyres on the same axle index. The set
                    // drops repeats: if axle 1 holds products A and A and axle 2 holds B, an empty
                    // axle-1 position with no stored choice gets {A}.
                    if (choice.equals("DUPLICATE_TO_VEHICLE") ||
                            (tyre.getPosition() != null && tyre.getPosition().getAxleIndex() == selectedPos.getAxleIndex() &&
                                    tyre.getProduct() != null)) {
                        matchedRefs.add(tyre.getProduct());
                    }
                }

                builder.setProducts(matchedRefs);
            }
            PositionFragment fragment = builder.build();
            ((ActivityMileage) getActivity()).showFragment(fragment, null, true);
        }
    }

    /**
     * Re-reads the vehicle from the local database off the main thread, then rebuilds the view on
     * the main thread. Does nothing before the vehicle has loaded.
     */
    public final void reloadVehicle(final boolean retryOnFailure) {
        if (vehicle != null) {
            new AsyncTask() {
                @Override
                protected final Object doInBackground(final Object[] params) {
                    // refresh vehicle from the local database
                    LocalRepository.refresh(vehicle);
                    return null;
                }

                @Override
                protected final void onPostExecute(final Object result) {
                    // A NullPointerException here is taken to mean the views are not bound yet.
                    // With retryOnFailure, a LoadingResetRunnable is posted after 1000 ms;
                    // otherwise the failure is only logged.
                    try {
                        refreshView();
                    } catch (NullPointerException npE) {
                        Log.e(FragmentMileage.class.getSimpleName(), "View not ready yet", npE);
                        if (retryOnFailure) {
                            // try again later
                            new Handler().postDelayed(new LoadingResetRunnable(FragmentMileage.this), 1000);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onClick(final View view) {
        // Only the intervention button has this listener (set in onCreateView); the inspection
        // buttons go to onInspectionClick.
        if (view.getId() == mBtnIntervention.getId()) {
            double mlg = getEnteredMileage();
            // An intervention needs a mileage, so a negative value (empty field) shows an error
            // instead. The typed value goes into the extras converted from display to base unit.
            if (mlg >= 0) {
                MeasureUnit defaultUnitSystem = ApplicationSpotyre.getInstance().getPreferenceSet()
                        .get("DISTANCE");
                Intent intent = new Intent(getActivity(), ActivityIntervention.class);
                Bundle extras = new Bundle();
                extras.putParcelable("iManage_extraIntervVeh", vehicle);
                extras.putDouble("iManage_extraIntervMlg", defaultUnitSystem.toBase(mlg));
                intent.putExtras(extras);
                // Started from the activity, so the result for request code 66 arrives in the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 66);
            } else {
                SnackbarUtils.showError(getActivity(), getString(R.string.vehicle_mileage_required));
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedState) {
        super.onCreate(savedState);
        setHasOptionsMenu(true);
        // Without arguments, vehicleId stays 0.
        Bundle extras = getArguments();
        if (extras != null) {
            vehicleId = extras.getLong(vehicleIdArgKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_mileage, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        mBtnIntervention.setVisibility(View.VISIBLE);
        mBtnIntervention.setOnClickListener(this);

        // When the fragment still holds its vehicle across a view rebuild, the data is shown at
        // once; otherwise it is loaded in the background.
        if (vehicle != null && unitPreferences != null) {
            refreshView();
            mViewSwitcher.showNext();
        } else {
            new AsyncTask() {
                @Override
                protected final Object doInBackground(final Object[] params) {
                    // Both fields are written here on the background thread and read in
                    // onPostExecute on the main thread.
                    unitPreferences = ApplicationSpotyre.getInstance()
                            .getPreferenceSet();
                    vehicle = LocalRepository.getSingle(Vehicle.class, "_id",
                            vehicleId);
                    return null;
                }

                @Override
                protected final void onPostExecute(final Object result) {
                    // The view may have been destroyed, and its bindings cleared, before loading
                    // finished; in that case nothing is shown.
                    if (mViewSwitcher == null) {
                        return;
                    }
                    refreshView();
                    mViewSwitcher.showNext();
                }
            }.execute();
        }

        Button fullInspectionBtn = ButterKnife.findById(contentView, R.id.btn_vehHomeFrag_fullInspect);
        // Each space becomes a line break, so a two-word label shows one word per line.
        fullInspectionBtn.setText(getString(R.string.action_complete_inspection).replace(' ', '\n'));

        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields, so later callbacks must check them for null, as
        // onPostExecute above does.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume, so events keep arriving while the fragment is
        // paused or stopped.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Mileage is optional here, unlike for interventions.
     */
    @OnClick({R.id.btn_vehHomeFrag_pressures, R.id.btn_vehHomeFrag_treadDepth, R.id.btn_vehHomeFrag_fullInspect})
    public void onInspectionClick(final View view) {
        double mlg = getEnteredMileage();
        ActivityInspection.InspectionType inspectType;
        switch (view.getId()) {
            case R.id.btn_vehHomeFrag_pressures:
                inspectType = ActivityInspection.InspectionType.PRESSURE;
                break;
            case R.id.btn_vehHomeFrag_treadDepth:
                inspectType = ActivityInspection.InspectionType.TREAD_DEPTH;
                break;
            case R.id.btn_vehHomeFrag_fullInspect:
                inspectType = ActivityInspection.InspectionType.FULL;
                break;
            // Unknown ids fall back to a pressure inspection.
            default:
                inspectType = ActivityInspection.InspectionType.PRESSURE;
                break;
        }

        Intent inspectVehIntent = new Intent(getActivity(), ActivityInspection.class);
        inspectVehIntent.putExtra(ActivityInspection.EXTRA_INSPECTION_TYPE, inspectType.name());
        inspectVehIntent.putExtra(ActivityInspection.EXTRA_VEHICLE, (Parcelable) vehicle);

        // The mileage extra is added only when a value was typed, and it is in base units.
        if (mlg >= 0) {
            MeasureUnit defaultUnitSystem = ApplicationSpotyre.getInstance().getPreferenceSet()
                    .get("DISTANCE");
            inspectVehIntent.putExtra(ActivityInspection.EXTRA_MILEAGE, defaultUnitSystem.toBase(Double.valueOf(mlg)));
        }

        // Request code 64; the result is delivered to the activity.
        getActivity().startActivityForResult(inspectVehIntent, 64);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem option) {
        // Opens an embedded CreateVehicleFragment prefilled with this vehicle, all vehicle groups
        // and the locations of type UNIDENTIFIED, with PutVehicleCallback as its listener. Other
        // menu items return false.
        if (option.getItemId() == R.id.menuitem_mileage_updateVehicle) {
            List<VehicleGroups> groups = LocalRepository.getAll(VehicleGroups.class);
            List<Location> locations = LocalRepository.get(Location.class, "location_type",
                    LocationType.UNIDENTIFIED.name());

            CreateVehicleFragment.Builder builder = new CreateVehicleFragment.Builder();
            builder.embedded = true;
            builder.dictionary = new VehicleFormDictionary();
            builder.listener = new PutVehicleCallback(this);
            // Null lists from the repository are replaced with empty ones.
            builder.selection = new VehicleSelection(groups == null ? new ArrayList<VehicleGroups>() : groups,
                    locations == null ? new ArrayList<Location>() : locations, vehicle);

            CreateVehicleFragment createFragment = builder.build();
            ((ActivityMileage) getActivity()).showFragment(createFragment, null, true);
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first leaves only this fragment's menu items.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.menu_mileage, menu);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.vehicle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber registers twice, so the check matters when the
        // fragment resumes again before onDestroy.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Causes onPrepareOptionsMenu to run again and rebuild the menu and title.
        getActivity().invalidateOptionsMenu();
        // Keeps the window from resizing or panning when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Reloading on each resume picks up database changes made while the fragment was in the
        // background.
        reloadVehicle(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleUpdateFinish(final QueryPutVehicle.Event event) {
        // Events marked unauthorized are skipped entirely, and the progress dialog is left as it
        // is.
        if (!ReconnectableActivity.isUnauthorized(event)) {
            ProgressDialogs.hideLoading(progressDialog);

            // On success, creatingVehicle chooses between going back and showing a snackbar with a
            // "show" action.
            if (event.success) {
                ((QueryPutVehicle) event.query).getResult();
                if (creatingVehicle) {
                    // return to parent activity
                    getActivity().onBackPressed();
                } else {
                    // notify the update
                    SnackbarUtils.showWithAction(getActivity(), getString(R.string.vehicle_create_created),
                            0, getString(R.string.show),
                            new BackClickListener(this));
                }
            } else {
                RestError error = event.error;
                // Failures produce a dialog only when creatingVehicle is set; otherwise nothing is
                // shown here.
                if (creatingVehicle) {
                    Context context = getActivity();
                    StringBuilder messages = new StringBuilder();

                    // Only a 400 response is scanned for the two uniqueness codes. If both are
                    // present, their messages are joined by a newline.
                    if (HttpStatus.BAD_REQUEST.equals(error.httpStatus)) {
                        List<String> errorMsg = error.messages;
                        if (CollectionUtils.isNotEmpty(errorMsg)) {
                            if (errorMsg.contains("vehicle.registrationnumber.unique.error")) {
                                messages.append(getString(R.string.vehicle_create_errorImmatExist));
                            }

                            if (errorMsg.contains("vehicle.customcode.unique.error")) {
                                if (messages.length() != 0) {
                                    messages.append("\n");
                                }
                                messages.append(getString(R.string.vehicle_create_errorCustomExist));
                            }
                        }
                    }

                    // A forbidden icon marks a known duplicate; any other error gets an info icon
                    // and the generic text from ErrorMessages.
                    int icon = messages.length() != 0 ? R.drawable.ic_forbidden_black_24dp : R.drawable.ic_info_white_24dp;

                    if (messages.length() == 0) {
                        messages.append(ErrorMessages.getErrorMessage(context, error));
                    }

                    StyledDialogBuilder dialogBuilder = new StyledDialogBuilder();
                    dialogBuilder.title = getString(R.string.error);
                    dialogBuilder.description = messages.toString();
                    StyledDialogBuilder errorDialog = dialogBuilder.setHeaderColor(R.color.default_error_color)
                            .setIcon(icon, Color.WHITE, true).setNegative("OK", null);
                    errorDialog.cancelable = true;
                    errorDialog.showOnBuild = true;
                    errorDialog.build(context);

                    // Reset so that the next event is treated as a plain update.
                    creatingVehicle = false;
                }
            }
        }
    }

}
