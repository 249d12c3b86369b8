package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.client.RetrofitClient;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryLogin;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityHome;
import com.brasano.stubs.backend.RestBackend;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock screens, reached from the home screen with an RFID reader (stand-in) and the REST
 * backend (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class StockScreensTest {

    /** Seeded tyres: 1 and 2 are ACME LONGHAUL Z on the vehicle, 5 a LONGHAUL D in no place. */
    static final String TYRE_1 = "3034257BF400B78000000001";
    static final String TYRE_2 = "3034257BF400B78000000002";
    static final String TYRE_5 = "3034257BF400B78000000005";

    /** One backend for the run: the app's REST client keeps the first base URL it is given. */
    private static RestBackend backend;

    Application app;
    ReaderStandIn reader;
    ActivityController<ActivityHome> home;

    @Before
    public void startHome() throws Exception {
        if (System.getProperty("spotyre.rest.url") == null) {
            backend = new RestBackend().start();
            System.setProperty("spotyre.rest.url", backend.getBaseUrl());
        }
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        QueryDispatcher.submit(app, new QueryLogin("tester", "tester-pass"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SharedPreferenceProvider.getInstance().getPreferences().getToken() != null;
            }
        });
        home = Robolectric.buildActivity(ActivityHome.class).setup();
        connect("AT288 0001", "00:11:22:33:44:01");
    }

    @After
    public void closeReader() {
        BluetoothManager.clearSession(app);
        if (reader != null)
            reader.close();
    }

    void connect(String name, String address) throws Exception {
        if (reader != null) {
            BluetoothManager.clearSession(app);
            reader.close();
            BluetoothManager.getInstance().startDiscovery();
        }
        reader = new ReaderStandIn(name, address);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(app);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState());
            }
        });
    }

    /** Home with the RFID target on tyres: the first read opens the stock screen. */
    ActivityRfid openStock(String rfid) throws Exception {
        home.get().rfidTarget = ActivityHome.RfidTarget.TYRE;
        reader.rfid(rfid);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(home.get()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(ActivityRfid.class.getName(), started[0].getComponent().getClassName());
        final ActivityRfid stock = Robolectric.buildActivity(ActivityRfid.class, started[0]).setup().get();
        home.pause().stop();
        return stock;
    }

    @Test
    public void scannedTyresAreGroupedByProductAndOneOpensItsSheet() throws Exception {
        final ActivityRfid stock = openStock(TYRE_1);
        reader.rfid(TYRE_2);
        reader.rfid(TYRE_5);

        // Two cards: the two LONGHAUL Z tyres together, the LONGHAUL D alone.
        final RecyclerView list = (RecyclerView) stock.findViewById(R.id.recyclervw_rfidMultipleFrag);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(stock).contains("315/70 R22.5 154L ACME LONGHAUL D") && texts(stock).contains("2");
            }
        });
        assertEquals(2, list.getAdapter().getItemCount());
        View card = cardWith(list, "315/70 R22.5 154L ACME LONGHAUL Z");
        assertEquals("2", ((TextView) card.findViewById(R.id.txtvw_tyreItem_tyreCount)).getText().toString());

        // A tyre of the card opens its sheet: state, product and history.
        final ListView rfids = (ListView) card.findViewById(R.id.listvw_tyreItem_rfids);
        layout(stock);
        rfids.performItemClick(rfids.getChildAt(0), 0, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stock.findViewById(R.id.layout_rfidSingleFrag_content) != null
                        && stock.findViewById(R.id.layout_rfidSingleFrag_content).isShown();
            }
        });
        List<String> sheet = texts(stock);
        assertTrue(sheet.toString(), sheet.contains(app.getString(R.string.tyre_state_mounted)));
        assertTrue(sheet.toString(), sheet.contains("315/70 R22.5 154L ACME LONGHAUL Z"));
        assertTrue(sheet.toString(), sheet.contains("ACME"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The card of the list that shows the given text. */
    static View cardWith(RecyclerView list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    static List<String> texts(Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    static void layout(View root) {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    /** The texts of the shown text views, in layout order. */
    static List<String> texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds; the app's queries run on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** GET on the backend stand-in with the app's session, as JSON text. */
    String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("spotyre.rest.url") + path).openConnection();
        connection.setRequestProperty("Authorization", SharedPreferenceProvider.getInstance().getPreferences().getTokenType()
                + " " + SharedPreferenceProvider.getInstance().getPreferences().getToken());
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }
}
