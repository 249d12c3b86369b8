/*
 * Hosts two tabs that both lead to a vehicle's mileage screen. The first is a search tab whose
 * chosen vehicle opens ActivityMileage directly. The second is an embedded creation form that
 * posts the new vehicle through QueryDispatcher, and the outcome arrives on the main thread in
 * onVehicleCreateFinish. The awaitingCreate flag links the two halves: it is set when a post is
 * submitted, and cleared when the loading dialog is cancelled or an error dialog is shown. It
 * decides whether a success navigates at once or only offers a snackbar action, and whether a
 * failure is reported at all.
 */
package com.brasano.bib.spotyre.app.viewmodel.searchveh;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.dictionary.VehicleFormDictionary;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostVehicle;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.viewmodel.adapters.FragmentTabAdapter;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.ActivityMileage;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_api_rest_interface.a.g.LocationType;
import com.brasano.tid_bluetooth.ui.views.DisableableViewPager;
import com.brasano.tid_features.slot.CreateVehicleFragment;
import com.brasano.tid_features.slot.VehicleSelection;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StyledDialogBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @see ReconnectableActivity
 */
public class ActivitySearchVehicle extends ReconnectableActivity {

    /**
     * True while the user waits on a submitted creation. If the wait is cancelled, a later success
     * becomes a snackbar and a later failure is silently dropped.
     */
    boolean awaitingCreate = false;

    /**
     * Loading dialog shown during creation. It is reused rather than stacked while it is still
     * showing.
     */
    ProgressDialog progressDialog;

