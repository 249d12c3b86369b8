/*
 * Runs the screen where a tyre is registered against a scanned RFID. onCreate decodes the scanned
 * value from the intent with an SGTIN-96 coder and opens a TyreFormFragment prefilled with it.
 * Device button events trigger new scans, and each RFID read is looked up on the server. The
 * lookup result decides whether the form's RFID is replaced or an error is shown. Product search
 * results fill the form's product suggestions. Submitting the form opens a location dialog whose
 * handler receives the filled tyre.
 */
package com.brasano.bib.spotyre.app.viewmodel.patch;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.dictionary.TyreFormDictionary;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetTyreByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QuerySearchProducts;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.viewmodel.BluetoothBottomBarPresenter;
import com.brasano.bib.spotyre.app.viewmodel.FragmentDialogLocations;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.viewmodel.adapters.BrandProductSearchProvider;
import com.brasano.bib.spotyre.app.views.BluetoothBottomBar;
import com.brasano.epc.EpcCode.Radix;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_features.identity.TyreFormFragment;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.model.entities.Tyre2;

import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityPatchRfid extends ReconnectableActivity implements TyreFormFragment.Callback
{
    private static final String TAG = "ActivityPatchRfid";
    /**
     * Built from Package.toString(), so the key reads "package
     * com.brasano.bib.spotyre.app.viewmodel.patch_rfidScanned". Senders must use this constant
     * and not rebuild it from the package name.
     */
    public static final String EXTRA_RFID_SCANNED = String.format("%s_%s", ActivityPatchRfid.class.getPackage(), "rfidScanned");

    private BluetoothBottomBarPresenter bottomBarController;
    private TyreFormFragment rfidFragment;
    private BrandProductSearchProvider productsAdapter;
    /**
     * Holds the last RFID_READ received while the form was visible. onGetTyreByRfidFinish decodes
     * its id when the server reports that RFID unknown.
     */
    private DeviceResponse pendingResponse;

    /**
     * One coder is shared by onCreate and onGetTyreByRfidFinish. Each init replaces the previous
     * value and validity.
     */
    Sgtin96Code rfidFormatter = new Sgtin96Code();


    @Override
    public final void onSubmit(Tyre2 sample)
    {
        // Ask for location
        PatchLocationHandler dialogListener = new PatchLocationHandler(this, sample);
        FragmentDialogLocations dialogLocations = FragmentDialogLocations.newInstance(getString(R.string.intervention_selectLocation_title));
        dialogLocations.addListener(dialogListener);
        dialogLocations.show(getSupportFragmentManager(), "iManageApp_locations_dialog_patch");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(DeviceResponse response)
    {
        switch (response.action)
        {
            // A device button press is answered by asking the device to scan; its answer comes
            // back here as RFID_READ. Actions not listed are ignored.
            case "BUTTON_CLICKED":
            case "BUTTON_PRESSED":
                BluetoothManager.getInstance().sendCommand("SCAN_RFID");
                break;

            case "RFID_READ":
                // The read is stored only while the form is on screen, but the lookup is sent in
                // every case.
                if (rfidFragment != null && rfidFragment.isVisible()) {
                    this.pendingResponse = response;
                }
                // Looks the tyre up by the raw RFID id; the answer arrives in
                // onGetTyreByRfidFinish.
                QueryDispatcher.submit(ApplicationSpotyre.getInstance().getApplicationContext(), new QueryGetTyreByProperty(QueryGetTyreByProperty.TyreProperty.RFID, response.id, false, false));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch_rfid);

        // Retrieve arguments for the fragment creation
        Bundle args = getIntent().getExtras();
        if (args != null) {
            String scannedRfid = args.getString(EXTRA_RFID_SCANNED);
            // The scanned extra is decoded as hexadecimal; without extras no init is done here.
            rfidFormatter.init(scannedRfid, Radix.HEXA);
        }

        BluetoothBottomBar bottomBar = ButterKnife.findById(this, R.id.bottomBar_actPatch);
        bottomBarController = new BluetoothBottomBarPresenter(this, bottomBar);
        productsAdapter = new BrandProductSearchProvider();

        // Create the form
        {
            final TyreFormFragment.Builder options = new TyreFormFragment.Builder(productsAdapter, new TyreFormDictionary());
            options.requireProduct = true;
            // A valid SGTIN-96 code is shown in decimal; otherwise the value is shown in
            // hexadecimal.
            String formatedRfid = rfidFormatter.isValid() ? rfidFormatter.getValue(Radix.DEC) : rfidFormatter.valueIn(Radix.HEXA);
            options.rfidEnabled = true;
            options.rfid = formatedRfid;
            options.title = getString(R.string.tyreform_title);
            options.callback = this;
            rfidFragment = options.build();
        }

        // Load the enclosure content and retrieve the fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_actPatch_content, rfidFragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTyreByRfidFinish(QueryGetTyreByProperty.TyreQueryEvent event)
    {
        // Results flagged by isUnauthorized are dropped, as are any that arrive before
        // productsAdapter exists.
        if (isUnauthorized(event) || productsAdapter == null)
            return;

        // A successful lookup means the RFID already belongs to a tyre, so the form is left
        // unchanged and only an error is shown.
        if (event.success) {
            // If we retrieve a tyre with the given RFID, show a message to avoid user to continue
            SnackbarUtils.showError(this, getString(R.string.rfid_already_exist));
        } else {
            // If not, it means that the tyre RFID is free, and we can proceed the cross-check.
            if (HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
                if (rfidFragment != null && rfidFragment.isVisible()) {
                    // A 404 means the RFID is free. The pending read is decoded and written into
                    // the form in decimal, but only if it is valid; an invalid read leaves the
                    // form's RFID as it was.
                    rfidFormatter.init(pendingResponse.id, Radix.HEXA);

                    if (rfidFormatter.isValid())
                        rfidFragment.setRfid(rfidFormatter.isValid() ? rfidFormatter.getValue(Radix.DEC) : rfidFormatter.valueIn(Radix.HEXA));
                }
            } else if (HttpStatus.BAD_REQUEST.equals(event.error.httpStatus)) {
                // A 400 reports a badly formatted RFID. Any other failure status shows nothing.
                SnackbarUtils.showError(this, getString(R.string.rfid_bad_format));
            }
        }
    }

    @Override
    protected void onPause()
    {
        // The presenter is on the bus only while the activity is resumed, paired with the register
        // in onResume.
        EventBus.getDefault().unregister(bottomBarController);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventBus.getDefault().register(bottomBarController);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchProductFinish(QuerySearchProducts.Event event)
    {
        if (isUnauthorized(event) || productsAdapter == null)
            return;

        if (event.success) {
            // Results pass through a TreeSet, so suggestions are sorted by the elements' natural
            // order and entries that compare equal appear once.
            productsAdapter.showProducts(new TreeSet<>(event.query.getResult()));

            if (org.apache.commons.collections4.CollectionUtils.isEmpty(event.query.getResult()))
                SnackbarUtils.show(this, getString(R.string.tyreform_product_search_empty));
        } else {
            // Passing null clears the suggestions. A 404 is reported like an empty result, not as
            // an error.
            productsAdapter.showProducts(null);

            if (HttpStatus.NOT_FOUND.equals(event.error.httpStatus))
                SnackbarUtils.show(this, getString(R.string.tyreform_product_search_empty));
            else
                SnackbarUtils.showError(this, ErrorMessages.getErrorMessage(this, event.error));
        }
    }
}
