/*
 * Robolectric tests of the vehicle search screen, each after a handset start and sign-in of its
 * own. A partial plate finds one vehicle, and choosing it opens that vehicle's mileage screen.
 * Leaving just as the results arrive must not raise an error. Creating a vehicle with a plate
 * already in use shows the uniqueness error and starts nothing.
 */
package com.brasano.bib.spotyre.app.viewmodel.searchveh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.ActivityMileage;
import com.brasano.model.codes.VehicleType;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.slot.CreateVehicleFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.AppSession.open;
import static com.brasano.bib.spotyre.app.AppSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class)
public class SearchVehicleTest {

    @After
    public void settle() throws Exception {
        // Called after every test, whether it passed or failed.
        AppSession.settle();
    }

    @Test
    public void partOfThePlateFindsTheVehicleAndOpensItsMileageScreen() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        ActivitySearchVehicle search = open(ActivitySearchVehicle.class, null).get();
        ((EditText) search.findViewById(R.id.edtvw_searchVeh_vehId)).setText("123");
        AppSession.clickSearch(search, R.id.fabProgress_searchVeh_search);
        Spinner vehicles = search.findViewById(R.id.spinner_searchVeh_vehicles);
        // awaitTurning polls until the spinner is shown and holds exactly one vehicle for "123".
        AppSession.awaitTurning("the vehicles found", () -> vehicles.isShown() && vehicles.getCount() == 1);

        // The list is armed for a choice shortly after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Choosing the only entry starts the mileage activity, which is read back as the next
        // started intent.
        vehicles.setSelection(0);
        Intent mileage = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityMileage.class.getName(), mileage.getComponent().getClassName());
        // The vehicle id travels in the extra named iManage_vehicleActExtra_vehId.
        assertEquals("vehicle-1", mileage.getStringExtra("iManage_vehicleActExtra_vehId"));

        // The mileage screen shows the vehicle's positions: its 4 tyres on 2 axles.
        ActivityMileage screen = open(ActivityMileage.class, mileage).get();
        // The whole window is laid out on each poll so the positions list creates its rows; four
        // position rows are expected, header excluded.
        await("the positions", () -> {
            MileageScreen.layout(screen.getWindow().getDecorView());
            RecyclerView positions = screen.findViewById(R.id.recyclervw_vehHomeFrag);
            return positions != null && positionRows(positions) == 4;
        });
    }

    @Test
    public void leavingAsSoonAsTheVehiclesAreFoundClosesTheScreenQuietly() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        ActivityController<ActivitySearchVehicle> controller = open(ActivitySearchVehicle.class, null);
        ActivitySearchVehicle search = controller.get();
        ((EditText) search.findViewById(R.id.edtvw_searchVeh_vehId)).setText("123");
        AppSession.clickSearch(search, R.id.fabProgress_searchVeh_search);
        Spinner vehicles = search.findViewById(R.id.spinner_searchVeh_vehicles);
        // The result is handled with the main looper's clock standing still.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // This is a 30 s wall-clock deadline; if no vehicle arrives by then, the assertion below
        // fails.
        long end = System.currentTimeMillis() + 30000;
        // Queued tasks run one at a time; when none are queued, the thread sleeps 5 ms so the
        // search's background work can post its result.
        while (vehicles.getCount() != 1 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(1, vehicles.getCount());

        // Back within the 50 ms before the progress circle is hidden.
        controller.pause().stop().destroy();
        // Runs 100 ms of delayed tasks after destruction; the test passes as long as none of them
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int positionRows(RecyclerView positions) {
        // Only type-1 rows are counted, so a vehicle with four tyres on two axles gives 4.
        int rows = 0;
        for (int i = 0; i < positions.getChildCount(); i++) {
            // View type 1 is a position row, 0 the header.
            rows += positions.getChildViewHolder(positions.getChildAt(i)).getItemViewType() == 1 ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void aVehicleCreatedWithAPlateInUseGetsTheUniquenessErrorDialog() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        ActivitySearchVehicle search = open(ActivitySearchVehicle.class, null).get();
        CreateVehicleFragment form = null;
        // Keeps the last CreateVehicleFragment attached to the search activity.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CreateVehicleFragment) {
                form = (CreateVehicleFragment) fragment;
            }
        }
        View page = form.getView();
        Spinner type = page.findViewById(AppResources.Ids.spinner_createVehicle_vehicleType);
        // The spinner's entries sit one place after tirecareTypes(), so TRACTOR's index in that
        // array plus one selects it.
        type.setSelection(Arrays.asList(VehicleType.tirecareTypes()).indexOf(VehicleType.TRACTOR) + 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) page.findViewById(AppResources.Ids.edtvw_createVehicle_plateNumber)).setText("AB-123-CD");
        // Validation goes through the fragment's menu handler with an item carrying the validate
        // id; the latest dialog's positive button then confirms.
        form.onOptionsItemSelected(new RoboMenuItem(AppResources.Ids.menuitem_createVehicle_validate));
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        String message = search.getString(R.string.vehicle_create_errorImmatExist);
        // The error text must appear and no activity may start, so the refused creation leads to
        // no vehicle screen.
        await("the uniqueness error", () -> texts(search).contains(message));
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
