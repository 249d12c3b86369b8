package com.brasano.bib.spotyre.app.rest.queries;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.stubs.backend.RestBackend;
import com.brasano.tid_api_rest_interface.http.HttpStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the REST client keeps the first base URL it reads, the job queue the first
// context.
@Config(instrumentedPackages = "com.brasano.bib.spotyre.app.rest")
public class QueryDispatcherTest {

    private static RestBackend backend;
    private static String previousUrl;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new RestBackend().start();
        // System.setProperty returns the earlier value, or null when there was none; it is kept
        // for stopBackend.
        previousUrl = System.setProperty("spotyre.rest.url", backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // With no earlier value the property is cleared, since System.setProperty throws on a null
        // value.
        if (previousUrl == null) {
            System.clearProperty("spotyre.rest.url");
        } else {
            System.setProperty("spotyre.rest.url", previousUrl);
        }
    }

    /** The query events, as the job threads post them. */
    public static final class Events {
        /**
         * Job threads add events while the test thread takes them, so the queue has to be
         * thread-safe.
         */
        final BlockingQueue<QueryEvent<?>> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void onQueryEvent(QueryEvent<?> event) {
            received.add(event);
        }

        /**
         * Up to 400 rounds, each idling the main looper and then waiting at most 25 ms, so about
         * ten seconds before the test fails; idling lets tasks posted to the main thread run.
         */
        QueryEvent<?> next() throws InterruptedException {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                QueryEvent<?> event = received.poll(25, TimeUnit.MILLISECONDS);
                if (event != null) {
                    return event;
                }
            }
            throw new AssertionError("no query event");
        }
    }

    /** The job manager counts off the main thread only. */
    private static int queued(Context context) throws Exception {
        // The count runs on a new thread; get blocks the test until that thread answers.
        FutureTask<Integer> count = new FutureTask<>(JobManagerProvider.getInstance(context).jobManager::count);
        new Thread(count).start();
        return count.get();
    }

    @Test
    public void queriesReachTheBackendOrWaitInTheQueueWhileOffline() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        // Registered before the first submit so no event is missed, and unregistered in finally so
        // the subscriber does not outlive the test.
        EventBus.getDefault().register(events);
        try {
            QueryDispatcher.submit(app, new QueryLogin("tester", "wrong-pass"));
            // A wrong password gives an unsuccessful event carrying HTTP 401.
            QueryEvent<?> refused = events.next();
            assertFalse(refused.success);
            assertEquals(HttpStatus.UNAUTHORIZED, refused.error.httpStatus);

            QueryDispatcher.submit(app, new QueryLogin("tester", "tester-pass"));
            assertTrue(events.next().success);
            // The accepted login has stored the company id of the seeded user in the preferences.
            assertEquals("company-1", SharedPreferenceProvider.getInstance().getPreferences().getCompanyId());

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network is kept for later; a null active network makes the device look
            // offline.
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Casing casing = new Casing();
            casing.setRemoteId("tyre-404");
            casing.setSerialNumber("SN-0404");
            QueryDispatcher.submit(app, new QueryPutTyre(casing, true));
            QueryEvent<?> offline = events.next();
            assertEquals(RestError.ErrorKind.NETWORK_UNREACHABLE, offline.error.kind);
            // Run offline, the query keeps its change locally and waits in the queue.
            assertNotNull(LocalRepository.getSingle(Casing.class, "serial_number", "SN-0404"));
            // The failed offline run leaves exactly one job waiting in the queue.
            assertEquals(1, queued(app));

            // Restoring the network info alone is not enough; each registered network callback is
            // also told that a network is available.
            shadowOf(connectivity).setActiveNetworkInfo(network);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            QueryEvent<?> unknown = events.next();
            // The queued update now reaches the backend and gets NOT_FOUND, after which no job is
            // left in the queue.
            assertEquals(HttpStatus.NOT_FOUND, unknown.error.httpStatus);
            assertEquals(0, queued(app));
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // The first notification posted must show the failure text formatted with the argument
            // 1.
            Notification failure = shadowOf(notifications).getAllNotifications().get(0);
            assertEquals(app.getString(R.string.notification_failure_text, 1), shadowOf(failure).getContentText());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
