package com.brasano.bib.spotyre.app.viewmodel.vehicle;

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
import com.brasano.model.codes.VehicleType;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.slot.CreateVehicleFragment;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vehicle form opened from the mileage screen's menu, its update saved to the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class UpdateVehicleTest {
    private MileageScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void aChangedFleetNumberIsSaved() throws Exception {
        screen = new MileageScreen("vehicle-1");
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(screen.activity).clickMenuItem(R.id.menuitem_mileage_updateVehicle));
        // Runs the fragment transaction started by the menu click before the container is read.
        idle();
        Fragment form = screen.activity.getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container);
        assertTrue(form instanceof CreateVehicleFragment);
        EditText fleetNumber = form.getView().findViewById(AppResources.Ids.edtvw_createVehicle_fleetNumber);
        // The form opens prefilled with the vehicle's current fleet number.
        assertEquals("FLEET-01", fleetNumber.getText().toString());
        fleetNumber.setText("FLEET-77");
        // The seeded truck's type is not among the form's types: the form asks for one.
        Spinner type = form.getView().findViewById(AppResources.Ids.spinner_createVehicle_vehicleType);
        // The spinner has one entry before the types, so RIGID's index in tirecareTypes is shifted
        // by one.
        type.setSelection(Arrays.asList(VehicleType.tirecareTypes()).indexOf(VehicleType.RIGID) + 1);
        idle();

        form.onOptionsItemSelected(new RoboMenuItem(AppResources.Ids.menuitem_createVehicle_validate));
        // Runs the validation, so its confirmation dialog exists before it is clicked.
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Polled because the update is sent only after the confirmation.
        await("the vehicle updated", () -> AppSession.get("/vehicles/vehicle-1").contains("FLEET-77"));
        // Only the fleet number was changed; the registration number must come back as seeded.
        assertEquals("AB-123-CD", new JsonParser().parse(AppSession.get("/vehicles/vehicle-1")).getAsJsonObject()
                .get("registrationNumber").getAsString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
