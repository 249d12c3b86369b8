package com.brasano.bib.spotyre.app.viewmodel.home;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.RuleSetting;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.model.VehicleGroups;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.async.ClearOutdatedDataThread;
import com.brasano.bib.spotyre.app.persistence.preferences.AppSharedPreferences;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.AppSession.logIn;
import static com.brasano.bib.spotyre.app.AppSession.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class)
public class ActivityHomeTest {

    /**
     * Runs after each test so work it started in the background ends before the next one begins.
     */
    @After
    public void settle() throws Exception {
        AppSession.settle();
    }

    /**
     * Saves a vehicle with the given registration and last sync date, then reads it back by
     * "immat" so the test only goes on once the row is stored.
     */
    private static void storeVehicle(String immat, Date lastSync) {
        Vehicle vehicle = new Vehicle();
        vehicle.setImmat(immat);
        vehicle.setLastSync(lastSync);
        LocalRepository.save(vehicle);
        // A failed save stops the test here, rather than later passing for the wrong reason.
        assertNotNull(LocalRepository.getSingle(Vehicle.class, "immat", immat));
    }

    @Test(timeout = 90000)
    public void quittingTheReconnectionLoginWipesTheSessionAndDataAndClosesHome() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        // Dated now, so it is too recent for the outdated-data purge; its disappearance can only
        // come from the wipe.
        storeVehicle("AB-123-CD", new Date());

        // The extra marks the login as a reconnection, which is what makes backing out lead to the
        // wipe.
        Activity login = open(ActivityLogin.class, new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra("iManageApp_loginExtra_recoOnFly", true)).get();
        // Backing out asks for confirmation first; the dialog's POSITIVE button confirms it.
        login.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        AppSharedPreferences preferences = SharedPreferenceProvider.getInstance().getPreferences();
        // The wipe may leave the token null or empty; both count as cleared.
        assertTrue(preferences.getToken() == null || preferences.getToken().isEmpty());
        // The database wipe finishes asynchronously, so it is polled.
        await("the database wipe", () -> LocalRepository.getSingle(Vehicle.class, "immat", "AB-123-CD") == null);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        // Masking the flags keeps only the CLEAR_TOP bit, so the result equals the flag only when
        // the bit is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // CLEAR_TOP brings home back with the exit extra: it closes instead of asking for a login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The started-activity queue was just cleared, so any intent found after this one was
        // started by this home.
        ActivityHome closing = open(ActivityHome.class, home).get();
        // Given the exit extra, home finishes at once.
        assertTrue(closing.isFinishing());
        // No login is started on the way out.
        assertNull(shadowOf(closing).getNextStartedActivity());
    }

    @Test(timeout = 90000)
    public void loggingInThroughHomeSyncsTheReferenceDataAndPurgesOutdatedVehicles() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        // The last sync is one day further back than
        // ClearOutdatedDataThread.DAY_NUMBER_DATABASE_CLEAN days, just past the threshold, so the
        // purge after login must remove this vehicle.
        storeVehicle("ZZ-999-ZZ", DateUtils.addDays(new Date(), -ClearOutdatedDataThread.DAY_NUMBER_DATABASE_CLEAN - 1));
        // No session was signed in, so home starts the login itself; the next line takes that
        // intent.
        ActivityController<ActivityHome> home = open(ActivityHome.class, null);
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
        // Home is stopped while the login shows.
        home.pause().stop();
        Activity login = open(ActivityLogin.class, loginIntent).get();
        logIn(login, AppSession.USER, AppSession.PASSWORD);
        await("the login screen to close", login::isFinishing);
        // The OK result reaches home before it restarts and resumes, as it would from the system.
        shadowOf(home.get()).receiveResult(loginIntent, Activity.RESULT_OK, null);
        home.restart().resume();

        await("the reference data", () -> LocalRepository.count(Product.class) == 4
                && LocalRepository.count(VehicleGroups.class) == 1 && LocalRepository.count(Location.class) == 4
                && LocalRepository.count(RuleSetting.class) == 4
                && ApplicationSpotyre.getInstance().getPreferenceSet().isSynchronized());
        assertNotNull(LocalRepository.getSingle(Brand.class, Brand.COLUMN_NAME, "ROADSTAR"));
        // The rule from the synced settings reaches preferences as an Integer, so it is compared
        // boxed.
        assertEquals(Integer.valueOf(30), SharedPreferenceProvider.getInstance().getPreferences().getMileageExceptionRule());
        // The purge runs after the sync, so it is awaited on its own.
        await("the purge", () -> LocalRepository.getSingle(Vehicle.class, "immat", "ZZ-999-ZZ") == null);
    }
}
