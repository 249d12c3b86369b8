package com.brasano.bib.spotyre.app.viewmodel.home;

import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.time.Duration;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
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
        screen.home.get().rfidTarget = ActivityHome.RfidTarget.VEHICLE;
        screen.reader.rfid(VEHICLE_RFID);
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
        String unknown = "04C0FFEE000001";
        readNfc(unknown);
        final ActivityMileage mileage = mileageScreen("iManage_vehicleActExtra_vehNfcId", unknown);
        await("the vehicle search to associate with", () -> {
            MileageScreen.layout(mileage.getWindow().getDecorView());
            Fragment search = mileage.getSupportFragmentManager().findFragmentByTag("veh_id_asso_frag");
            return search != null && search.isVisible();
        });
        ((EditText) mileage.findViewById(R.id.edtvw_searchVeh_vehId)).setText("123");
        AppSession.clickSearch(mileage, R.id.fabProgress_searchVeh_search);
        final Spinner vehicles = mileage.findViewById(R.id.spinner_searchVeh_vehicles);
        AppSession.awaitTurning("the vehicles found", () -> vehicles.isShown() && vehicles.getCount() == 1);
        // The list is armed for a choice shortly after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        vehicles.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        await("the tag on vehicle-1", () -> AppSession.get("/nfc/" + unknown + "/vehicles").contains("\"vehicle-1\""));
        awaitVehicleShown(mileage);
    }

    // ---------------------------------------------------------------------------------------------

    /** A tag laid on the phone while home shows. */
    private void readNfc(String uid) {
        Tag tag = Tag.createMockTag(new BigInteger(uid, 16).toByteArray(), new int[0], new Bundle[0], 0L);
        screen.home.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    /** The mileage screen home starts, for the tag in the extra, opened as the system would. */
    private ActivityMileage mileageScreen(String extra, String tag) throws Exception {
        final Intent[] started = new Intent[1];
        await("the mileage screen", () -> (started[0] = shadowOf(screen.home.get()).getNextStartedActivity()) != null);
        assertEquals(ActivityMileage.class.getName(), started[0].getComponent().getClassName());
        assertEquals(tag, started[0].getStringExtra(extra));
        ActivityMileage mileage = AppSession.open(ActivityMileage.class, started[0]).get();
        screen.home.pause().stop();
        return mileage;
    }

    private static void awaitVehicleShown(final ActivityMileage mileage) throws Exception {
        await("vehicle-1's mileage screen", () -> {
            Fragment shown = mileage.getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container);
            return shown instanceof FragmentMileage && shown.isVisible()
                    && StockScreen.texts(mileage).contains("AB-123-CD");
        });
    }
}
