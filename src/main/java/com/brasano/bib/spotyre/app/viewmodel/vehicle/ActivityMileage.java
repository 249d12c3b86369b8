/*
 * Shows a vehicle that is looked up by one identifier from the launching intent: a plain ID, an
 * NFC ID or an RFID. onCreate picks the identifier, registers on the EventBus and calls
 * queryVehicle. The lookup result comes back through onVehicleRequestFinish, which shows
 * FragmentMileage, lets the user pick a vehicle in FragmentSearchVehicle, or finishes with result
 * 48 and an error message. Confirming a picked vehicle posts an association whose result reaches
 * onAssociationFinish and starts a new lookup, so a successful association ends on the mileage
 * screen. showFragment sets currentFragment and clearBackStack resets it.
 */
package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.async.JobSaveInspectionLocal;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetVehicleByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostObservations;
import com.brasano.bib.spotyre.app.viewmodel.BluetoothBottomBarPresenter;
import com.brasano.bib.spotyre.app.viewmodel.PositionFormBaseActivity;
import com.brasano.bib.spotyre.app.viewmodel.searchveh.FragmentSearchVehicle;
import com.brasano.bib.spotyre.app.views.BluetoothBottomBar;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.PassageEventType;
import com.brasano.event2.AssociationEvent;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_features.EmptyCheckable;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StyledDialogBuilder;
import com.brasano.tid_widgets.adapters.VehicleInfoAdapter;
import com.brasano.tid_widgets.items.VehicleInfoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Vehicle Activity. A vehicle is loaded by one of its identifiers (ID, NFC or RFID).
 * Upon startup the vehicle is queried with the provided identifier,
 * then depending on the result
 * * If success then display the vehicle mileage
 * * else if an NFC or RFID identifier was not found, let the user pick a vehicle
 *   to associate the identifier with
 * * else close with an error message
 */
public class ActivityMileage extends PositionFormBaseActivity {


    /**
     * Guards onSuccess, so the busy check and the action taken on it happen as one step.
     */
    private final Object lock = new Object();


    /**
     * Set in onCreate only when the identifier comes from the NFC extra; it stays null for ID and
     * RFID lookups.
     */
    private String nfcNdef;

	// Vehicle identifier provided to this activity
	String identifier;
	/**
	 * Set together with identifier in onCreate; queryVehicle does nothing while either one is
	 * null. Any type other than ID sends a failed lookup to the association path instead of
	 * closing the screen.
	 */
	QueryGetVehicleByProperty.VehicleFuncIdType identifierType;

	/**
	 * Set just before an association post and cleared by onAssociationFinish. Observation events
	 * that arrive while it is false are ignored, and a repeated event after the first one is
	 * ignored too.
	 */
	boolean associationPending = false;
    /**
     * The vehicle the user confirmed for association. When the post fails offline, the background
     * task writes the identifier onto it and then sets it back to null.
     */
    Vehicle vehicle;

	/**
	 * Holds only the most recent loading dialog; each showLoading call replaces the reference, so
	 * earlier dialogs must be hidden first.
	 */
	ProgressDialog progressDialog;

    private Fragment currentFragment;

    /**
     * Created in onCreate; onStart and onStop register and unregister it on the EventBus, so it
     * gets events only while the activity is visible.
     */
    private BluetoothBottomBarPresenter bottomBarPresenter;


    /**
     * Reloads only when the displayed fragment is a FragmentMileage; any other fragment, or no
     * fragment, leaves things unchanged.
     */
    private void reloadMileageFragment() {
        if (currentFragment != null && currentFragment instanceof FragmentMileage) {
            FragmentMileage fragment = (FragmentMileage)currentFragment;
            fragment.reloadVehicle(true);
        }
    }


