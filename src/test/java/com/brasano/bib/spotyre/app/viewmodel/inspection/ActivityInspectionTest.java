/*
 * Robolectric tests that drive a vehicle's full inspection from its mileage screen and check what
 * the inspection produces. Pressure, TPMS and tread-depth readings are fed through the reader, and
 * the results are read back from the REST backend's "/v2/observations" and from the local
 * repository. Each test first calls open, which loads the alert rules, enters 98700 km and waits
 * for the vehicle's tyre spots. The helpers select, read and grooves then act on whichever tyre
 * was selected last. Readings arrive from another thread, so pause alternates main-looper idling
 * with short sleeps.
 */
package com.brasano.bib.spotyre.app.viewmodel.inspection;

import android.os.Looper;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import android.widget.WrapperListAdapter;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetRules;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.event.model.DamageType;
import com.brasano.tid_alerts.ui.AlertDetailFragment;
import com.brasano.tid_widgets.components.CheckableIcon;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.brasano.tid_widgets.vehicle.VehicleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inspections from the mileage screen, read by the reader stand-in and sent to the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class ActivityInspectionTest {
    private MileageScreen screen;
    /**
     * Set by open once the full-inspection button has started the activity; every view-reading
     * helper goes through it, so open must run first in each test.
     */
    private ActivityInspection inspection;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void fullInspectionIsSentAndTheLastCheckKeptLocally() throws Exception {
        open();
        // Captured before any reading so the last await can tell a newly saved last-check
        // timestamp from any earlier one.
        Date before = new Date();
        // Pressure mode shows the pressure method panel.
        assertNotNull(panel().findViewById(R.id.layout_inspection_prsMethod));

        // Tyre 1 at 6 bar, under the red limit: its alert opens over the inspection, with the
        // measure and an acknowledge button.
        select(1, 1);
        read(6.0);
        await("the alert over the inspection", () -> inspection.getSupportFragmentManager()
                .findFragmentById(R.id.layout_actInspec_container) instanceof AlertDetailFragment);
        Fragment alert = inspection.getSupportFragmentManager().findFragmentById(R.id.layout_actInspec_container);
        assertTrue(alert.getView().<TextView>findViewById(R.id.txtvw_popup_alert_measures).getText().toString().startsWith("6"));
        assertEquals(inspection.getString(R.string.acknowledge),
                alert.getView().<TextView>findViewById(R.id.btn_popup_alert_acknowledge).getText().toString());
        // Popping the alert off the back stack brings the inspection panel back so the tread-depth
        // step can go on.
        inspection.getSupportFragmentManager().popBackStackImmediate();
        // Tread-depth mode shows the grooves.
        assertNotNull(panel().findViewById(R.id.rtdvw_inspection));
        grooves(9.0, 8.5, 8.0, 8.5);
        // Tyre 3 at 8.4 bar and 30 °C from its TPMS sensor, and a puncture seen on it.
        select(2, 1);
        // These come back at the checks below as 840000 Pa (8.4 × 100000) and 303.15 K (30 +
        // 273.15).
        screen.reader.tpms("ABCD0003", 8.4, 30);
        ((CompoundButton) inspection.findViewById(R.id.switch_inspection_prsMethod)).setChecked(true);
        pause();
        grooves(7.0, 6.5, 7.0);
        inspection.<Toolbar>findViewById(R.id.toolbar_inspection).getMenu()
                .performIdentifierAction(R.id.menuitem_inspection_showVisualDefects, 0);
        idle();
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) inspection.getSupportFragmentManager()
                .findFragmentByTag("inspection_bottomSheet");
        // The grid's adapter is a wrapper, so the defect items and their views are taken from the
        // adapter it wraps.
        GridView grid = sheet.getDialog().findViewById(R.id.gridvw_bottomSheetInspection);
        ListAdapter defects = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < defects.getCount(); i++) {
            // Items are compared with ==, so only the PUNCTURE entry's icon is checked; every
            // other defect stays as it was.
            if (defects.getItem(i) == DamageType.PUNCTURE) {
                ((CheckableIcon) defects.getView(i, null, grid)).setChecked(true);
            }
        }
        sheet.dismiss();
        idle();
        inspection.findViewById(R.id.fab_inspection_validate).performClick();
        idle();
        // Code 65 is asserted absent when nothing was read, so here it marks an inspection that
        // was accepted for sending.
        assertEquals(65, shadowOf(inspection).getResultCode());

        // The REST stand-in holds the pressures and tread depths of both tyres, tyre 3's temperature
        // (in kelvin) and defect, and the mileage; the vehicle's last check is kept locally.
        await("the inspection sent", () -> observed("defects", 2, 1) != null);
        // Pressures are stored in pascals: the 6 bar read on tyre 1 becomes 6 × 100000 = 600000,
        // checked within 1 Pa.
        assertEquals(600000.0, observed("pressure", 1, 1).get("pressure").getAsDouble(), 1);
        assertEquals(840000.0, observed("pressure", 2, 1).get("pressure").getAsDouble(), 1);
        assertEquals(303.15, observed("temperature", 2, 1).get("temperature").getAsDouble(), 1e-6);
        // Depths are stored in metres, so 8.5 mm gives 0.0085; only the first entry of the rtds
        // array is checked.
        assertEquals(0.0085, observed("rtds", 1, 1).getAsJsonArray("rtds").get(0).getAsJsonObject()
                .getAsJsonObject("depth").get("value").getAsDouble(), 1e-6);
        // Tyre 3's first checked entry is 7.0 mm, that is 0.007 m.
        assertEquals(0.007, observed("rtds", 2, 1).getAsJsonArray("rtds").get(0).getAsJsonObject()
                .getAsJsonObject("depth").get("value").getAsDouble(), 1e-6);
        assertEquals("[\"PUNCTURE\"]", observed("defects", 2, 1).get("defects").toString());
        // The loop sets the flag if any observation carries the mileage: 98700 km from open
        // becomes 98700 × 1000 = 9.87E7 m, compared exactly.
        boolean mileage = false;
        for (JsonElement observation : observations()) {
            mileage |= observation.getAsJsonObject().has("mileage")
                    && observation.getAsJsonObject().getAsJsonObject("mileage").get("value").getAsDouble() == 9.87E7;
        }
        assertTrue(mileage);
        await("the last check saved", () -> LocalRepository.getAll(Vehicle.class).get(0).getLastCheckTimestamp().after(before));
    }

    @Test
    public void inspectionWithoutAnyReadingSendsNothing() throws Exception {
        open();
        inspection.findViewById(R.id.fab_inspection_validate).performClick();
        idle();
        // Only the mileage was collected: the screen closes without queuing the inspection.
        assertTrue(inspection.isFinishing());
        // Besides finishing, the only check is that the result code is not 65, the code a sent
        // inspection leaves.
        assertNotEquals(65, shadowOf(inspection).getResultCode());
    }

    @Test
    public void aTreadDepthReadOnceEveryTyreIsMeasuredLeavesTheInspectionToBeSent() throws Exception {
        open();
        // Each tyre's pressure and grooves: four on the first axle's tyres, three on the second's.
        for (int axle = 1; axle <= 2; axle++) {
            for (int casing = 1; casing <= 2; casing++) {
                select(axle, casing);
                read(8.5);
                grooves(axle == 1 ? new double[]{9.0, 8.5, 8.0, 8.5} : new double[]{7.0, 6.5, 7.0});
            }
        }
        // The reader sends a depth with no tyre left to measure; its button goes back to pressures.
        screen.reader.treadDepth(6.0);
        pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        screen.reader.buttonPress();
        pause();
        inspection.findViewById(R.id.fab_inspection_validate).performClick();
        idle();
        // Even with the surplus depth and button press, validating still ends with code 65.
        assertEquals(65, shadowOf(inspection).getResultCode());
    }

    /**
     * Fetches and parses the whole observation list on each call, so every call sees the backend's
     * current contents.
     */
    private static JsonArray observations() throws Exception {
        return new JsonParser().parse(AppSession.get("/v2/observations")).getAsJsonObject().getAsJsonArray("observations");
    }

    /** The newest observation of that kind about the tyre at a position of vehicle-1, or null. */
    private static JsonObject observed(String kind, int axle, int casing) throws Exception {
        // The mount point is compared as JSON text, so the backend must write axleRank before
        // tyreRank with no spaces.
        String point = "{\"axleRank\":" + axle + ",\"tyreRank\":" + casing + "}";
        for (JsonElement element : observations()) {
            JsonObject observation = element.getAsJsonObject();
            // An observation without a casingMountPoint in its subject gives null here and is
            // skipped by the check below.
            JsonObject subject = observation.getAsJsonObject("subject").getAsJsonObject("casingMountPoint");
            if (observation.has(kind) && subject != null && "vehicle-1".equals(subject.get("vehicleId").getAsString())
                    && point.equals(subject.get("mountPoint").toString())) {
                // The first match in the order the endpoint lists them is returned.
                return observation;
            }
        }
        return null;
    }

    private void open() throws Exception {
        screen = new MileageScreen("vehicle-1");
        // The rules query is submitted directly and awaited, so rule settings are stored locally
        // before the inspection opens and any reading is taken.
        QueryDispatcher.submit(RuntimeEnvironment.getApplication(), new QueryGetRules());
        await("the alert rules", () -> !LocalRepository.getAll(RuleSetting.class).isEmpty());
        screen.enterMileage("98700");
        inspection = screen.press(R.id.btn_vehHomeFrag_fullInspect, ActivityInspection.class);
        // select clicks a spot view, so the wait covers both the vehicle view and its spot at axle
        // 1, casing 1.
        await("the inspection", () -> inspection.findViewById(R.id.vehvw_inspection) != null
                && ((VehicleView) inspection.findViewById(R.id.vehvw_inspection)).getSpotView(new Position(1, 1)) != null);
        // Pressures are read by hand, not from TPMS sensors.
        ((CompoundButton) inspection.findViewById(R.id.switch_inspection_prsMethod)).setChecked(false);
        // Idling runs the switch's change handling before a test starts reading.
        idle();
    }

    /** The panel the inspection's switcher shows. */
    private View panel() {
        // The switcher's current child depends on the mode: the pressure method panel or the
        // tread-depth view, as the first test checks.
        return inspection.<ViewSwitcher>findViewById(R.id.viewswitcher_inspection).getCurrentView();
    }

    private void select(int axle, int casing) {
        ((VehicleView) inspection.findViewById(R.id.vehvw_inspection)).getSpotView(new Position(axle, casing)).performClick();
        // Idling runs the click's handling, so the next reading goes to the tyre just selected.
        idle();
    }

    private void read(double bar) throws Exception {
        // The value is in bar; the backend receives it in pascals.
        screen.reader.pressure(bar);
        pause();
    }

    /** Reads the grooves of the selected tyre and validates them with the reader's button. */
    private void grooves(double... millimetres) throws Exception {
        // Each depth gets its own pause, so every reading has reached the screen before the button
        // press closes the tyre.
        for (double depth : millimetres) {
            screen.reader.treadDepth(depth);
            pause();
        }
        screen.reader.buttonPress();
        pause();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a reading cross the reader's link and reach the screen. */
    private static void pause() throws Exception {
        // Ten rounds of idling with 20 ms sleeps, about 200 ms of wall time, so work posted later
        // from the reader's thread still runs within the window.
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(20);
        }
    }
}
