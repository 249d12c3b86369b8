package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityHome;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.device2.DeviceRegistry;
import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the seeded user signed in, the home screen open and a reader stand-in of the given
 * name connected; a read of a tyre's RFID opens the stock screen.
 */
final class StockHome {
    final Application app;
    final ReaderStandIn reader;
    final ActivityController<ActivityHome> home;
    private final String readerName;
    /** The reader reads a tag on the app's command, sent on its button (iProbe+), not on its own trigger. */
    private final boolean readsOnButton;

    StockHome(String readerName, boolean readsOnButton) throws Exception {
        this.readerName = readerName;
        this.readsOnButton = readsOnButton;
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home = AppSession.open(ActivityHome.class, null);
        reader = new ReaderStandIn(readerName, "00:11:22:33:44:01");
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(app);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        await("the reader", () -> ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState()));
    }

    /** Home with the RFID target on tyres: a read opens the stock screen. */
    ActivityRfid openStock(String rfid) throws Exception {
        home.get().rfidTarget = ActivityHome.RfidTarget.TYRE;
        reader.rfid(rfid);
        if (readsOnButton) {
            reader.buttonPress();
        }
        final Intent[] started = new Intent[1];
        await("the stock screen", () -> (started[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        assertEquals(ActivityRfid.class.getName(), started[0].getComponent().getClassName());
        final ActivityRfid stock = AppSession.open(ActivityRfid.class, started[0]).get();
        home.pause().stop();
        return stock;
    }

    void close() throws Exception {
        AppSession.settle();
        BluetoothManager.clearSession(app);
        reader.close();
        // The reader's device class is one instance for the whole run (DeviceRegistry): this
        // test's event bridge is taken off it, or the next test would get each reading twice.
        List<BluetoothCallback> bridges = ReflectionHelpers.getField(BluetoothManager.getInstance(), "listeners");
        for (BluetoothCallback bridge : bridges) {
            DeviceRegistry.findDevice(readerName).removeEventHandler(bridge);
        }
    }
}