    /**
     * The first call while not busy marks the activity busy and empties the back stack. Later
     * calls reload the mileage fragment, found by the "veh_hom_frag" tag, if no fragment or a
     * mileage fragment is current and it is visible. The cast holds because onVehicleRequestFinish
     * gives that tag only to FragmentMileage.
     */
    @Override
    protected final void onSuccess() {
        synchronized (lock) {
            if(!super.busy){
                super.setBusy(true);
                clearBackStack();
            }else if (
                    // reload current fragment
                    currentFragment == null || currentFragment instanceof FragmentMileage) {
                final Fragment fragment = getSupportFragmentManager().findFragmentByTag("veh_hom_frag");
                if (fragment != null && fragment.isVisible()) {
                    ((FragmentMileage) fragment).reloadVehicle(true);
                }

            }
        }
    }

    /**
     * Shows a loading dialog and submits the lookup. The answer arrives as a VehicleQueryEvent in
     * onVehicleRequestFinish, so the activity must already be registered on the EventBus.
     * Cancelling the dialog finishes the activity.
     */
    private void queryVehicle() {
        if (identifier != null && identifierType != null) {
            progressDialog = ProgressDialogs.showLoading(ActivityMileage.this, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            QueryDispatcher.submit(getApplicationContext(), new QueryGetVehicleByProperty(identifierType, identifier));
        }
    }

    /**
     * Remove all fragment from stack and reset current one
     */
    private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate pops one entry synchronously and returns false once the stack is
        // empty, so the loop removes every entry.
        while(fm.popBackStackImmediate()) {
            // nothing to do, this will delete the stacked fragment
        }
        this.currentFragment = null;
    }

    /**
     * A null fragment is ignored and currentFragment keeps its old value. The new fragment
     * replaces the container content. With addToBackStack it can be popped, using the last two
     * animations for the reverse transition.
     */
    protected final void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        if(fragment != null) {
            // the mileage fragment keeps the layout in place when the keyboard shows,
            // the other fragments are resized
            int softInputMode = (fragment instanceof FragmentMileage) ?
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

            getWindow().setSoftInputMode(softInputMode);
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction ft =  fm.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                            android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                    .replace(R.id.layout_actVeh_container, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
            this.currentFragment = fragment;
        }
    }

