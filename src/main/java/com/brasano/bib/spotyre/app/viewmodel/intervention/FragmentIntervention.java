/*
 * Lets the user select a tyre, either by an RFID scan from a Bluetooth device or by long-clicking
 * a spot on the vehicle drawing, then mount, remove, move or swap it on the vehicle passed in the
 * arguments. A scan is resolved from a local RFID index or by a REST lookup, and showCasingInfo
 * turns the result into an InfoState that decides which action buttons appear. An action button
 * sets a Mode, and the next spot click (or a dialog choice) builds observations that
 * sendObservations posts, always preceded by the mileage event when one was given. The fields
 * casing, mode, infoState and casingsByRfid are shared by the UI handlers and the EventBus
 * callbacks. EventBus is registered in onCreateView and unregistered in onDestroyView, and
 * onCreate must read the arguments before the view is built.
 */
package com.brasano.bib.spotyre.app.viewmodel.intervention;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.ObservationBuilder;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetTyreByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostObservations;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostTyre;
import com.brasano.bib.spotyre.app.viewmodel.FragmentDialogLocations;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.views.vehicle.VehicleItemAdapter;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.MountOnVehicleEvent;
import com.brasano.event.TyreStatusReading;
import com.brasano.event2.MileageEvent;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_features.EmptyCheckable;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.WidgetUtils;
import com.brasano.tid_widgets.adapters.TyreInfoAdapter;
import com.brasano.tid_widgets.items.TyreInfoView;
import com.brasano.tid_widgets.items.VehicleInfoView;
import com.brasano.tid_widgets.vehicle.TyreSpotView;
import com.brasano.tid_widgets.vehicle.VehicleView;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements EmptyCheckable so a caller can ask it to drop a pending action through isEmpty.
 */
public class FragmentIntervention extends Fragment implements EmptyCheckable {

    private static final String TAG = "FragmentIntervention";
    @BindView(R.id.vehvw_intervFrag)
    protected VehicleView mVehVw;
    @BindView(R.id.tyreinfovw_intervFrag)
    protected TyreInfoView mTyreInfoVw;
    @BindView(R.id.viewswitcher_intervention)
    protected ViewSwitcher mViewSwitcher;
    @BindView(R.id.scrollvw_intervFrag)
    protected NestedScrollView mScrollvw;
    @BindView(R.id.txtvw_intervFrag_infos)
    protected TextView mTxtvwInfos;
    @BindView(R.id.btn_intervFrag_mount)
    protected Button mBtnMount;
    @BindView(R.id.btn_intervFrag_unmount)
    protected Button mBtnRemove;
    @BindView(R.id.btn_intervFrag_swap)
    protected Button mBtnSwap;
    @BindView(R.id.btn_intervFrag_move)
    protected Button mBtnMove;
    @BindView(R.id.txtvw_intervFrag_bottomInstruction)
    protected TextView mTxtvwBottomInstructions;
    @BindView(R.id.progressBar_intervFrag_tyreLoading)
    protected ProgressWheel mProgressWheel;
    /**
     * Read from the arguments in onCreate and reloaded from LocalRepository in background tasks,
     * so its tyre map can change after each intervention.
     */
    private Vehicle vehicle;
    /**
     * The tyre currently selected. It is set by showCasingInfo and onTyreCreationFinish, and
     * cleared only after finishIntervention's background reload completes.
     */
    private Casing casing;
    /**
     * Built in onCreate when a mileage was passed; sendObservations puts it ahead of every batch
     * it posts.
     */
    private MileageEvent lastMileage;
    /**
     * Shown while a product-only tyre is being created, and hidden when QueryPostTyre's event
     * arrives (unless the event is unauthorized).
     */
    private ProgressDialog progressDialog;
    /**
     * True after an RFID read and false after a long click. It decides the removal flow in
     * onActionClick and makes showCasingInfo report MISSING_RFID for long-clicked tyres.
     */
    private boolean rfidScanMode = true;
    /**
     * Tyres of this vehicle keyed by non-empty RFID, so a scan of a mounted tyre needs no network
     * query; rebuilt after each vehicle reload.
     */
    private Map<String, Casing> casingsByRfid = new HashMap<>();
    /**
     * The pending action. NONE means the fragment is idle and accepts scans and long clicks.
     */
    private Mode mode = Mode.NONE;
    /**
     * Set by showCasingInfo; its flags choose the visible buttons while mode is NONE.
     */
    private InfoState infoState = InfoState.NONE;
    /**
     * Created on the first RFID-mode removal and reused afterwards. It reads casing when the
     * location is picked, not when it was created.
     */
    private FragmentDialogLocations.OnLocationSelectedListener locationListener;
    private Unbinder unbinder;

