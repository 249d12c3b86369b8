package com.brasano.bib.spotyre.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.birbit.android.jobqueue.JobManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryLogin;
import com.brasano.stubs.backend.RestBackend;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.apache.commons.lang3.StringUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the REST backend stand-in (one per Robolectric sandbox, since the
 * app's REST client keeps the address it read first), the screens a test opens (closed again by
 * {@link #settle}), waiting for the app's background queries, and the texts a screen shows.
 */
public final class AppSession {

    /** The seeded handset and user of the backend stand-in. */
    public static final String HANDSET_IMEI = "358240051111110";
    public static final String USER = "tester";
    public static final String PASSWORD = "tester-pass";

    private static RestBackend backend;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    private AppSession() {
    }

    /** Starts the backend stand-in once and points the app at it; gives the handset its IMEI. */
    public static synchronized RestBackend start(String imei) throws Exception {
        if (backend == null) {
            backend = new RestBackend().start();
            System.setProperty("spotyre.rest.url", backend.getBaseUrl());
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        return backend;
    }

    /** Logs the seeded user in through the app's login query. */
    public static void signIn() throws Exception {
        QueryDispatcher.submit(RuntimeEnvironment.getApplication(), new QueryLogin(USER, PASSWORD));
        await("the session token", () -> StringUtils.isNotEmpty(SharedPreferenceProvider.getInstance().getPreferences().getToken()));
    }

    /** Opens a screen as the system would for the intent (null: the plain start). */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller;
    }

    /** Fills the login screen and presses its button. */
    public static void logIn(Activity login, String username, String password) {
        ((EditText) login.findViewById(R.id.edtvw_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.edtvw_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds (the
     * queries run on the job queue's threads).
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * Closes the screens the test opened and lets the queries still queued end, so no screen of
     * this test answers the next one's events and none is left half-posted on the event bus when
     * Robolectric resets the main looper; and hands the database helper back.
     */
    public static void settle() throws Exception {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen the test closed itself
            }
        }
        screens.clear();
        JobManager jobs = JobManagerProvider.getInstance(RuntimeEnvironment.getApplication()).jobManager;
        // The job queue answers its count only off the main thread.
        await("the queued queries", () -> {
            FutureTask<Integer> count = new FutureTask<>(jobs::count);
            new Thread(count).start();
            return count.get() == 0;
        });
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The next test's application opens its own database; Robolectric closes this one.
        OpenHelperManager.releaseHelper();
    }

    /**
     * Clicks a search button that shows a progress circle (FABProgressCircle) while its query runs.
     * The circle starts turning 150 ms after it is shown: a reply handled before would stop it
     * unstarted, and it would then turn for good. The job queue holds the query until it turns;
     * offline, the query runs in an AsyncTask, which is held alike.
     */
    public static void clickSearch(Activity activity, int button) {
        JobManager jobs = JobManagerProvider.getInstance(activity).jobManager;
        jobs.stop();
        List<Runnable> offline = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(offline::add);
        activity.findViewById(button).performClick();
        runFor(200);
        ShadowPausedAsyncTask.overrideExecutor(null);
        offline.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        jobs.start();
    }

    /**
     * {@link #await} for the time a progress circle turns: each frame of its endless animation
     * posts the next one as due, so an idle of the main looper (idleFor too) never ends. The
     * looper runs here only the due tasks, a bounded number a round.
     */
    public static void awaitTurning(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            runFor(20);
            Thread.sleep(20);
        }
    }

    /** Moves the main looper's clock on and runs the tasks then due, at most 50. */
    public static void runFor(long millis) {
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + millis);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Hands the reader stand-in a TPMS reading for a screen that is scanning. Such a screen sends
     * its scan command before it listens, so the answer can end the scan unheard: when the
     * reading is not asked for within two seconds, a press of the reader's button asks again.
     */
    public static void tpmsReading(ReaderStandIn reader, String id, double bar, int celsius) throws Exception {
        reader.tpms(id, bar, celsius);
        long end = System.currentTimeMillis() + 2000;
        while (ReflectionHelpers.getField(reader, "pendingTpms") != null) {
            if (System.currentTimeMillis() > end) {
                reader.buttonPress();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Texts of an activity's window and of the dialog shown last. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The body of a GET on the backend stand-in with the app's session, or "" on an error answer. */
    public static String get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", SharedPreferenceProvider.getInstance().getPreferences().getTokenType()
                + " " + SharedPreferenceProvider.getInstance().getPreferences().getToken());
        if (connection.getResponseCode() != 200) {
            return "";
        }
        try (InputStream in = connection.getInputStream(); Scanner body = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return body.hasNext() ? body.next() : "";
        }
    }
}