    /**
     * Reloads the FragmentMileage after inspection services were added or removed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes 64 and 66 both reload the mileage fragment. For 64, result 65 also shows
        // the "inspection sent" snackbar, but only when the network status is not 0.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 64: {
                reloadMileageFragment();
                if (resultCode == 65) {
                    if (JobManagerProvider.getInstance(getApplicationContext()).networkUtil.getNetworkStatus(getApplicationContext()) != 0) {
                        SnackbarUtils.show(this, getString(R.string.inspection_sent));
                    }
                }
            } break;
            case 66: {
                reloadMileageFragment();
            } break;

            default: {
            }
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAssociationFinish(QueryPostObservations.ObservationsEvent event) {
        // Unauthorized results stop here, before the pending flag or the dialog is touched.
        if(isUnauthorized(event))
            return;

		if (associationPending) {
			associationPending = false;
			ProgressDialogs.hideLoading(progressDialog);

			// On success, a new lookup by the same identifier now finds the vehicle and shows
			// FragmentMileage.
			if (event.success) {
				SnackbarUtils.show(ActivityMileage.this, getString(R.string.vehicle_association_success));
                // query vehicle again to get the association and show it to the user
				queryVehicle();
			} else {
                // Offline with a locally stored vehicle: the identifier is added to that vehicle
                // and saved to the local repository off the main thread. The new lookup starts
                // from onPostExecute, after the save, so it can see the added identifier.
                if (RestError.ErrorKind.NETWORK_UNREACHABLE.equals(event.error.kind) &&
                        vehicle != null &&
                        vehicle.getLocalId() != null) {
                    // store the identifier on the local vehicle, then query again
					new AsyncTask() {

						@Override
						protected Object doInBackground(Object[] params) {
							// RFID lookups add an RFID. Every other type reaching this point adds
							// an NFC ID.
							if (QueryGetVehicleByProperty.VehicleFuncIdType.RFID.equals(identifierType)) {
								vehicle.addRfid(identifier.toString());
							} else {
								vehicle.addNfc(identifier.toString());
							}
							LocalRepository.save(vehicle);
							vehicle = null;
							return null;
						}

						@Override
						protected void onPostExecute(Object o) {
							queryVehicle();
						}
					}.execute();
				} else{
					// Any other failure only shows the error; the search screen stays open so the
					// user can try again.
					String err = ErrorMessages.getErrorMessage(getApplicationContext(), event.error);
	                SnackbarUtils.showError(ActivityMileage.this, err);
                }
			}
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInspectionLocalSaved(JobSaveInspectionLocal.SaveInspectionLocalDone event) {
        reloadMileageFragment();
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onVehicleRequestFinish(QueryGetVehicleByProperty.VehicleQueryEvent event) {
        // An unauthorized result is ignored completely, including the loading dialog, which stays
        // open.
        if (!isUnauthorized(event)) {
			ProgressDialogs.hideLoading(progressDialog);
            final Fragment fragment;
            final String tag;
			// Success shows the mileage screen for the vehicle's local ID, tagged "veh_hom_frag"
			// so that onSuccess can find it again.
			if (event.success) {
                // vehicle found remotely

                fragment = FragmentMileage.newInstance(event.query.getResult().getLocalId());
                tag = "veh_hom_frag";
			} else if (HttpStatus.NOT_FOUND.equals(event.error.httpStatus) ||
                    RestError.ErrorKind.NETWORK_UNREACHABLE.equals(event.error.kind)) {
                // A miss on an NFC or RFID lookup opens the vehicle search, so the identifier can
                // be attached to an existing vehicle.
                if (!QueryGetVehicleByProperty.VehicleFuncIdType.ID.equals(identifierType)) {
                        // vehicle NOT found now and last query type was NOT the id
                        // this means a new ID will be associated to vehicle

                    // let the user pick the vehicle to associate the identifier with
                    fragment = FragmentSearchVehicle.newInstance(getString(R.string.vehicle_search_summaryAssociate));
                    tag = "veh_id_asso_frag";
                    ((FragmentSearchVehicle) fragment).setListener(new FragmentSearchVehicle.VehicleSelectListener() {
                        @Override
                        public void onVehicleChosen(final Vehicle vehicle) {
                            // Asks the user to confirm the pick, showing the chosen vehicle's
                            // details inside the dialog; the negative button only closes it.
                            VehicleInfoView vehicleContent = new VehicleInfoView(ActivityMileage.this);
                            vehicleContent.setAdapter(new VehicleInfoAdapter(vehicle));
                            StyledDialogBuilder builder = new StyledDialogBuilder();
                            builder.cancelable = true;
                            builder.description = getString(R.string.vehicle_association_confirm);
                            builder.customView = vehicleContent;
                            StyledDialogBuilder dialogBuilder = builder
                                    .setPositive("OK", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Any dialog still open is hidden before a new one is
                                            // shown, since progressDialog holds only the latest
                                            // one.
                                            ProgressDialogs.hideLoading(progressDialog);
                                            progressDialog = ProgressDialogs.showLoading(ActivityMileage.this, null);
                                            // vehicle encapsulation
                                            ActivityMileage.this.vehicle = vehicle;
                                            // Associates the scanned identifier with the chosen
                                            // vehicle by its ID. The identifier type is NFC when
                                            // the lookup was NFC, and RFID otherwise.
                                            AssociationEvent event = new AssociationEvent(
                                                    PassageEventType.ASSOCIATE,
                                                    vehicle.getId(),
                                                    IdentifierKind.ID,
                                                    QueryGetVehicleByProperty.VehicleFuncIdType.NFC.equals(identifierType) ?
                                                            IdentifierType.NFC : IdentifierType.RFID,
                                                    identifier.toString());
                                            // Without this flag, onAssociationFinish ignores the
                                            // result of this post; offline, that result comes
                                            // within submit.
                                            associationPending = true;
                                            QueryDispatcher.submit(getApplicationContext(), new QueryPostObservations(event));
                                        }
                                    })
                                    .setNegative(ActivityMileage.this.getString(R.string.cancel), null);
                            dialogBuilder.showOnBuild = true;

                            dialogBuilder.build(ActivityMileage.this);

                        }
                    });

                } else {
                    // vehicle NOT found now and last query type WAS the id
                    // inform user no vehicle found and close the screen
                    String err;
                    // For an ID lookup, being offline is reported as "no vehicle found", and a
                    // not-found status uses the generic error text. Either way the screen closes
                    // with result 48 and the message in the errorMsg extra.
                    if (RestError.ErrorKind.NETWORK_UNREACHABLE.equals(event.error.kind)) {
                        err = getString(R.string.vehicle_search_noVehicleFound);
                    } else {
                        err = ErrorMessages.getErrorMessage(ActivityMileage.this, event.error);
                    }
                    Intent i = new Intent();
                    i.putExtra("iManage_vehicleActResultExtra_errorMsg", err);
                    setResult(48, i);
                    finish();
                    return;
                }
            } else {
                // internal error
                // show error and close screen
                String err = ErrorMessages.getErrorMessage(ActivityMileage.this, event.error);
                // Any other failure, whatever the identifier type, closes the screen with result
                // 48 and the error text.
                Intent i = new Intent();
                i.putExtra("iManage_vehicleActResultExtra_errorMsg", err);
                setResult(48, i);
                finish();
                return;
            }
            // Reached only when a fragment and tag were chosen; the first fragment is not put on
            // the back stack.
            showFragment(fragment, tag, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
        EventBus.getDefault().register(this.bottomBarPresenter);
        // Refreshes the bar after registering, so it shows the current state even without a new
        // event.
        this.bottomBarPresenter.refresh();
	}

	@Override
	protected void onStop() {
        EventBus.getDefault().unregister(this.bottomBarPresenter);
		super.onStop();
	}

    /**
     * An EmptyCheckable fragment that is not empty is cleared instead of closing anything. When it
     * is already empty, back does nothing. For other fragments, stacked entries are all popped at
     * once, and only with an empty stack does the activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        // check if the top fragment wants to do something with back events.

        if (currentFragment instanceof EmptyCheckable) {
            // if the fragment is not empty, clear it
            if (!((EmptyCheckable)currentFragment).isEmpty()) {
                clearBackStack();
            }
        } else {
            // nothing to do, let back event be handled
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                clearBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mileage);

        final Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar_actVeh);
        toolbar.setTitle(R.string.vehicle);
		setSupportActionBar(toolbar);

        final BluetoothBottomBar bottomBar = ButterKnife.findById(this, R.id.bottomBar_actVeh);
        bottomBarPresenter = new BluetoothBottomBarPresenter(this, bottomBar);

		// Only the first usable identifier is used, in the order ID, NFC, RFID. For example,
		// extras with vehId "0" and an RFID fall through to the RFID.
		Bundle parameters = getIntent().getExtras();
		// The provided parameters should only contain one vehicle identifier.
		if(parameters != null) {
            String tmp = parameters.getString("iManage_vehicleActExtra_vehId");
            // an id of "0" counts as no id
            if (tmp != null && tmp.equals("0")) {
                tmp = null;
            }
            if (tmp != null && !tmp.equals("")) {
                identifier = tmp;
                identifierType = QueryGetVehicleByProperty.VehicleFuncIdType.ID;
            } else if ((tmp = parameters.getString("iManage_vehicleActExtra_vehNfcId", null)) != null) {
                identifier = tmp;
                identifierType = QueryGetVehicleByProperty.VehicleFuncIdType.NFC;

                nfcNdef = parameters.getString("iManage_vehicleActExtra_vehNfcNdef", null);
            } else if ((tmp = parameters.getString("iManage_vehicleActExtra_vehRfid", null)) != null) {
                identifier = tmp;
                identifierType = QueryGetVehicleByProperty.VehicleFuncIdType.RFID;
            }

            // Registration comes before queryVehicle so that the result event is received. Without
            // extras, there is no registration and no lookup.
            EventBus.getDefault().register(this);

            queryVehicle();
        }
	}


}
