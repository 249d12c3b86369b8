/*
 * Checks, under Robolectric, what the application sets up when it starts: a local database seeded
 * on a thread of its own, a preference set that is the stored unit set, the sync notifier's
 * receiver, and, once an activity runs, the Bluetooth event handler. A second test sets up two
 * screens of one class together and destroys them in the order they were opened.
 */
package com.brasano.bib.spotyre.app;

import android.app.Activity;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.bluetooth.FavoriteDeviceSource;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.unit.BarUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApplicationSpotyreTest {

    @Test
    public void startSeedsTheDatabaseAndWiresPreferencesNotificationsAndBluetooth() throws InterruptedException {
        ApplicationSpotyre app = (ApplicationSpotyre) RuntimeEnvironment.getApplication();
        // The database is seeded on a thread of its own; the default unit set is stored last.
        for (int i = 0; i < 200 && LocalRepository.getFirst(UnitPreferenceSet.class) == null; i++) {
            Thread.sleep(25);
        }

        assertEquals(LocalRepository.getFirst(UnitPreferenceSet.class).getId(), app.getPreferenceSet().getId());
        assertTrue(app.getPreferenceSet().get("PRESSURE") instanceof BarUnit);
        List<String> brands = new ArrayList<>();
        for (Brand brand : LocalRepository.getAll(Brand.class)) {
            brands.add(brand.getName());
        }
        // Each line of the raw brand fixture must be a stored brand name; stored brands that are
        // not in the fixture do not fail the test.
        Scanner fixtures = new Scanner(app.getResources().openRawResource(R.raw.tyre_brands_fixtures));
        while (fixtures.hasNextLine()) {
            assertTrue(brands.contains(fixtures.nextLine()));
        }
        assertNotNull(SharedPreferenceProvider.getInstance().getPreferences());
        boolean notifierRegistered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // The flag turns true only for a receiver that is the notifier's own receiver object,
            // compared by identity, and whose filter holds the deletion action; `|=` keeps it true
            // once set.
            notifierRegistered |= wrapper.broadcastReceiver == SyncNotifier.getInstance().syncReceiver
                    && wrapper.intentFilter.hasAction("IMANAGEAPP_NOTIFICATION_DELETED");
        }
        assertTrue(notifierRegistered);

        // A plain Activity is set up, none of the app's own screens, before the Bluetooth handler
        // is checked.
        Robolectric.setupActivity(Activity.class);
        assertTrue(BluetoothManager.getInstance().eventHandler instanceof FavoriteDeviceSource);
        assertSame(app, ApplicationSpotyre.getInstance());
    }

    @Test
    public void twoScreensOfOneClassCloseOneAfterTheOther() {
        // Both controllers stay set up at once before either is closed; the test passes as long as
        // no lifecycle step throws.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();

        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }
}
