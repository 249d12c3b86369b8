package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Activity;
import android.content.Intent;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityLogin;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.ActivityMileage;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.FragmentMileage;
import com.brasano.stubs.backend.RestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.AppSession.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class)
public class ReconnectableActivityTest {

    /**
     * Runs after every test, passed or failed, so work a test started in the background ends
     * before the next test begins.
     */
    @After
    public void settle() throws Exception {
        AppSession.settle();
    }

    @Test(timeout = 90000)
    public void a401OpensTheLoginAgainAndReplaysTheFailedQueryAfterIt() throws Exception {
        RestBackend backend = AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        // The token from the first sign-in, kept so the end of the test can show that the login
        // replaced it.
        String expired = SharedPreferenceProvider.getInstance().getPreferences().getToken();
        backend.forgetSessions();

        ActivityController<ActivityMileage> mileage = open(ActivityMileage.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityMileage.class).putExtra("iManage_vehicleActExtra_vehId", "vehicle-1"));
        // The peek leaves the started intent in place; it is only taken off the queue on the next
        // line, once the polling has seen it.
        await("the login screen", () -> shadowOf(mileage.get()).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(mileage.get()).getNextStartedActivityForResult();
        assertEquals(ActivityLogin.class.getName(), started.intent.getComponent().getClassName());
        // The extra defaults to false when absent, so this fails unless the login was started as a
        // reconnection.
        assertTrue(started.intent.getBooleanExtra("iManageApp_loginExtra_recoOnFly", false));
        // The mileage screen goes into the background, as it would while the login covers it.
        mileage.pause().stop();

        // The login is opened with the very intent the mileage screen started, extras included.
        Activity login = open(ActivityLogin.class, started.intent).get();
        AppSession.logIn(login, AppSession.USER, AppSession.PASSWORD);
        await("the login screen to close", login::isFinishing);
        mileage.restart();
        // The result is delivered between restart and resume, the order in which the system hands
        // a result back. It matches the pending request through the same intent and passes on
        // whatever result code the login set.
        shadowOf(mileage.get()).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
        mileage.resume();

        // The vehicle query, run again with the new session, shows the vehicle's mileage screen.
        await("the replayed vehicle query", () -> {
            // Without a layout pass the fragment's views are not laid out, and the mileage field
            // would not be found.
            MileageScreen.layout(mileage.get().getWindow().getDecorView());
            return mileage.get().getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container) instanceof FragmentMileage
                    && mileage.get().findViewById(R.id.edtvw_vehHomeFrag_inputMlg) != null;
        });
        // A different token proves the replayed query ran with the new session.
        assertNotEquals(expired, SharedPreferenceProvider.getInstance().getPreferences().getToken());
    }

    @Test(timeout = 90000)
    public void aLoginLeftWithoutSigningInOpensAgainOnTheNext401() throws Exception {
        RestBackend backend = AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        // As in the first test, the token in preferences stops being accepted.
        backend.forgetSessions();
        // One intent serves both openings, so both send the same vehicle query.
        Intent vehicle = new Intent(RuntimeEnvironment.getApplication(), ActivityMileage.class).putExtra("iManage_vehicleActExtra_vehId", "vehicle-1");

        ActivityController<ActivityMileage> mileage = open(ActivityMileage.class, vehicle);
        await("the login screen", () -> shadowOf(mileage.get()).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(mileage.get()).getNextStartedActivityForResult();
        // The login screen is left without signing in.
        shadowOf(mileage.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        // The first screen is stopped before a second one opens.
        mileage.pause().stop();

        // The next 401 opens the login screen again.
        ActivityController<ActivityMileage> again = open(ActivityMileage.class, vehicle);
        // If the cancelled login still counted as in progress, no new login would start, and this
        // wait would run into the test's timeout.
        await("the login screen again", () -> shadowOf(again.get()).peekNextStartedActivityForResult() != null);
        IntentForResult restarted = shadowOf(again.get()).getNextStartedActivityForResult();
        // The second 401 starts the same login screen.
        assertEquals(ActivityLogin.class.getName(), restarted.intent.getComponent().getClassName());

        // Left again, with the failed queries dropped, so the next test starts with no login pending.
        shadowOf(again.get()).receiveResult(restarted.intent, Activity.RESULT_CANCELED, null);
        ((List<?>) ReflectionHelpers.getStaticField(ReconnectableActivity.class, "pendingQueries")).clear();
    }
}
