package com.brasano.bib.spotyre.app.viewmodel.vehicle;

import android.content.Intent;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostObservations;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event2.MileageEvent;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The mileage screen compares the typed mileage with the vehicle's last one, posted earlier to the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class MileageWarningTest {
    /**
     * Set by each test and released by close after it.
     */
    private MileageScreen screen;

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test(timeout = 120000)
    public void aMileageBelowTheLastWarnsAndAHigherOneDoesNot() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        // 120 000 km, posted through the app's own query.
        QueryDispatcher.submit(RuntimeEnvironment.getApplication(),
                new QueryPostObservations(new MileageEvent("vehicle-1", IdentifierKind.ID, 1.2e8)));
        // Polls until the vehicle resource carries last_mileage, so the screen opened next can
        // read it.
        await("the mileage posted", () -> AppSession.get("/vehicles/vehicle-1").contains("last_mileage"));

        screen = new MileageScreen("vehicle-1");
        // Read once here, so the later poll compares against the app's own localized text.
        String lower = screen.activity.getString(R.string.vehicle_mileage_least_than_last);
        await("the last mileage shown", () -> {
            TextView last = screen.activity.findViewById(R.id.txtvw_vehHomeFrag_lastMlg);
            // The posted 1.2e8 is the 120 000 km of the comment above, so text starting with "120"
            // means the last mileage is loaded before anything is typed.
            return last != null && last.getText().toString().startsWith("120");
        });
        // 119500 is 500 below the last 120000, so the lower-than-last warning is expected.
        screen.enterMileage("119500");
        await("the warning", () -> lower.equals(warning()));

        // Above the last, by less than 20 000 km: no warning; by more: the too-high warning.
        screen.enterMileage("121500");
        // 121500 is 1500 above the last, well under the 20 000 margin, so the bar goes away.
        await("the warning gone", () -> warning() == null);
        screen.enterMileage("150000");
        // 150000 − 120000 = 30000, over the margin, and the warning text shows that difference.
        await("the too-high warning", () -> warning() != null && warning().contains("30000"));
    }

    @Test(timeout = 120000)
    @Config(qualifiers = "de")
    public void aMileageTypedWithADecimalCommaGoesToTheIntervention() throws Exception {
        // No session is started and nothing is posted; only the parsing and hand-over of the typed
        // value are checked.
        screen = new MileageScreen("vehicle-1");
        // Under the de qualifier the comma is the decimal separator, so this reads as 120500.5.
        screen.enterMileage("120500,5");
        screen.activity.findViewById(R.id.btn_vehHomeFrag_interventions).performClick();
        Intent started = shadowOf(screen.activity).getNextStartedActivity();
        // A null intent means the screen refused the mileage and started nothing.
        assertNotNull("the mileage was refused", started);
        // 120500.5 × 1000 = 1.205005E8, the same scale as the 1.2e8 posted for 120 000 km; a delta
        // of 1 absorbs rounding.
        assertEquals(1.205005E8, started.getDoubleExtra("iManage_extraIntervMlg", -1), 1);
    }

    /** The text of the warning bar the screen shows, or null. */
    private String warning() {
        TextView bar = screen.activity.findViewById(android.support.design.R.id.snackbar_text);
        // isShown is false once the view or any parent is hidden, so a dismissed bar also counts
        // as no warning.
        return bar == null || !bar.isShown() ? null : bar.getText().toString();
    }
}
