/*
 * Sets up process-wide services when the process starts and ties Bluetooth discovery to the
 * activity lifecycle. onCreate publishes the static instance, then wires the sync notifier's
 * receiver, the ORMLite database helper and the StoreBox-backed preferences into their providers.
 * It then registers an ActivityTracker whose counters configure, start, stop and clear the
 * BluetoothManager as activities come and go. It also sets up an analytics tracker and a default
 * uncaught-exception handler, and tags that tracker with the stored username. Other classes reach
 * the app through getInstance, currentActivity and the lazily loaded preference set, so these work
 * only after onCreate has run.
 */
package com.brasano.bib.spotyre.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.google.android.gms.analytics.c;
import com.google.android.gms.analytics.g;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.brasano.bib.spotyre.app.bluetooth.BluetoothEventBridge;
import com.brasano.bib.spotyre.app.bluetooth.FavoriteDeviceSource;
import com.brasano.bib.spotyre.app.model.UnitPreferenceSet;
import com.brasano.bib.spotyre.app.notification.SyncNotifier;
import com.brasano.bib.spotyre.app.persistence.database.DatabaseProvider;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.helper.DatabaseOpenHelper;
import com.brasano.bib.spotyre.app.persistence.database.helper.IManageDatabaseOpenHelper;
import com.brasano.bib.spotyre.app.persistence.preferences.AppSharedPreferences;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityLogin;
import com.brasano.tid_bluetooth.connection.ConnectionMode;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.management.BluetoothManager;

import java.util.Arrays;

import net.orange_box.storebox.StoreBox;

public class ApplicationSpotyre extends MultiDexApplication {

    private static final String TAG = "ApplicationSpotyre";
    /**
     * Both analytics fields are assigned in onCreate and stay null until it runs.
     */
    public static g tracker;
    public static c analytics;

    /**
     * Assigned in onCreate right after super.onCreate, so getInstance returns null before the
     * application has been created.
     */
    private static ApplicationSpotyre instance;

    /**
     * Cached after the first lookup that returns a value; while it stays null, each call queries
     * the telephony service again.
     */
    private String deviceId;

    /**
     * Only ActivityTracker.onActivityResumed writes this, and nothing clears it, so it holds the
     * most recently resumed activity; FavoriteDictionary uses it as the snackbar host.
     */
    public Activity currentActivity;

    public static ApplicationSpotyre getInstance() {
        return instance;
    }

