/*
 * Drives an InspectionFragment inside a Robolectric host activity by pushing raw frames into a
 * TdcDevice, as the gauge would send them. The test then checks the InspectionModel, the alert
 * screen, the visual-defects sheet and the observations the ResultsListener receives. The
 * inspection helper builds the fragment with one pressure rule, a two-axle truck with two tyres
 * per axle, and a minimum groove count. Every onResults list is appended to results. Where the
 * fragment posts work to the main looper, idle() must run before anything is asserted.
 */
package com.brasano.tid_features.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.brasano.event.DefectEvent;
import com.brasano.event.PressureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.event.model.DamageType;
import com.brasano.event.model.IdentifierKind;
import com.brasano.model.codes.AxleFunction;
import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.observation.Observation;
import com.brasano.tid_alerts.RuleSettings;
import com.brasano.tid_alerts.RuleSource;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.definitions.AlertDefinition;
import com.brasano.tid_alerts.ui.AlertDetailFragment;
import com.brasano.tid_bluetooth.devices.tdc.TdcDevice;
import com.brasano.tid_features.AppResources;
import com.brasano.tid_features.R;
import com.brasano.tid_features.inspection.model.InspectionModel;
import com.brasano.tid_features.inspection.model.InspectionParam;
import com.brasano.tid_features.slot.VehicleData;
import com.brasano.tid_widgets.components.CheckableIcon;
import com.brasano.unit.BarUnit;
import com.brasano.unit.MeasureUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** An inspection of a two-axle vehicle read from a TDC gauge, as a host activity runs it. */
@RunWith(RobolectricTestRunner.class)
public class InspectionFragmentTest {

    /**
     * Filled by the listener built in inspection(); JUnit creates a new test instance for each
     * method, so every test starts with an empty list.
     */
    private final List<Observation> results = new ArrayList<>();
    /**
     * The same gauge object is handed to the builder, so onDataReceived on it is how readings
     * enter the fragment.
     */
    private final TdcDevice gauge = new TdcDevice();

    @Test
    public void readingsGiveRecordsAlertsAndTheObservationsHandedOn() {
        // A minimum of two grooves, so the two wear frames sent below are enough for validation to
        // accept them.
        InspectionFragment fragment = inspection(2);
        AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        InspectionModel model = fragment.inspection;

        // 5 bar on the first tyre is under the red limit: the record holds it and the alert pops up.
        gauge.onDataReceived(frame(0x55, "5"));
        // Lets the posted transaction that shows the alert detail run before it is looked up in
        // the container.
        idle();
        AxlePosition first = InspectionModel.newPosition(1, 1);
        // The text "5" is read as bar and stored in base units: BarUnit.toBase(5) gives 500000,
        // matching 2.5 bar to 250000 in UnitConversionTest.
        assertEquals(500000.0, model.getOrCreateTyre(first).pressure.pressure, 0);
        // 500000 lies below the red under-inflation value of 600000 in pressureRule, hence
        // UNACCEPTABLE.
        assertEquals(Alert.Severity.UNACCEPTABLE, model.getAlert(first, Alert.MeasureKind.PRESSURE).getSeverity());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof AlertDetailFragment);
        // Closes the alert detail through the back stack before the wear readings are sent.
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Two grooves, then validation: the tread depth joins the record and the next tyre is the second axle's.
        gauge.onDataReceived(frame(0x44, "8.0"));
        gauge.onDataReceived(frame(0x44, "7.5"));
        // Two grooves meet minGrooves = 2, so the tread depth is accepted for the first tyre.
        fragment.validateButton.performClick();
        assertEquals(2, model.getOrCreateTyre(first).treadDepth.treadDepths.size());
        // After validation the selection jumps to axle 2, position 1, not to the second tyre of
        // axle 1.
        assertEquals(InspectionModel.newPosition(2, 1), fragment.selectedTyre);
        // 8 bar gives 800000, between the orange limits 700000 and 900000, so no alert screen is
        // expected and none is popped.
        gauge.onDataReceived(frame(0x55, "8"));
        idle();
        fragment.validateButton.performClick();

