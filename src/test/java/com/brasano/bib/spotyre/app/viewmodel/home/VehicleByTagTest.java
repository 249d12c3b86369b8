package com.brasano.bib.spotyre.app.viewmodel.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetVehicleByProperty;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.ActivityMileage;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.FragmentMileage;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.time.Duration;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen opens a vehicle by its tag (reader RFID or NFC), and an unknown tag gets
 * associated with a vehicle the user picks; REST and reader stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class VehicleByTagTest {

    /** vehicle-1's tags in the stand-in's seed. */
    static final String VEHICLE_RFID = "E28011700000020A1B2C3D4E";
    /**
     * vehicle-1's NFC tag id in the same seed.
     */
    static final String VEHICLE_NFC = "04F1E2D3C4B5A6";

    private StockScreen screen;

    @Before
    public void openHome() throws Exception {
        screen = new StockScreen();
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test(timeout = 120000)
    public void anRfidReadOpensTheTaggedVehicle() throws Exception {
        // The home's RFID target decides what a read is used for; VEHICLE sends it to opening a
        // vehicle.
        screen.home.get().rfidTarget = ActivityHome.RfidTarget.VEHICLE;
        screen.reader.rfid(VEHICLE_RFID);
        // An RFID read arrives in the vehRfid extra; an NFC tag arrives in vehNfcId.
        ActivityMileage mileage = mileageScreen("iManage_vehicleActExtra_vehRfid", VEHICLE_RFID);
        awaitVehicleShown(mileage);
    }

    @Test(timeout = 120000)
    public void anNfcTagOpensTheTaggedVehicle() throws Exception {
        readNfc(VEHICLE_NFC);
        ActivityMileage mileage = mileageScreen("iManage_vehicleActExtra_vehNfcId", VEHICLE_NFC);
        awaitVehicleShown(mileage);
    }

    @Test(timeout = 120000)
    public void anUnknownTagIsAssociatedWithThePickedVehicle() throws Exception {
        // A tag the seed assigns to no vehicle.
        String unknown = "04C0FFEE000001";
        final ActivityMileage mileage = pickVehicleToAssociate(unknown);
        // The confirmation and the success message speak of the tag, not of a mileage counter.
        String confirm = mileage.getString(R.string.vehicle_association_confirm);
        // The confirmation already shows before the POSITIVE button is clicked.
        assertTrue(AppSession.texts(mileage).contains(confirm));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        final String success = mileage.getString(R.string.vehicle_association_success);
        await("the success message", () -> AppSession.texts(mileage).contains(success));
        // Fails if either message contains the word "counter"; the assertion message shows both
        // texts.
        assertFalse(confirm + " / " + success, (confirm + success).contains("counter"));

        await("the tag on vehicle-1", () -> AppSession.get("/nfc/" + unknown + "/vehicles").contains("\"vehicle-1\""));
        awaitVehicleShown(mileage);
    }

    @Test(timeout = 120000)
    public void offlineAnUnknownTagIsStoredOnThePickedLocalVehicle() throws Exception {
        // vehicle-1, opened once online, is on the phone; then the network goes down.
        QueryDispatcher.submit(RuntimeEnvironment.getApplication(), new QueryGetVehicleByProperty(QueryGetVehicleByProperty.VehicleFuncIdType.ID, "vehicle-1"));
        // vehicle-1 is stored locally under the registration AB-123-CD.
        await("vehicle-1 on the phone", () -> LocalRepository.getSingle(Vehicle.class, "immat", "AB-123-CD") != null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored at the end.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the app sees itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        String unknown = "04C0FFEE000002";
        final ActivityMileage mileage = pickVehicleToAssociate(unknown);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Offline, the association only lands in the tags of the local vehicle.
        await("the tag on the local vehicle",
                () -> LocalRepository.getSingle(Vehicle.class, "immat", "AB-123-CD").getNfcs().contains(unknown));
        awaitVehicleShown(mileage);
        // The offline path must not leave a loading dialog on screen.
        assertFalse("the loading dialog", ShadowDialog.getLatestDialog().isShowing());

        // Back online: the close waits for the queued post.
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    // ---------------------------------------------------------------------------------------------

    /** A tag laid on the phone while home shows. */
    private void readNfc(String uid) {
        // The hex uid becomes the tag's id bytes: "04AB" gives {0x04, 0xAB}. A uid whose first hex
        // digit is 8 or higher gains a leading zero byte, because toByteArray keeps a sign byte.
        Tag tag = Tag.createMockTag(new BigInteger(uid, 16).toByteArray(), new int[0], new Bundle[0], 0L);
        // Delivered as a new intent to the running home, the way the system hands over a
        // discovered tag.
        screen.home.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /** An unknown tag read, and vehicle-1 searched and picked on the association screen: the confirmation shows. */
    private ActivityMileage pickVehicleToAssociate(String unknown) throws Exception {
        // Home reacts to the unknown tag the same way it reacts to a known one, by starting the
        // mileage screen with the tag in its extra.
        readNfc(unknown);
        final ActivityMileage mileage = mileageScreen("iManage_vehicleActExtra_vehNfcId", unknown);
        // The association search appears as a fragment tagged "veh_id_asso_frag"; each poll lays
        // the screen out first so the fragment's views exist.
        await("the vehicle search to associate with", () -> {
            MileageScreen.layout(mileage.getWindow().getDecorView());
            Fragment search = mileage.getSupportFragmentManager().findFragmentByTag("veh_id_asso_frag");
            return search != null && search.isVisible();
        });
        ((EditText) mileage.findViewById(R.id.edtvw_searchVeh_vehId)).setText("123");
        // AppSession.clickSearch is given the screen and the id of the search button.
        AppSession.clickSearch(mileage, R.id.fabProgress_searchVeh_search);
        final Spinner vehicles = mileage.findViewById(R.id.spinner_searchVeh_vehicles);
        // Polled until the spinner is shown with exactly one vehicle, the only one the search
        // matches.
        AppSession.awaitTurning("the vehicles found", () -> vehicles.isShown() && vehicles.getCount() == 1);
        // The list is armed for a choice shortly after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Index 0 is that single vehicle.
        vehicles.setSelection(0);
        // A short idle lets the selection be handled, so the confirmation shows on return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return mileage;
    }

    /** The mileage screen home starts, for the tag in the extra, opened as the system would. */
    private ActivityMileage mileageScreen(String extra, String tag) throws Exception {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes each intent from the queue, so the intent has to be kept when it is first seen.
        final Intent[] started = new Intent[1];
        await("the mileage screen", () -> (started[0] = shadowOf(screen.home.get()).getNextStartedActivity()) != null);
        // Only a mileage screen start, carrying the expected tag in the expected extra, passes.
        assertEquals(ActivityMileage.class.getName(), started[0].getComponent().getClassName());
        assertEquals(tag, started[0].getStringExtra(extra));
        // Opened with home's own intent, extras included.
        ActivityMileage mileage = AppSession.open(ActivityMileage.class, started[0]).get();
        // Home goes to the background only after the mileage screen has opened.
        screen.home.pause().stop();
        return mileage;
    }

    /**
     * Polls until the mileage fragment is visible in the screen's container and some text on the
     * screen contains vehicle-1's registration.
     */
    private static void awaitVehicleShown(final ActivityMileage mileage) throws Exception {
        await("vehicle-1's mileage screen", () -> {
            Fragment shown = mileage.getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container);
            return shown instanceof FragmentMileage && shown.isVisible()
                    && StockScreen.texts(mileage).contains("AB-123-CD");
        });
    }
}