    /**
     * Opens the mileage screen with the vehicle id as an intent extra, replacing the default
     * transition with a fade.
     */
    protected final void startMileage(String vehId) {
        final Intent mileageIntent = new Intent(this, ActivityMileage.class);
        mileageIntent.putExtra("iManage_vehicleActExtra_vehId", vehId);
        startActivity(mileageIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vehicle);

        // Toolbar
        final Toolbar toolbar = ButterKnife.findById(this, R.id.toolbar_actSearchVeh);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        // View Pager
        final TabLayout tabLayout = ButterKnife.findById(this, R.id.tabLayout_actSearchVeh);
        final DisableableViewPager viewPager = ButterKnife.findById(this, R.id.viewpager_actSearchVeh);

        // Tab Icons
        final List<Integer> tabIcons = new ArrayList<>();
        tabIcons.add(R.drawable.ic_search_black_24dp);

        // We add the search fragment as first tab
        final FragmentSearchVehicle searchFrag = FragmentSearchVehicle.newInstance(null);
        // A null instruction string leaves the search fragment on its default summary text. A
        // chosen vehicle goes straight to its mileage screen.
        searchFrag.setListener(new FragmentSearchVehicle.VehicleSelectListener() {
            @Override
            public final void onVehicleChosen(Vehicle vehicle) {
                startMileage(vehicle.getId());
            }
        });

        // Adapter
        final FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(searchFrag, "");

        // Creation form
        List<VehicleGroups> groups = LocalRepository.getAll(VehicleGroups.class);
        // A null result from the repository becomes an empty list, so VehicleSelection always
        // receives lists.
        groups = groups != null ? groups : new ArrayList<VehicleGroups>();

        // Only locations whose location_type column holds UNIDENTIFIED are offered in the creation
        // form.
        List<Location> locations = LocalRepository.getIn(Location.class, "location_type", Arrays.asList(LocationType.UNIDENTIFIED.name()));
        locations = locations != null ? locations : new ArrayList<Location>();

        VehicleFormDictionary dict = new VehicleFormDictionary();
        VehicleSelection selection = new VehicleSelection(groups, locations);

        // Add fragment
        CreateVehicleFragment.Builder builder = new CreateVehicleFragment.Builder();
        builder.embedded = true;
        builder.dictionary = dict;
        builder.listener = new CreateVehicleFragment.Listener() {
            @Override
            public void onVehicleValidated(Vehicle2 vehicle2) {
                final Vehicle vehicle = new Vehicle(vehicle2);
                // A dialog still showing from an earlier submission is kept, so at most one
                // loading dialog is open. Its cancel listener only clears awaitingCreate.
                if (progressDialog == null || !progressDialog.isShowing())
                    progressDialog = ProgressDialogs.showLoading(ActivitySearchVehicle.this,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface dialog) {
                                    awaitingCreate = false;
                                }
                            });

                // Set after the dialog is shown, so the result handler knows the user is still
                // waiting for this creation.
                awaitingCreate = true;
                QueryDispatcher.submit(getApplicationContext(), new QueryPostVehicle(vehicle));
            }
        };
        builder.selection = selection;
        adapter.addFragment(builder.build(), "");
        // Icons are added in the same order as the fragments, because the loop below pairs tab i
        // with tabIcons entry i.
        tabIcons.add(R.drawable.ic_add_black_24dp);
        tabLayout.setVisibility(View.VISIBLE);

        // Pager
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, two here, so the index stays within
        // tabIcons. Each icon is tinted white with SRC_IN.
        for (int iIcon = 0; iIcon < tabLayout.getTabCount(); iIcon++) {
            final Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), tabIcons.get(iIcon));
            drawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
            tabLayout.getTabAt(iIcon).setIcon(drawable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleCreateFinish(QueryPostVehicle.VehicleEvent event) {
        // For an event that isUnauthorized flags, nothing here runs, not even hiding the loading
        // dialog.
        if (!ReconnectableActivity.isUnauthorized(event)) {
            ProgressDialogs.hideLoading(progressDialog);

            if (event.success) {
                final Vehicle result = event.query.getResult();

                // If the user cancelled the loading dialog, the new vehicle is not opened
                // automatically. A long snackbar offers a Show action instead.
                if (awaitingCreate) {
                    startMileage(result.getId());
                } else {
                    SnackbarUtils.showWithAction(ActivitySearchVehicle.this,
                            getString(R.string.vehicle_create_created),
                            Snackbar.LENGTH_LONG,
                            getString(R.string.show),
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    startMileage(result.getId());
                                }
                            });
                }
            } else {
                RestError error = event.error;

                // A failure that arrives after the wait was cancelled is dropped without any
                // message.
                if (awaitingCreate) {
                    int drawableId = R.drawable.ic_info_white_24dp;
                    final StringBuilder builder = new StringBuilder();

                    // Only a 400 response is checked for the two uniqueness message keys. If both
                    // keys are present, the text is the registration-exists message, a newline,
                    // then the custom-code message.
                    if (HttpStatus.BAD_REQUEST.equals(error.httpStatus)) {
                        final List<String> messages = error.messages;
                        if (CollectionUtils.isNotEmpty(messages)) {
                            if (messages.contains("vehicle.registrationnumber.unique.error")) {
                                builder.append(getString(R.string.vehicle_create_errorImmatExist));
                            }
                            if (messages.contains("vehicle.customcode.unique.error")) {
                                if (builder.length() != 0) {
                                    builder.append("\n");
                                }
                                builder.append(getString(R.string.vehicle_create_errorCustomExist));
                            }
                        }
                    }

                    // A known uniqueness error gets the forbidden icon. Anything else keeps the
                    // info icon and falls back to the generic text from ErrorMessages.
                    if (builder.length() != 0) {
                        drawableId = R.drawable.ic_forbidden_black_24dp;
                    }

                    if (builder.length() == 0) {
                        builder.append(ErrorMessages.getErrorMessage(ActivitySearchVehicle.this, error));
                    }

                    final StyledDialogBuilder dialogBuilder = new StyledDialogBuilder();
                    dialogBuilder.title = getString(R.string.error);
                    dialogBuilder.description = builder.toString();
                    final StyledDialogBuilder errorDialog = dialogBuilder
                            .setHeaderColor(R.color.default_error_color)
                            .setIcon(drawableId, Color.WHITE, true)
                            .setNegative("OK", null);
                    errorDialog.cancelable = true;
                    errorDialog.showOnBuild = true;
                    errorDialog.build(ActivitySearchVehicle.this);

                    // Cleared so that a later event cannot show a second dialog for the same
                    // attempt.
                    awaitingCreate = false;
                }
            }
        }
    }
}