        // A puncture chosen in the visual-defects sheet for the selected tyre.
        AxlePosition punctured = fragment.selectedTyre;
        // The menu click opens the defects sheet through the fragment manager; idle lets that
        // transaction run so the sheet can be found by tag.
        fragment.onMenuItemClick(new RoboMenuItem(R.id.menuitem_inspection_showVisualDefects));
        idle();
        InspectionBottomSheetDialog sheet = (InspectionBottomSheetDialog) fragment.getFragmentManager()
                .findFragmentByTag("inspection_bottomSheet");
        GridView grid = sheet.getDialog().findViewById(AppResources.id.gridvw_bottomSheetInspection);
        // The grid's adapter is a wrapper, so the adapter that yields DamageType items is taken
        // from inside it.
        ListAdapter defects = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < defects.getCount(); i++) {
            if (defects.getItem(i) == DamageType.PUNCTURE) {
                ((CheckableIcon) defects.getView(i, null, grid)).setChecked(true);
            }
        }
        // The sheet is closed before validation, so the validate button in the fragment receives
        // the next click.
        sheet.dismiss();

        // Validation in pressure mode hands everything on.
        fragment.validateButton.performClick();
        // Pressures are collected and sorted because the order of the observations handed on is
        // not part of what is checked.
        List<Double> pressures = new ArrayList<>();
        // Two grooves were read, yet a single TreadDepthReading is expected, so all groove depths
        // of a tyre travel together in one reading.
        int depths = 0;
        DefectEvent defect = null;
        for (Observation observation : results) {
            if (observation instanceof PressureReading) {
                pressures.add(((PressureReading) observation).pressure);
            } else if (observation instanceof TreadDepthReading) {
                depths++;
            } else if (observation instanceof DefectEvent) {
                defect = (DefectEvent) observation;
            }
        }
        Collections.sort(pressures);
        // 5 bar and 8 bar, both in base units.
        assertEquals(Arrays.asList(500000.0, 800000.0), pressures);
        assertEquals(1, depths);
        // The timestamp is copied from the received event because it is set when the event is
        // made; the key and the damage type are what the test pins down.
        assertEquals(new DefectEvent(model.buildKey(punctured), IdentifierKind.CASING_POSITION, defect.getTimestamp(),
                DamageType.PUNCTURE), defect);
    }

    @Test
    public void fewerGroovesThanTheMinimumAreRefused() {
        // Three grooves are required, while only two are sent below.
        InspectionFragment fragment = inspection(3);
        gauge.onDataReceived(frame(0x55, "8"));
        gauge.onDataReceived(frame(0x44, "8.0"));
        gauge.onDataReceived(frame(0x44, "7.5"));
        // Validation is refused because 2 is fewer than the minimum of 3.
        fragment.validateButton.performClick();

        // The constraint dialog shows; the tyre keeps no tread depth and stays selected for more grooves.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No tread depth is stored on the tyre after a refusal.
        assertNull(fragment.inspection.getOrCreateTyre(InspectionModel.newPosition(1, 1)).treadDepth);
        // The fragment stays in wear mode, so further groove frames still go to the same tyre.
        assertEquals(InspectionFragment.MeasureMode.TREAD_DEPTH, fragment.measureMode);
    }

    /**
     * Builds the fragment under test and hosts it, so its views and validateButton exist when the
     * test gets it.
     */
    private InspectionFragment inspection(int minGrooves) {
        InspectionFragment fragment = new InspectionBuilder("AB-123-CD", vehicle())
                .withAlerts(pressureRule())
                .withBluetoothDevice(gauge)
                .withParam(new InspectionParam(false, minGrooves, false))
                .withListener(new InspectionFragment.ResultsListener() {
                    @Override
                    public void onResults(List<Observation> observations) {
                        results.addAll(observations);
                    }
                })
                .build();
        // Hosting happens before the fragment is returned, because the tests use its views
        // straight away.
        host(fragment);
        return fragment;
    }

    /**
     * An id taken from another module's R and set on the FrameLayout made in host; both the
     * fragment and the alert lookup use this container.
     */
    private static final int CONTAINER = com.brasano.bib.spotyre.R.id.layout_actInspec_container;

    private static AppCompatActivity host(InspectionFragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup because an AppCompatActivity refuses to create itself
        // without an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        // A plain FrameLayout with the container id becomes the whole content, so the fragment and
        // later fragments land in a known view.
        FrameLayout container = new FrameLayout(activity);
        container.setId(CONTAINER);
        activity.setContentView(container);
        activity.getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        idle();
        return activity;
    }

    private static void idle() {
        // Robolectric's main looper is paused, so posted tasks only run when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A TDC frame: a one-byte head (0x55 pressure, 0x44 wear), the value as text, a check byte. */
    private static byte[] frame(int head, String value) {
        byte[] text = value.getBytes(StandardCharsets.US_ASCII);
        // Head byte, text, check byte: frame(0x55, "5") is three bytes, and the last one is left
        // at zero.
        byte[] frame = new byte[text.length + 2];
        frame[0] = (byte) head;
        System.arraycopy(text, 0, frame, 1, text.length);
        return frame;
    }

    private static RuleSource pressureRule() {
        // The limits are in base units: red under 600000 and orange under 700000, orange over
        // 900000 and red over 1000000, that is 6, 7, 9 and 10 bar.
        final List<AlertDefinition> rules = Collections.singletonList(RuleSettings.definition("PRESSURE_RANGE_CHECK", new Date(),
                Collections.<VehicleGroup>emptyList(), Collections.<AxleFunction>emptyList(),
                "UNDER_INFLATED_RED_VALUE", 600000.0, "UNDER_INFLATED_ORANGE_VALUE", 700000.0,
                "OVER_INFLATED_ORANGE_VALUE", 900000.0, "OVER_INFLATED_RED_VALUE", 1000000.0));
        return new RuleSource() {
            @Override
            public List<? extends AlertDefinition> getRules() {
                return rules;
            }

            @Override
            public MeasureUnit getConverter(String category) {
                // Every category gets a BarUnit, whatever category string is asked for.
                return new BarUnit();
            }
        };
    }

    private static VehicleData vehicle() {
        // The same plate as given to the builder, a truck with a steer axle 1 and a drive axle 2.
        return new VehicleData("AB-123-CD", null, VehicleType.TRUCK,
                Arrays.asList(axle(1, AxleFunction.STEER), axle(2, AxleFunction.DRIVE)), null,
                Collections.<VehicleGroup>emptyList());
    }

    /**
     * The index and function come from the arguments, while the capacity is fixed at 2, so each
     * axle has two tyres.
     */
    private static TirePosition axle(final int index, final AxleFunction type) {
        return new TirePosition() {
            @Override
            public AxleFunction getType() {
                return type;
            }

            @Override
            public int getIndex() {
                return index;
            }

            @Override
            public int getCapacity() {
                return 2;
            }
        };
    }
}
