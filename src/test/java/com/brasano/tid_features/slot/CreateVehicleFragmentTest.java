/*
 * Checks the create-vehicle form end to end. The fragment is built through its Builder with a new
 * VehicleSelection and a listener that stores validated vehicles, and runs in a themed AppCompat
 * activity. Validation is triggered by calling the options-menu handler directly: first with
 * nothing entered, then after picking TRACTOR in the type spinner and typing a plate. Confirming
 * the resulting MaterialDialog delivers one Vehicle2, whose axles are compared as "index:function
 * x capacity" strings.
 */
package com.brasano.tid_features.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Vehicle2;
import com.brasano.tid_features.AppResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.ganfra.materialspinner.MaterialSpinner;

/** The create-vehicle form: what its validation refuses and what it hands on. */
@RunWith(RobolectricTestRunner.class)
public class CreateVehicleFragmentTest {

    /**
     * Receives each vehicle passed to onVehicleValidated; exactly one is expected after the
     * confirmation.
     */
    private final List<Vehicle2> validated = new ArrayList<>();

    @Test
    public void emptyPlateIsRefusedAndAValidVehicleComesBackWithItsAxles() {
        CreateVehicleFragment.Builder builder = new CreateVehicleFragment.Builder();
        builder.selection = new VehicleSelection();
        builder.listener = new CreateVehicleFragment.Listener() {
            @Override
            public void onVehicleValidated(Vehicle2 data) {
                validated.add(data);
            }
        };
        CreateVehicleFragment fragment = builder.build();
        AppCompatActivity activity = host(fragment);
        // A fake menu item carrying only the validate id, so the handler can be called without
        // inflating a menu.
        RoboMenuItem validate = new RoboMenuItem(AppResources.Ids.menuitem_createVehicle_validate);

        // Nothing filled in: the plate field shows its error and nothing is confirmed.
        assertTrue(fragment.onOptionsItemSelected(validate));
        assertNotNull(fragment.plateNumberLayout.getError());
        // No dialog has been shown during this test yet, so a refusal must not open the
        // confirmation.
        assertNull(ShadowDialog.getLatestDialog());

        // A tractor gets a single steer axle and a twin drive axle; with a plate the form is valid.
        MaterialSpinner type = activity.findViewById(AppResources.Ids.spinner_createVehicle_vehicleType);
        // The spinner position is one past the index of TRACTOR in tirecareTypes().
        type.setSelection(Arrays.asList(VehicleType.tirecareTypes()).indexOf(VehicleType.TRACTOR) + 1);
        // Lets the spinner's selection handling run, which fills the axles for the chosen type
        // before validation.
        idle();
        ((TextView) activity.findViewById(AppResources.Ids.edtvw_createVehicle_plateNumber)).setText("AB-123-CD");
        fragment.onOptionsItemSelected(validate);
        idle();
        // The confirmation is the most recent dialog, and it is a MaterialDialog, so its positive
        // button can be pressed.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button is what passes the vehicle to the listener.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(1, validated.size());
        Vehicle2 vehicle = validated.get(0);
        assertEquals("AB-123-CD", vehicle.getImmat());
        // No custom code was entered, so the field stays null rather than empty.
        assertNull(vehicle.getCustomCode());
        assertEquals(VehicleType.TRACTOR, vehicle.getType());
        List<String> axles = new ArrayList<>();
        for (TirePosition axle : vehicle.getAxles()) {
            // Each axle becomes a string such as "1:STEERx2", which makes the two-axle comparison
            // a single list equality.
            axles.add(axle.getIndex() + ":" + axle.getType() + "x" + axle.getCapacity());
        }
        // A tractor gives a steer axle with 2 tyres and a drive axle with 4, that is twin tyres on
        // both sides.
        assertEquals(Arrays.asList("1:" + AxleFunction.STEER + "x2", "2:" + AxleFunction.DRIVE + "x4"), axles);
    }

    /**
     * Same hosting as in the inspection test: AppCompat theme before setup, then a synchronous add
     * into android.R.id.content.
     */
    private static AppCompatActivity host(CreateVehicleFragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