    /**
     * Returns null unless the selected casing is a known tyre. Otherwise it records a mount event
     * identified by the casing's RFID and the vehicle id, attaches it to the casing and places the
     * casing in the vehicle's tyre map at the position.
     */
    private Observation mountKnownTyre(AxlePosition position) {
        if (casing == null || !casing.isKnownTyre()) {
            return null;
        }

        MountOnVehicleEvent obs = new MountOnVehicleEvent(casing.getRfid(), IdentifierKind.RFID, vehicle.getId(), IdentifierKind.ID, position
                .getAxleIndex(), position.getIndexOnAxle());
        casing.addObs(obs);
        vehicle.putTyre(position, casing);
        return obs;
    }

    /**
     * Returns null for a null position or an empty spot. Otherwise it takes the tyre off the
     * vehicle map and records an IN_STOCK reading with the location's remote id, or, with no
     * location, an UMOUNT_FROM_VEHICLE reading with the company id from preferences. Both readings
     * address the tyre by its vehicle position.
     */
    private Observation removeCasing(AxlePosition position, Location stockLocation) {
        if (position == null) {
            return null;
        }
        final Casing removed = vehicle.removeTyre(position);
        if (removed != null) {
            TyreStatusReading obs;
            ObservationSample casingSample = this.buildPositionRecord(position);
            if (stockLocation != null) {
                obs = new TyreStatusReading(ObservationAction.IN_STOCK, casingSample, IdentifierKind.CASING_POSITION, stockLocation.getRemoteId(),
                                            IdentifierKind.ID);
            } else {
                obs = new TyreStatusReading(ObservationAction.UMOUNT_FROM_VEHICLE, casingSample, IdentifierKind.CASING_POSITION, SharedPreferenceProvider.getInstance().getPreferences().getCompanyId(),
                                            IdentifierKind.ID);
            }

            removed.addObs(obs);
            // The local database work runs after this method has returned. A stocked casing is
            // saved, a discarded one has its row deleted, and the vehicle is reloaded in either
            // case.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    if (stockLocation != null) {
                        LocalRepository.save(removed);
                    } else {
                        LocalRepository.delete(Casing.class, "_id", removed.getId());
                    }
                    LocalRepository.refresh(vehicle);
                    return null;
                }
            }.execute();

            return obs;
        }
        return null;
    }

    /**
     * Create an instance with a vehicle because it's mandatory to do an intervention
     * @param intervVeh The vehicle to do the interventions with
     * @return An instance of FragmentIntervention
     */
    public static FragmentIntervention newInstance(@NonNull Vehicle intervVeh, double mileage) {
        if (intervVeh == null) {
            throw new NullPointerException("A vehicle must not be null to do some interventions");
        } else {
            FragmentIntervention frag = new FragmentIntervention();
            Bundle args = new Bundle();
            args.putParcelable("iManage_arg_intervVeh", intervVeh);
            // onCreate treats a mileage of exactly -1 as absent, so passing -1 means no
            // MileageEvent is built or sent.
            args.putDouble("iManage_arg_intervMlg", mileage);
            frag.setArguments(args);
            return frag;
        }
    }

    /**
     * The trash card removes the tyre at once without a location. The stock card closes this
     * dialog and opens the location picker, and removes only when a non-null location comes back.
     * If the picker yields nothing, the listener is never called and the mode stays as it was. The
     * observation handed to the listener is null when the spot held no tyre.
     */
    private void showRemoveOptions(AxlePosition position, OnObservationListener listener) {
        View layout = View.inflate(getActivity(), R.layout.remove_tyre_options, null);
        CardView trash = (CardView) ButterKnife.findById(layout, R.id.card_removeTyreOpt_trash);
        CardView stock = ButterKnife.findById(layout, R.id.card_removeTyreOpt_stock);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.intervention_takenSpot_choiceTitle).setView(
                layout).create();

        trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Observation obs = removeCasing(position, null);
                if (listener != null) {
                    listener.onObservation(obs);
                }
                dialog.dismiss();
            }
        });
        stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog(new FragmentDialogLocations.OnLocationSelectedListener() {
                    @Override
                    public void onLocationSelected(Location location) {
                        if (location != null) {
                            Observation obs = removeCasing(position, location);
                            if (listener != null) {
                                listener.onObservation(obs);
                            }
                        }
                    }
                });
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Classifies the selected tyre. A null casing gives UNCREATABLE and a product-only casing
     * gives CREATABLE. Any other casing gives MISSING_RFID after a long click; after a scan it
     * gives KNOWN_ON_VEH or KNOWN_ON_ANOTHER_VEH when it has a vehicle, depending on the
     * registration match, and KNOWN_IN_STOCK when it has none. For example, a scanned tyre mounted
     * on a vehicle with a different registration shows only the mount button.
     */
    private void showCasingInfo(Casing casing) {
        String infoText = null;
        this.casing = casing;

        if (casing == null) {
            this.infoState = InfoState.UNCREATABLE;
            infoText = this.getString(R.string.intervention_info_unusable);
        } else if (!casing.hasOnlyProduct()) {
            if (!rfidScanMode) {
                this.infoState = InfoState.MISSING_RFID;
            } else if (casing.getVehicle() != null) {
                // Vehicles are matched by their immat string, not by id.
                if (!vehicle.getImmat().equals(casing.getVehicle().getImmat())) {
                    this.infoState = InfoState.KNOWN_ON_ANOTHER_VEH;
                    infoText = this.getString(R.string.intervention_info_alreadyMounted, casing.getVehicle().getImmat());
                } else {
                    this.infoState = InfoState.KNOWN_ON_VEH;
                    //Highlight the spot
                    if (mVehVw != null) {
                        mVehVw.setBlinking(true, this.casing.getPosition());
                        WidgetUtils.scrollToView(mScrollvw, mVehVw.getSpotView(this.casing.getPosition()));
                    }
                }
            } else {
                this.infoState = InfoState.KNOWN_IN_STOCK;
            }
            ((TyreInfoAdapter) mTyreInfoVw.getAdapter()).tyre = casing;
            mTyreInfoVw.refresh();
            mTyreInfoVw.setVisibility(View.VISIBLE);
        } else {
            this.infoState = InfoState.CREATABLE;
            infoText = this.getString(R.string.intervention_info_autocreateTyre);
        }
        // infoText remains null for the MISSING_RFID, KNOWN_ON_VEH and KNOWN_IN_STOCK states,
        // which clears any earlier message.
        mTxtvwInfos.setText(infoText);
        // Returning to NONE also refreshes the buttons for the new infoState and ends TYRE_LOADING
        // after a lookup.
        setMode(Mode.NONE);
    }

    private void showLocationDialog(FragmentDialogLocations.OnLocationSelectedListener locationListener) {
        FragmentDialogLocations dialog = FragmentDialogLocations.newInstance(this.getString(R.string.intervention_selectLocation_title));
        dialog.addListener(locationListener);
        dialog.show(getActivity().getSupportFragmentManager(), "iManageApp_locations_dialog");
    }

    /**
     * Back in NONE, all blinking is stopped and then restored on the selected casing's spot if
     * that casing is on this vehicle (same immat) and has a position. The view must be bound when
     * this runs.
     */
    private void setMode(@NonNull Mode mode) {
        this.mode = mode;
        updateButtons();

        if (Mode.NONE.equals(mode)) {
            //Reset highlights
            mVehVw.setBlinking(false);
            boolean isOnVeh = casing != null && casing.getVehicle() != null && this.vehicle.getImmat().equals(
                    casing.getVehicle().getImmat());
            if (isOnVeh && casing.getPosition() != null) {
                mVehVw.setBlinking(true, this.casing.getPosition());
            }
        }
    }

    /**
     * The UI is cleared at once. The vehicle reload runs in the background; the RFID index is
     * rebuilt and casing, infoState and mode are only reset after that, on the main thread.
     */
    private void finishIntervention(List<Observation> obs) {
        if (CollectionUtils.isNotEmpty(obs)) {
            // Sent before casing is cleared, because sendObservations also attaches the batch to
            // the selected casing unless mode is REMOVE.
            sendObservations(obs);
        }

        mVehVw.setBlinking(false);
        //Clear infos
        mTxtvwInfos.setText(null);
        mTxtvwBottomInstructions.setText(R.string.intervention_scan_instruction);
        mTyreInfoVw.setVisibility(View.GONE);

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                LocalRepository.refresh(vehicle);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The index is rebuilt before the view check, so it matches the reloaded vehicle
                // even when the view is already gone.
                FragmentIntervention.this.rebuildRfidIndex();
                // ButterKnife's unbind in onDestroyView nulls the bound views, so a reload that
                // outlives the view stops here.
                if (mVehVw == null) {
                    return;
                }
                mVehVw.refresh();
                casing = null;
                FragmentIntervention.this.infoState = InfoState.NONE;
                FragmentIntervention.this.setMode(Mode.NONE);
            }
        }.execute();
    }

    /**
     * Calls setBlinking(true) without positions, then setBlinking(false) for the given spots only
     * when some are given. Called with no arguments, only the first call happens.
     */
    private void highlightSpots(AxlePosition... spots) {
        //Clean highlights
        if (mVehVw != null) {
            mVehVw.setBlinking(true);
            //Highlight the spots
            if (spots.length > 0) {
                mVehVw.setBlinking(false, spots);
            }
        }
    }

    /**
     * Returns null without a position or a known casing. The event is attached to the casing, but
     * the vehicle map is not changed here. endPos holds the casing's current position and is the
     * first argument to animateSwap. The fragment finishes once it receives
     * InterventionVehicleAdapter.InterventionChangedEvent.
     */
    private Observation moveKnownTyre(AxlePosition position) {
        if (position == null || casing == null || !casing.isKnownTyre()) {
            return null;
        }
        AxlePosition endPos = casing.getPosition();
        MountOnVehicleEvent obs = new MountOnVehicleEvent(casing.getRfid(), IdentifierKind.RFID, vehicle.getId(), IdentifierKind.ID, position
                .getAxleIndex(), position.getIndexOnAxle());
        casing.addObs(obs);
        mVehVw.setBlinking(false);
        mVehVw.animateSwap(endPos, position, false);
        return obs;
    }

    /**
     * TYRE_LOADING shows only the progress wheel. NONE shows the buttons allowed by infoState. Any
     * other mode hides every button and shows the instruction. Swap also needs at least two tyres:
     * KNOWN_ON_VEH on a vehicle with one tyre shows remove and move only. The instruction text
     * shows only when no action button is visible.
     */
    private void updateButtons() {
        boolean mount = false;
        boolean remove = false;
        boolean move = false;
        boolean swap = false;
        boolean progress = false;
        boolean hasInstruction = false;

        if (Mode.TYRE_LOADING.equals(mode)) {
            progress = true;
        } else if (Mode.NONE.equals(mode)) {
            //Adapt available actions to infos state
            mount = infoState.mountable;
            remove = infoState.unmountable;
            move = infoState.movable;
            swap = infoState.swapable && vehicle.getTyres().size() >= 2;
            hasInstruction = true;
        } else {
            hasInstruction = true;
        }

        mBtnMount.setVisibility(mount ? View.VISIBLE : View.GONE);
        mBtnRemove.setVisibility(remove ? View.VISIBLE : View.GONE);
        mBtnMove.setVisibility(move ? View.VISIBLE : View.GONE);
        mBtnSwap.setVisibility(swap ? View.VISIBLE : View.GONE);
        mProgressWheel.setVisibility(progress ? View.VISIBLE : View.GONE);
        //If there is an instruction and no action available, we must display it
        mTxtvwBottomInstructions.setVisibility(
                hasInstruction && !(mount || remove || move || swap) ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list posts nothing, not even the mileage. The batch goes into the casing's
     * own list except during REMOVE, where removeCasing has already attached the reading to the
     * removed tyre. The posted list is the mileage first, then the given observations.
     */
    private void sendObservations(List<Observation> obs) {
        if (CollectionUtils.isNotEmpty(obs)) {
            List<Observation> deepObs = new ArrayList<>();
            if (casing != null && !Mode.REMOVE.equals(mode)) {
                casing.addAllObs(obs, false);
            }
            if (lastMileage != null) {
                deepObs.add(lastMileage);
            }
            deepObs.addAll(obs);
            QueryDispatcher.submit(this.getActivity().getApplicationContext(), new QueryPostObservations(deepObs));
        }
    }

    /**
     * Addresses a tyre by position: vehicle id, axle index and index on that axle.
     */
    private ObservationSample buildPositionRecord(AxlePosition position) {
        return new ObservationSample(
                vehicle.getId(),
                IdentifierKind.ID,
                position.getAxleIndex(),
                position.getIndexOnAxle());
    }

    /**
     * Cleared first so tyres no longer on the vehicle drop out. Tyres with a null or empty RFID
     * are skipped, and each tyre in the map is cast to Casing.
     */
    private void rebuildRfidIndex() {
        this.casingsByRfid.clear();
        if (this.vehicle != null) {
            for (Tyre2 tyre: this.vehicle.getTyres().values()) {
                if (StringUtils.isNotEmpty(tyre.getRfid())) {
                    this.casingsByRfid.put(tyre.getRfid(), (Casing) tyre);
                }
            }
        }
    }

    /**
     * Cancels a pending action by going back to NONE. Returns true only when something was
     * pending, and false when the fragment was already idle.
     */
    @Override
    public boolean isEmpty() {
        if (!Mode.NONE.equals(mode)) {
            setMode(Mode.NONE);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analytics.setCustomDimension("Intervention");
        View view = inflater.inflate(R.layout.fragment_intervention, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        // Must stay paired with the unregister in onDestroyView, or events would reach an unbound
        // view.
        EventBus.getDefault().register(this);

        // The vehicle is reloaded off the main thread. The vehicle adapters and the RFID index are
        // set up only afterwards, on the main thread, before the switcher shows its next child.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                LocalRepository.refresh(vehicle);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                // The view may be destroyed before the reload finishes.
                if (mVehVw == null || mViewSwitcher == null) {
                    return;
                }
                VehicleInfoView vehInfoVw = (VehicleInfoView) ButterKnife.findById(view, R.id.vehinfovw_intervFrag);
                VehicleItemAdapter adapter = new VehicleItemAdapter(vehicle,
                                                                    SharedPreferenceProvider.getInstance().getPreferences().getDisplayVehicle());

                vehInfoVw.setAdapter(adapter);
                mVehVw.setAdapter(new InterventionVehicleAdapter(vehicle));
                rebuildRfidIndex();

                mViewSwitcher.showNext();
            }
        }.execute();

        // Set right away because showCasingInfo casts the panel's adapter to TyreInfoAdapter.
        mTyreInfoVw.setAdapter(new TyreInfoAdapter());

        // infoState is still NONE here, so every action button is hidden and the scan instruction
        // is shown.
        updateButtons();

        return view;
    }

    @Override
    public void onDestroyView() {
        this.unbinder.unbind();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Move and swap post their observations before the animation, so nothing is sent here. Only
     * the reset and the vehicle reload happen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInterventionAnimFinish(InterventionVehicleAdapter.InterventionChangedEvent event) {
        finishIntervention(null);
    }

    /**
     * On success the created tyre becomes the selected casing. If the query carried a mount
     * position and the user is still mounting, the tyre is placed there through mountKnownTyre,
     * which acts only if the new casing is a known tyre. The resulting observation is not passed
     * to finishIntervention. On failure an error is shown and the mode returns to NONE.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreCreationFinish(QueryPostTyre.TyreEvent event) {
        //Leave if unauthorized
        if (ReconnectableActivity.isUnauthorized(event)) {
            return;
        }

        ProgressDialogs.hideLoading(progressDialog);
        if (event.success) {
            casing = event.query.getResult();
            ObservationSample mountPos = event.query.getMountPosition();
            if (mountPos != null && Mode.MOUNT.equals(this.mode)) {
                this.mountKnownTyre(new Position(mountPos.start, mountPos.end));
                finishIntervention(null);
            }
        } else {
            //Notify an error occurred
            SnackbarUtils.showError(getActivity(), ErrorMessages.getErrorMessage(getActivity(), event.error));
            setMode(Mode.NONE);
        }
    }

    /**
     * Handles only RFID lookups. A product-only result gets the scanned RFID so a later creation
     * can use it. HTTP 404 or 400 means the tyre is unknown and leads to showCasingInfo(null),
     * which gives UNCREATABLE. Any other error resets the mode, shows the error and skips the info
     * display.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreReceived(QueryGetTyreByProperty.TyreQueryEvent event) {
        //Leave if unauthorized
        if (ReconnectableActivity.isUnauthorized(event)) {
            return;
        }

        if (!QueryGetTyreByProperty.TyreProperty.RFID.equals(event.query.getTyreProperty())) {
            return;
        }
        Casing tyreFound = null;
        boolean error = false;

        if (event.success) {
            tyreFound = event.query.getResult();
            if (tyreFound.hasOnlyProduct()) {
                //Create a fake tyre to display infos about the product
                tyreFound.setRfid(event.query.getPropertyValue());
            }

            tyreFound = event.query.getResult();
        } else {
            if (RestError.ErrorKind.HTTP.equals(event.error.kind)
                    && (HttpStatus.NOT_FOUND.equals(event.error.httpStatus)
                    || HttpStatus.BAD_REQUEST.equals(event.error.httpStatus))) {
                //Unknown tyre: infos are displayed without a casing
            } else {
                //Notify an error occurred
                mTxtvwBottomInstructions.setText(R.string.intervention_scan_instruction);
                setMode(Mode.NONE);
                SnackbarUtils.showError(getActivity(), ErrorMessages.getErrorMessage(getActivity(), event.error));
                error = true;
            }
        }

        if (!error) {
            this.showCasingInfo(tyreFound);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothResponse(DeviceResponse response) {
        // RFID_READ always switches to scan mode, but the tag is used only when idle, so scans are
        // ignored while an action is pending. BUTTON_CLICKED asks the device to scan, and its
        // RFID_READ comes back through this method. Other actions are ignored.
        switch (response.action) {
            case "RFID_READ":
                rfidScanMode = true;
                if (Mode.NONE.equals(mode)) {
                    mTyreInfoVw.setVisibility(View.GONE);
                    mTxtvwInfos.setText(null);
                    mVehVw.setBlinking(false);
                    // A tyre already on this vehicle is resolved locally. Any other RFID triggers
                    // a lookup whose answer arrives in onTyreReceived.
                    if (this.casingsByRfid.containsKey(response.id)) {
                        showCasingInfo(this.casingsByRfid.get(response.id));
                    } else {
                        setMode(Mode.TYRE_LOADING);
                        QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryGetTyreByProperty(
                                QueryGetTyreByProperty.TyreProperty.RFID, response.id, true, false, false));
                    }
                }
                break;
            case "BUTTON_CLICKED":
                BluetoothManager.getInstance().sendCommand("SCAN_RFID");
                break;
        }
    }

    /**
     * Runs before onCreateView, so the vehicle is set before the view reloads it. When a mileage
     * was given, it is stored on the vehicle and the vehicle is saved in the background.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            this.vehicle = args.getParcelable("iManage_arg_intervVeh");
            double mlg = args.getDouble("iManage_arg_intervMlg", -1);
            if (mlg != -1) {
                this.lastMileage = new MileageEvent(vehicle.getId(), IdentifierKind.ID, mlg);
                vehicle.setLastMileage(lastMileage);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        LocalRepository.save(vehicle);
                        return null;
                    }
                }.execute();
            }
        }
    }

    /**
     * Clicks are ignored while no casing is selected. Mount, move and swap only arm a mode and
     * wait for a spot click in onTyreSpotClicked. Unmount acts through dialogs.
     */
    @OnClick({R.id.btn_intervFrag_mount, R.id.btn_intervFrag_move, R.id.btn_intervFrag_unmount, R.id.btn_intervFrag_swap})
    public void onActionClick(View v) {
        if (casing == null) {
            return;
        }

        mVehVw.setBlinking(false, casing.getPosition());

        switch (v.getId()) {
            case R.id.btn_intervFrag_mount:
                //Find list of free spots, blink them
                this.highlightSpots();
                //Set instructions to the mount options
                mTxtvwBottomInstructions.setText(R.string.intervention_selectPosition_instruction);
                this.setMode(Mode.MOUNT);
                break;
            case R.id.btn_intervFrag_move:
                //Find list of free spots, blink them
                this.highlightSpots(casing.getPosition());
                //Set instructions to the mount options
                mTxtvwBottomInstructions.setText(R.string.intervention_selectPosition_instruction);
                this.setMode(Mode.MOVE);
                break;
            case R.id.btn_intervFrag_unmount:
                setMode(Mode.REMOVE);
                // After a scan, removal always goes to stock through the location picker. After a
                // long click, the user picks trash or stock. Choosing trash adds the TRASH
                // observations for the casing's RFID, while an IN_STOCK result does not.
                if (this.rfidScanMode) {
                    if (locationListener == null) {
                        locationListener = new FragmentDialogLocations.OnLocationSelectedListener() {
                            @Override
                            public void onLocationSelected(Location location) {
                                if (location != null && casing != null) {
                                    Observation obs = removeCasing(casing.getPosition(), location);
                                    finishIntervention(obs != null ? Arrays.asList(obs) : null);
                                }
                            }
                        };
                    }
                    showLocationDialog(locationListener);
                } else {
                    OnObservationListener listener = new OnObservationListener() {
                        @Override
                        public void onObservation(Observation obs) {
                            List<Observation> observations = new ArrayList<>();
                            if (obs != null) {
                                observations.add(obs);
                            }
                            if (casing.getRfid() != null && obs != null && !obs.getType().equals(ObservationAction.IN_STOCK)) {
                                observations.addAll(ObservationBuilder.buildObservationsFor(ActionEvent.TRASH, casing.getRfid()));
                            }
                            finishIntervention(observations);
                        }
                    };
                    showRemoveOptions(casing.getPosition(), listener);
                }
                break;
            case R.id.btn_intervFrag_swap:
                //Find the other occupied spots, blink them
                Set<AxlePosition> freeSpots = new HashSet<>(vehicle.getTyres().keySet());
                freeSpots.remove(casing.getPosition());
                mVehVw.setBlinking(true, freeSpots.toArray(new AxlePosition[freeSpots.size()]));
                //Set instructions to the mount options
                mTxtvwBottomInstructions.setText(R.string.intervention_selectPosition_instruction);
                this.setMode(Mode.SWAP);
                break;
        }
    }

    /**
     * Clicking the casing's own spot does nothing. For mount or move, an occupied target is
     * cleared first: through the trash/stock dialog when its tyre has an RFID, otherwise discarded
     * directly. A mount of a known tyre then finishes at once. A product-only tyre is first
     * created with the target position, and onTyreCreationFinish mounts it. A move posts its
     * observations and finishes when InterventionChangedEvent arrives.
     */
    @OnClick(R.id.vehvw_intervFrag)
    public void onTyreSpotClicked(TyreSpotView spot) {
        final AxlePosition position = spot.getPosition();
        List<Observation> swapObs = null;
        switch (mode) {
            case MOUNT:
            case MOVE:
                //Avoid to do actions on the original spot the casing was mounted
                if (casing != null && !position.equals(casing.getPosition())) {
                    final OnObservationListener listener = new OnObservationListener() {
                        @Override
                        public void onObservation(Observation obs) {
                            List<Observation> observations = new ArrayList<>();
                            if (obs != null) {
                                observations.add(obs);
                            }

                            if (Mode.MOUNT.equals(mode)) {
                                if (casing.isKnownTyre()) {
                                    Observation mountObs = mountKnownTyre(position);
                                    if (mountObs != null) {
                                        observations.add(mountObs);
                                    }
                                    finishIntervention(observations);
                                } else if (casing.hasOnlyProduct()) {
                                    // The removal observations are posted now because the mount of
                                    // a product-only tyre happens only after the creation query
                                    // returns.
                                    sendObservations(observations);
                                    mVehVw.setBlinking(false);
                                    progressDialog = ProgressDialogs.showLoading(getActivity(), null);
                                    QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryPostTyre(casing, buildPositionRecord(position), null));
                                }
                            } else {
                                Observation mountObs = moveKnownTyre(position);
                                if (mountObs != null) {
                                    observations.add(mountObs);
                                }
                                sendObservations(observations);
                            }
                        }
                    };

                    if (vehicle.getTyres().containsKey(position)) {
                        String rfid = vehicle.getTyres().get(position).getRfid();
                        if (StringUtils.isNotEmpty(rfid)) {
                            showRemoveOptions(position, listener);
                        } else {
                            Observation obs = removeCasing(position, null);
                            listener.onObservation(obs);
                        }

                    } else {
                        listener.onObservation(null);
                    }
                }
                break;
            case SWAP:
                //Avoid doing an action on the original spot the casing was mounted
                if (vehicle.getTyres().get(position) != null && !casing.getPosition().equals(position)) {
                    TyreStatusReading obs1 = null;
                    if (position != null && casing.getPosition() != null) {
                        AxlePosition startPos = casing.getPosition();
                        ObservationSample obsPos1 = buildPositionRecord(casing.getPosition());
                        ObservationSample obsPos2 = buildPositionRecord(position);
                        // The two readings mirror each other: each starts at one spot and ends at
                        // the other, and each is attached to the tyre at its starting spot. Only
                        // obs1 is posted.
                        obs1 = new TyreStatusReading(ObservationAction.SWAP,
                                                     obsPos1, IdentifierKind.CASING_POSITION, obsPos2, IdentifierKind.CASING_POSITION);
                        TyreStatusReading obs2 = new TyreStatusReading(ObservationAction.SWAP,
                                                                       obsPos2, IdentifierKind.CASING_POSITION, obsPos1, IdentifierKind.CASING_POSITION);
                        Map<AxlePosition, Tyre2> tyres = vehicle.getTyres();
                        if (tyres.containsKey(startPos)) {
                            ((Casing) tyres.get(startPos)).addObs(obs1);
                        }
                        if (tyres.containsKey(position)) {
                            ((Casing) tyres.get(position)).addObs(obs2);
                        }
                        mVehVw.setBlinking(false);
                        mVehVw.animateSwap(startPos, position, true);
                    }

                    if (obs1 != null) {
                        swapObs = Arrays.asList(obs1);
                    }
                    sendObservations(swapObs);
                }
                break;
        }
    }

    @OnLongClick(R.id.vehvw_intervFrag)
    public boolean onTyreSpotLongClicked(TyreSpotView spot) {
        rfidScanMode = false;
        AxlePosition position = spot.getPosition();
        Casing tyre;

        if (Mode.NONE.equals(mode)) {
            //Display infos on the spot
            mTyreInfoVw.setVisibility(View.GONE);
            mTxtvwInfos.setText(null);
            mVehVw.setBlinking(false);
            tyre = (Casing) vehicle.getTyres().get(position);
            showCasingInfo(tyre);
        }
        setMode(Mode.NONE);
        return true;
    }

    /**
     * TYRE_LOADING covers an RFID lookup. MOUNT, MOVE and SWAP wait for a spot click, REMOVE
     * covers the removal dialogs, and NONE is idle.
     */
    private enum Mode {
        TYRE_LOADING,
        MOUNT,
        SWAP,
        MOVE,
        REMOVE,
        NONE
    }

    /**
     * Flags in order: mountable, unmountable, movable, swapable. KNOWN_ON_VEH allows remove, move
     * and swap. MISSING_RFID allows only remove. CREATABLE, KNOWN_IN_STOCK and
     * KNOWN_ON_ANOTHER_VEH allow only mount.
     */
    private enum InfoState {
        NONE(false, false, false, false),
        UNCREATABLE(false, false, false, false),
        CREATABLE(true, false, false, false),
        KNOWN_IN_STOCK(true, false, false, false),
        KNOWN_ON_VEH(false, true, true, true),
        KNOWN_ON_ANOTHER_VEH(true, false, false, false),
        MISSING_RFID(false, true, false, false);

        public final boolean mountable;
        public final boolean unmountable;
        public final boolean movable;
        public final boolean swapable;

        InfoState(boolean mountable, boolean unmountable, boolean movable, boolean swappable) {
            this.mountable = mountable;
            this.unmountable = unmountable;
            this.movable = movable;
            this.swapable = swappable;
        }
    }

    /**
     * The observation passed in may be null when the target spot was empty or nothing was removed.
     */
    interface OnObservationListener {
        void onObservation(Observation obs);
    }
}
