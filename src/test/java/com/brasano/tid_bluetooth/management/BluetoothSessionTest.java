/*
 * Drives BluetoothManager end to end under Robolectric. One test announces three readers during a
 * discovery and expects the one with a known name that is not excluded to be found, connected and
 * to relay a TPMS reading. The other test makes socket creation throw and expects
 * onConnectionFailed. Each test configures the process-wide manager with applyConfiguration, takes
 * it through getInstance, and calls clearSession before its last assertion.
 */
package com.brasano.tid_bluetooth.management;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.brasano.tid_bluetooth.connection.ConnectionMode;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.filter.ListFilter;
import com.brasano.tid_bluetooth.listener.RecordingCallback;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application configures the process-wide BluetoothManager for the
// activities of other tests.
@Config(shadows = ReaderStandIn.RfcommShadow.class, instrumentedPackages = "com.brasano.tid_bluetooth.management")
public class BluetoothSessionTest {

    @Test
    public void discoveredReaderIsConnectedAndItsTpmsReadingReachesTheListener() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ReaderStandIn reader = new ReaderStandIn("TRIGGER 2 0042", "00:11:22:33:44:01");
        ReaderStandIn blacklisted = new ReaderStandIn("TRIGGER 2 0099", "00:11:22:33:44:02");
        ReaderStandIn unknown = new ReaderStandIn("Headset", "00:11:22:33:44:03");

        RecordingCallback listener = new RecordingCallback();
        BluetoothManager.BluetoothConfig config = new BluetoothManager.BluetoothConfig();
        config.listeners.add(listener);
        // The excluded list holds the second reader's address and name. Of the three announced
        // devices only the first remains, since "Headset" has no device in DeviceRegistry.
        config.eventHandler = new ListFilter(Collections.<BtDevice>emptyList(),
                Collections.singletonList(new BtDevice("00:11:22:33:44:02", "TRIGGER 2 0099", -1)));
        config.commandDelay = 0;
        BluetoothManager.applyConfiguration(context, config, ConnectionMode.CLASSIC);
        BluetoothManager manager = BluetoothManager.getInstance();
        manager.startDiscovery();

        // The discovery start and finish broadcasts are sent by the test, with the announcements
        // between them. Idling the main looper then delivers them to the receivers.
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(context);
        blacklisted.announce(context);
        unknown.announce(context);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        shadowOf(Looper.getMainLooper()).idle();

        // The one device left is connected to at once.
        assertEquals(Collections.singletonList("00:11:22:33:44:01"), listener.found);
        assertTrue(listener.connected.await(5, SECONDS));
        // getState waits for the connected device's setup to end.
        assertEquals(ConnectionState.STATE_CONNECTED, manager.getState());
        // Another device's disconnect leaves the reader connected.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:03")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.connectedDevice);

        // The reading is given to the reader before SCAN_TPMS is sent. The response is then polled
        // for up to five seconds, and the asserted pressure allows 8.0 ± 0.05.
        reader.tpms("0A1B2C3D", 8.0, 20);
        manager.sendCommand("SCAN_TPMS");
        DeviceResponse response = listener.responses.poll(5, SECONDS);

        // Cleanup runs before the assertions, so a failed assertion still leaves no session or
        // open reader behind for later tests.
        BluetoothManager.clearSession(context);
        reader.close();
        blacklisted.close();
        unknown.close();
        assertNotNull(response);
        assertEquals("TPMS", response.action);
        assertEquals("0A1B2C3D", response.id);
        assertEquals(8.0, response.pressure, 0.05);
        assertEquals(Integer.valueOf(20), response.temperature);
    }

    /** A device whose RFCOMM socket cannot be made, as when the Bluetooth stack refuses it. */
    @Implements(BluetoothDevice.class)
    public static class NoSocketShadow extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            throw new IOException("read failed, socket might closed or timeout");
        }
    }

    @Test
    @Config(shadows = NoSocketShadow.class)
    public void readerWhoseSocketCannotBeMadeIsReportedAsAFailedConnection() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        RecordingCallback listener = new RecordingCallback();
        BluetoothManager.BluetoothConfig config = new BluetoothManager.BluetoothConfig();
        config.listeners.add(listener);
        BluetoothManager.applyConfiguration(context, config, ConnectionMode.CLASSIC);
        BluetoothManager manager = BluetoothManager.getInstance();

        // connect is called without any discovery. The failure arrives asynchronously, so the
        // latch is awaited for up to five seconds.
        manager.connect(new BtDevice("00:11:22:33:44:01", "TRIGGER 2 0042", -1));

        boolean failed = listener.failed.await(5, SECONDS);
        // The session is cleared before the assertion, so a timeout still leaves no configured
        // manager behind.
        BluetoothManager.clearSession(context);
        assertTrue(failed);
    }
}
