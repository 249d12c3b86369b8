/*
 * Runs AlertListFragment under Robolectric inside a bare AppCompatActivity and checks what it
 * draws. The tests cover a row per given alert, the empty text when there are none, and a pressure
 * row when the rule sets only orange limits. Each test builds alerts with the alert builders and
 * passes them, with a RuleIndex made by RuleSettings, to show. show writes them into the
 * fragment's fields and then adds the fragment. The tests then look the views up by resource id.
 */
package com.brasano.tid_alerts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brasano.model.codes.AxleFunction;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_alerts.ResourceIds;
import com.brasano.tid_alerts.RuleIndex;
import com.brasano.tid_alerts.RuleSettings;
import com.brasano.tid_alerts.alerts.Alert;
import com.brasano.tid_alerts.alerts.PressureAlert;
import com.brasano.tid_alerts.alerts.TemperatureAlert;
import com.brasano.tid_alerts.ui.rows.AlertRowPressure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertListFragmentTest {

    @Test
    public void showsTheAlertsItIsGiven() {
        // This alert is passed first. The assertions below expect its description in the first row
        // and its severity's dark colour on the toolbar.
        Alert hot = new TemperatureAlert.TemperatureAlertBuilder(RuleSettings.position(1, 1), null, AxleFunction.STEER, Alert.Severity.UNACCEPTABLE)
                .withPriority(Alert.Priority.HIGH_TEMPERATURE).withTemperature(365.0).withDescription("Too hot").build();
        PressureAlert.PressureAlertBuilder low = new PressureAlert.PressureAlertBuilder(RuleSettings.position(2, 3), null, AxleFunction.DRIVE, Alert.Severity.WARNING)
                .withPriority(Alert.Priority.LOW_PRESSURE);
        // The limit is written straight into the builder's field. 720000.0 lies between the
        // default rule's red limits, 600000.0 and 900000.0.
        low.lowerLimit = 720000.0;
        AlertListFragment fragment = show(Arrays.asList(hot, low.build()));

        RecyclerView list = fragment.getView().findViewById(ResourceIds.id.recyclervw_alert_list);
        // getChildCount counts the row views the RecyclerView has laid out, so both rows must
        // exist once show has idled the main looper.
        assertEquals(2, list.getChildCount());
        // The first child of the row's content layout holds the alert description, here "Too hot".
        ViewGroup content = list.getChildAt(0).findViewById(ResourceIds.id.layout_alert_row_content);
        assertEquals("Too hot", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(list.getChildAt(1) instanceof AlertRowPressure);
        Toolbar toolbar = fragment.getView().findViewById(ResourceIds.id.toolbar_alert_list);
        assertEquals(Alert.Severity.UNACCEPTABLE.getDarkColor(fragment.getContext()), ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void showsTheEmptyTextWithoutAlerts() {
        AlertListFragment fragment = show(Collections.<Alert>emptyList());
        ViewSwitcher switcher = fragment.getView().findViewById(ResourceIds.id.viewswitcher_alertList);
        // With an empty list the switcher must show the empty-text view, not the list.
        assertEquals(ResourceIds.id.txtvw_alertList_emptyView, switcher.getCurrentView().getId());
        assertEquals("No alert", ((TextView) switcher.getCurrentView()).getText().toString());
    }

    @Test
    public void showsAPressureAlertWhoseRuleSetsOnlyTheOrangeLimits() {
        PressureAlert.PressureAlertBuilder low = new PressureAlert.PressureAlertBuilder(RuleSettings.position(1, 1), null, AxleFunction.STEER, Alert.Severity.WARNING)
                .withPriority(Alert.Priority.LOW_PRESSURE);
        // 720000.0 is below this rule's orange lower limit of 750000.0. The rule has no red limit,
        // and the row must still be drawn as a pressure row.
        low.lowerLimit = 720000.0;
        AlertListFragment fragment = show(Collections.<Alert>singletonList(low.build()), RuleSettings.index(RuleSettings.definition("PRESSURE_RANGE_CHECK", null,
                Collections.<VehicleGroup>emptyList(), Collections.<AxleFunction>emptyList(), "UNDER_INFLATED_ORANGE_VALUE", 750000.0, "OVER_INFLATED_ORANGE_VALUE", 900000.0)));

        RecyclerView list = fragment.getView().findViewById(ResourceIds.id.recyclervw_alert_list);
        assertTrue(list.getChildAt(0) instanceof AlertRowPressure);
    }

    private static AlertListFragment show(List<Alert> alerts) {
        // The default rule defines only red limits: 600000.0 under and 900000.0 over.
        return show(alerts, RuleSettings.index(RuleSettings.definition("PRESSURE_RANGE_CHECK", null, Collections.<VehicleGroup>emptyList(),
                Collections.<AxleFunction>emptyList(), "UNDER_INFLATED_RED_VALUE", 600000.0, "OVER_INFLATED_RED_VALUE", 900000.0)));
    }

    private static AlertListFragment show(List<Alert> alerts, RuleIndex rules) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup inflates anything, because AppCompat widgets such as
        // Toolbar need an AppCompat theme.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        AlertListFragment fragment = new AlertListFragment();
        // The fields are filled before the transaction, because commitNow below takes the fragment
        // through creation at once and its views are built from them.
        fragment.title = "Alerts";
        fragment.alerts = alerts;
        fragment.controller = rules;
        // commitNow runs the transaction synchronously. Idling the main looper then runs work
        // posted to the main thread, such as the list's layout, so the rows exist when the test
        // looks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }
}
