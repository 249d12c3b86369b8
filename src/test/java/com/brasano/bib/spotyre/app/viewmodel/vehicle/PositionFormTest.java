package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.birbit.android.jobqueue.JobManager;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The position form opened from the mileage screen, saved to the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class PositionFormTest {
    /**
     * Assigned in openForm and released in close.
     */
    private MileageScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void serialNumberTpmsSensorAndMileageCounterAreSaved() throws Exception {
        // Row 1 holds the tyre whose RFID path is checked after saving.
        Fragment form = openForm(1);
        ((EditText) screen.activity.findViewById(R.id.edtvw_positionFrag_serialNumber)).setText("SN-0001-B");

        // The checked scan: the sensor the reader reports is free on the server, so the form takes it.
        screen.activity.findViewById(R.id.fab_positionFrag_assoTpms).performClick();
        // Runs the click's queued work so the scan is waiting before the reading arrives.
        idle();
        AppSession.tpmsReading(screen.reader, "0A1B2C3D", 8.0, 20);
        // The add text shows only after the server has answered that the sensor is free.
        await("the sensor checked", () -> AppSession.texts(screen.activity)
                .contains(screen.activity.getString(R.string.default_positionFrag_tpmsAdd)));

        // A mileage counter's NFC tag, read while the NFC dialog shows.
        screen.activity.findViewById(R.id.fab_positionFrag_assoCkm).performClick();
        idle();
        // The leading byte 0x04 has its top bit clear, so toByteArray yields exactly the seven ID
        // bytes with no extra sign byte.
        Tag tag = Tag.createMockTag(new BigInteger("04A1B2C3D4E580", 16).toByteArray(), new int[0], new Bundle[0], 0L);
        // Delivers the tag through the activity's onNewIntent, as an NFC dispatch would.
        screen.controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        await("the counter found", () -> AppSession.texts(screen.activity)
                .contains(screen.activity.getString(R.string.default_positionFrag_ckmAdd)));

        // Calls the fragment's own menu handler, the path the toolbar's save item takes.
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_positionFrag_save));
        // Waiting for the sensor ID in the tyre fetched by its RFID proves the save reached the
        // server.
        await("the tyre saved", () -> AppSession.get("/rfid/3034257BF400B78000000001/tyres").contains("0A1B2C3D"));
        JsonObject tyre = new JsonParser().parse(AppSession.get("/rfid/3034257BF400B78000000001/tyres")).getAsJsonObject();
        assertEquals("SN-0001-B", tyre.get("serialNumber").getAsString());
        assertEquals("0A1B2C3D", tyre.get("tpms").getAsString());
        // The NFC counter is checked among the vehicle's devices, not on the tyre.
        await("the counter associated", () -> AppSession.get("/vehicles/vehicle-1?ap=devices").contains("device-2"));
    }

    @Test
    public void theRemovedSensorIsDissociatedWhenASensorAddedInItsPlaceIsRemovedToo() throws Exception {
        // Position 3 holds tyre-3, with the sensor ABCD0003.
        Fragment form = openForm(3);

        // ABCD0003 removed, a free sensor added, then that one removed too.
        removeSensor();
        // With no sensor shown, the same button starts a scan instead of asking to remove one.
        screen.activity.findViewById(R.id.fab_positionFrag_assoTpms).performClick();
        idle();
        AppSession.tpmsReading(screen.reader, "0A1B2C3E", 8.0, 20);
        await("the sensor checked", () -> AppSession.texts(screen.activity)
                .contains(screen.activity.getString(R.string.default_positionFrag_tpmsAdd)));
        // Removing the newly added sensor must not bring ABCD0003 back.
        removeSensor();

        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_positionFrag_save));
        // ABCD0003 disappearing proves the save dissociated the original sensor.
        await("ABCD0003 dissociated", () -> !AppSession.get("/rfid/3034257BF400B78000000003/tyres").contains("ABCD0003"));
        // A sensor added and removed within the same edit never reaches the server.
        assertFalse(AppSession.get("/rfid/3034257BF400B78000000003/tyres").contains("0A1B2C3E"));
    }

    /** Removes the sensor the form shows, confirmed in its dialog. */
    private void removeSensor() {
        // With a sensor shown, this button opens the removal dialog rather than a scan.
        screen.activity.findViewById(R.id.fab_positionFrag_assoTpms).performClick();
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Runs the confirmation's queued work, so the form shows no sensor before the next step.
        idle();
    }

    @Test
    public void aSerialNumberSavedOfflineUpdatesTheStoredTyre() throws Exception {
        Fragment form = openForm(1);
        // Kept so the network can be restored later in the test.
        ConnectivityManager connectivity = (ConnectivityManager) screen.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) screen.activity.findViewById(R.id.edtvw_positionFrag_serialNumber)).setText("SN-0001-C");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.menuitem_positionFrag_save));

        // Offline, the stored tyre takes the new serial number; no second row is saved for it.
        await("the tyre saved locally", () -> {
            // Looks up the stored tyre by its rfid column.
            Casing stored = LocalRepository.getSingle(Casing.class, "rfid", "3034257BF400B78000000001");
            return stored != null && "SN-0001-C".equals(stored.getSerialNumber());
        });
        // A single row with remote id tyre-1 shows the save updated the existing row instead of
        // inserting one.
        assertEquals(1, LocalRepository.get(Casing.class, "remote_id", "tyre-1").size());

        // Back online, the queued update reaches the server (the job queue, kept from the first
        // test of the sandbox, is restarted to look at the network again).
        shadowOf(connectivity).setActiveNetworkInfo(network);
        JobManager jobs = JobManagerProvider.getInstance(screen.activity).jobManager;
        jobs.stop();
        jobs.start();
        // Offline, the serial number can only reach the server through the queued job.
        await("the tyre updated", () -> AppSession.get("/rfid/3034257BF400B78000000001/tyres").contains("SN-0001-C"));
    }

    /** Opens vehicle-1's mileage screen, then the position form of the given row. */
    private Fragment openForm(int row) throws Exception {
        screen = new MileageScreen("vehicle-1");
        RecyclerView positions = screen.activity.findViewById(R.id.recyclervw_vehHomeFrag);
        await("the positions", () -> {
            // RecyclerView adds child rows only during layout, so each poll forces a layout pass;
            // without it getChildCount can stay at zero.
            MileageScreen.layout(screen.activity.getWindow().getDecorView());
            // getChildAt is zero-based, so more than row children are needed before index row
            // exists.
            return positions.getChildCount() > row;
        });
        positions.getChildAt(row).performClick();
        // Runs the fragment transaction the click started, so the container holds the form.
        idle();
        // Returns whatever fragment the container now holds, which the tests use as the position
        // form.
        return screen.activity.getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container);
    }

    private static void idle() {
        // Called after clicks so posted UI work, such as dialogs and fragment commits, has run
        // before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