    /***
     * Get the telephony device id of the device
     * @return The device id
     */
    public final String getTelephonyDeviceId() {
        if (deviceId == null) {
            TelephonyManager tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tel != null) {
                this.deviceId = tel.getDeviceId();
            }
        }
        return deviceId;
    }

    /**
     * Filled on demand by getPreferenceSet, or directly by loadPreferenceSet.
     */
    public UnitPreferenceSet preferenceSet;

    /**
     * The counts hold instances, so two live instances of one class count twice; they decide when
     * Bluetooth is configured, stopped or cleared.
     */
    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * createdCount is creations minus destructions and startedCount is starts minus stops,
         * both counted across all activities.
         */
        private int createdCount, startedCount;

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            // Runs only when no activity is alive, which means Bluetooth is configured for the first
            // activity created after start-up, or after every activity has been destroyed.
            if (createdCount == 0) { /* this is the first one */
                // The listener turns manager callbacks into EventBus events, and the event handler
                // decides targets and exclusions from stored favorites.
                BluetoothManager.BluetoothConfig config = new BluetoothManager.BluetoothConfig();
                config.listeners.add(new BluetoothEventBridge());
                config.eventHandler = new FavoriteDeviceSource();
                config.discoveryTimeout = 7000;
                BluetoothManager.applyConfiguration(ApplicationSpotyre.this, config, ConnectionMode.CLASSIC);
            }
            // Incremented after the check, so only the call that finds zero applies the
            // configuration.
            createdCount++;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // When the last tracked activity is destroyed the session is cleared, so the next
            // created activity configures Bluetooth again.
            if (--createdCount == 0) {
                BluetoothManager.clearSession(ApplicationSpotyre.this);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // Discovery starts on every start of a non-login activity unless a link is connected
            // or connecting. When moving from screen A to B, B starts before A stops, so
            // startedCount goes 1, 2, 1 and the stop below is not reached.
            startedCount++;

            if(!(activity instanceof ActivityLogin) && !Arrays.asList(ConnectionState.STATE_CONNECTED, ConnectionState.STATE_CONNECTING).contains( BluetoothManager.getInstance().getState()))
            {
                BluetoothManager.getInstance().startDiscovery();
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            // Reaching zero means no activity is visible; stop is skipped when the last stopped
            // one is the login screen or a connection is up or being made.
            if(--startedCount == 0) {
                if(!(activity instanceof ActivityLogin) && !Arrays.asList(ConnectionState.STATE_CONNECTED, ConnectionState.STATE_CONNECTING).contains( BluetoothManager.getInstance().getState()))
                {
                    BluetoothManager.getInstance().stop();
                }
            }
        }

        /**
         * Pauses and state saves do not change either counter.
         */
        @Override public final void onActivityPaused(Activity activity) {}
        @Override public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    }

    public final void loadPreferenceSet() {
        // A new UnitPreferenceSet is only a fallback and is not stored here, so it is used only
        // until another load finds a stored row.
        preferenceSet = LocalRepository.getFirst(UnitPreferenceSet.class);
        if (preferenceSet == null) {
            preferenceSet = new UnitPreferenceSet();
        }
    }

    public final UnitPreferenceSet getPreferenceSet() {
        // Loads at most once while the field is set; later database changes are seen only after
        // loadPreferenceSet is called again.
        if (this.preferenceSet == null) {
            loadPreferenceSet();
        }
        return this.preferenceSet;
    }



    @Override
    public void onCreate() {

        super.onCreate();


        // CREATE A SINGLETON INSTANCE OF THE APP
        instance = this;

        Logger.addLogAdapter(new AndroidLogAdapter() {});


        // CREATE THE SYNCNOTIFIER SINGLETON
        SyncNotifier notifier = SyncNotifier.getInstance();
        // The context was just set to this, so the null check always passes here; the receiver
        // registered for the deletion action is unregistered in onTerminate.
        notifier.context = this;
        if (notifier.context != null) {
            notifier.notificationManager = NotificationManagerCompat.from(notifier.context);
            notifier.context.registerReceiver(notifier.syncReceiver, new IntentFilter("IMANAGEAPP_NOTIFICATION_DELETED"));
        }


        // INITIALIZE DATABASE MANAGER
        OpenHelperManager.setOpenHelperClass(IManageDatabaseOpenHelper.class);
        // The helper class must be set before getHelper; the resulting helper is handed to
        // DatabaseProvider for the rest of the app.
        DatabaseOpenHelper helper = OpenHelperManager.getHelper(this, IManageDatabaseOpenHelper.class);
        DatabaseProvider.getInstance().setDatabaseOpenHelper(helper);
        helper.getDatabaseSize();

        // The preferences must be in the provider before the username is read at the end of
        // onCreate.
        AppSharedPreferences preferences = StoreBox.create(this, AppSharedPreferences.class);
        SharedPreferenceProvider.getInstance().setPreferences(preferences);


        // Monitor activity events
        registerActivityLifecycleCallbacks(new ActivityTracker());


        // Obtain analyticsAPI instance for this application
        analytics = c.a(ApplicationSpotyre.this);
        analytics.f.c().b();
        tracker = analytics.a("UA-XXXXXXXX-X");

        // Report uncaught exceptions to Google Analytics
        synchronized (tracker) {
            // The handler is installed only while tracker.d is null. It is given the previous
            // default handler and the tracker context.
            if (tracker.d == null) {
                Context trackerContext = tracker.h.a;
                Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                tracker.d = new com.google.android.gms.analytics.b(tracker, defaultHandler, trackerContext);
                Thread.setDefaultUncaughtExceptionHandler(tracker.d);
                tracker.b("Uncaught exceptions will be reported to Google Analytics");
            }
        }

        // Register or unregister the tracker's activity listener
        g.a activityListener = tracker.c_3;
        // With a set to false just above, the branch depends only on whether b is negative.
        activityListener.a = false;
        if (activityListener.b < 0L && !activityListener.a) {
            c gaInstance = activityListener.h.d();
            gaInstance.b.remove(activityListener);
        } else {
            c gaInstance = activityListener.h.d();
            gaInstance.b.add(activityListener);
            Context analyticsContext = gaInstance.f.a;
            if (analyticsContext instanceof Application) {
                Application application = (Application) analyticsContext;
                // The guard flag c ensures the lifecycle callbacks are registered on the
                // application at most once per analytics instance.
                if (Build.VERSION.SDK_INT >= 14 && !gaInstance.c) {
                    application.registerActivityLifecycleCallbacks(gaInstance.new b());
                    gaInstance.c = true;
                }
            }
        }

        // The stored username becomes the "&cid" parameter, so it depends on the preferences
        // provider set earlier in onCreate.
        tracker.a("&cid", SharedPreferenceProvider.getInstance().getPreferences().getUsername());
    }


    @Override
    public void onTerminate() {

        super.onTerminate();

        // UNREGISTER SYNCRECEIVER
        SyncNotifier notifier = SyncNotifier.getInstance();
        // Android calls onTerminate only in emulated process environments, so on devices this
        // unregistration does not run.
        if (notifier.context != null) {
            notifier.context.unregisterReceiver(notifier.syncReceiver);
        }
    }
}
