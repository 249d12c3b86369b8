package com.brasano.tid_bluetooth.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.brasano.tid_bluetooth.device.BlueTyreDevice;
import com.brasano.tid_bluetooth.device.at288.At288Device;
import com.brasano.tid_bluetooth.device.dotr900.DotR900Device;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.device2.DeviceRegistry;
import com.brasano.tid_bluetooth.devices.ldltrigger.LdlTriggerDevice;
import com.brasano.tid_bluetooth.devices.rfblaster.RfBlasterDevice;
import com.brasano.tid_bluetooth.devices.tdc.TdcDevice;
import com.brasano.tid_bluetooth.iprobe.IProbePlusDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * STAND-IN (test scope) for a Bluetooth tyre reader, a device this machine lacks. It plays the
 * reader's side of the RFCOMM link on Robolectric's Bluetooth shadows: the remote device carries
 * the reader's name, {@link #announce} broadcasts it as found, and once the app has opened its
 * socket to it, the stand-in answers the commands the app sends (SCAN_RFID, SCAN_TPMS, STOP_TPMS)
 * and emits the readings it is given as the bytes that the project's device class for that reader
 * (the one DeviceRegistry finds for the name) parses.
 * <p>
 * Tests using it declare {@code @Config(shadows = ReaderStandIn.RfcommShadow.class)}: Robolectric's
 * ShadowBluetoothDevice has no insecure RFCOMM socket, which the app opens.
 */
public final class ReaderStandIn {

    /** Sockets the app opened, by device address. */
    private static final Map<String, BluetoothSocket> SOCKETS = new ConcurrentHashMap<>();

    /** Gives the app a shadowed socket for insecure RFCOMM and keeps it for the stand-in. */
    @Implements(BluetoothDevice.class)
    public static class RfcommShadow extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice real;

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            SOCKETS.put(real.getAddress(), socket);
            return socket;
        }
    }

    private static final double PSI_PER_BAR = 14.5038;
    private static final int SIGNAL = 0x40;

    private final BluetoothDevice device;
    /** The app's class for this reader, null for a name the registry does not know. */
    private final Device2 model;
    /** Bytes for the app, written by the link thread only (pipes check their writer thread). */
    private final LinkedBlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private volatile String pendingRfid;
    private volatile String pendingTpms;
    private volatile boolean closed;
    private final Thread link = new Thread(new Runnable() {
        @Override
        public void run() {
            serve();
        }
    }, "reader-stand-in");

    public ReaderStandIn(String name, String address) {
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
        this.model = DeviceRegistry.findDevice(name);
        SOCKETS.remove(address);
        link.setDaemon(true);
        link.start();
    }

    /** Broadcasts the reader as found by the discovery that is running. */
    public void announce(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
    }

    /** A manual pressure reading. */
    public void pressure(double bar) {
        if (model instanceof BlueTyreDevice)
            line(format("P%.2fbP%.1fp", bar, bar * PSI_PER_BAR));
        else if (model instanceof IProbePlusDevice)
            line(format("P%.2f", bar));
        else if (model instanceof TdcDevice)
            tdc(0x55, format("%.2f", bar));
        else
            unsupported("pressure");
    }

    /** A tread depth reading. */
    public void treadDepth(double mm) {
        if (model instanceof BlueTyreDevice)
            line(format("T%.1fmT%.2fi", mm, mm / 25.4));
        else if (model instanceof IProbePlusDevice)
            line(format("T%.1f", mm));
        else if (model instanceof TdcDevice)
            tdc(0x44, format("%.1f", mm));
        else
            unsupported("tread depth");
    }

    /** A TPMS sensor (8 hex digits) with its pressure and temperature, sent on SCAN_TPMS. */
    public void tpms(String id, double bar, int celsius) {
        if (model instanceof LdlTriggerDevice)
            pendingTpms = format("r:0-xx-%02X=%s P=%02X T=%02X A=00 S=00 L=00", SIGNAL, id,
                    Math.round(bar / 0.0549), celsius + 50);
        else if (model instanceof IProbePlusDevice)
            pendingTpms = format("<W:%s-%02X-%02X-00-0-0-%02X", id, Math.round(bar * 255 / 14),
                    celsius + 50, SIGNAL);
        else
            unsupported("TPMS");
    }

    /**
     * An RFID tag (EPC in hex, a multiple of 4 digits). Trigger readers send it at once, the
     * others on SCAN_RFID.
     */
    public void rfid(String epc) {
        String tag = format("%04X", (epc.length() / 4) << 11) + epc.toUpperCase(Locale.US);
        if (model instanceof At288Device) {
            line(">Af");
            line(">T" + tag);
            line(">A3");
        } else if (model instanceof DotR900Device) {
            pendingRfid = "01,e=" + tag + "0000";
            line("$trigger=1");
        } else if (model instanceof IProbePlusDevice) {
            pendingRfid = "GR" + tag;
        } else if (model instanceof RfBlasterDevice) {
            pendingRfid = "~eT" + tag;
        } else if (model instanceof TdcDevice) {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x4E);
            frame.write(0);
            frame.write(0);
            for (int i = 0; i + 1 < epc.length(); i += 2)
                frame.write(Integer.parseInt(epc.substring(i, i + 2), 16));
            frame.write(0);
            frame.write('\r');
            outbox.add(frame.toByteArray());
        } else
            unsupported("RFID");
    }

    /** A press of the reader's button or trigger. */
    public void buttonPress() {
        if (model instanceof BlueTyreDevice)
            line("C");
        else if (model instanceof IProbePlusDevice)
            line("N1");
        else if (model instanceof At288Device) {
            line(">Af");
            line(">A3");
        } else if (model instanceof DotR900Device) {
            line("$trigger=1");
            line("$trigger=0");
        } else
            unsupported("button");
    }

    /** Sends raw text as one line, e.g. a malformed frame. */
    public void line(String text) {
        outbox.add((text + "\r\n").getBytes());
    }

    /** Ends the link: the app reads the end of its input stream. */
    public void close() {
        closed = true;
    }

    private void unsupported(String reading) {
        throw new UnsupportedOperationException(String.format("%s sends no %s reading", device.getName(), reading));
    }

    private void tdc(int kind, String ascii) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(kind);
        byte[] text = ascii.getBytes();
        frame.write(text, 0, text.length);
        frame.write(0);
        frame.write('\r');
        outbox.add(frame.toByteArray());
    }

    /** Answers one command line of the app. */
    private void answer(String command) {
        if (command.equals("L:F") || command.equals("JT>TR")) {
            // SCAN_TPMS of the LDL Trigger and of the iProbe+ family.
            if (pendingTpms != null)
                line(pendingTpms);
            if (command.equals("JT>TR"))
                line("<T0");
            pendingTpms = null;
        } else if (command.equals("L:0")) {
            // STOP_TPMS of the LDL Trigger is echoed as its stop answer.
            line("L:0");
        } else if (command.equals("GR10010E") || command.equals("~af") || command.startsWith("r,")) {
            // SCAN_RFID of the iProbe+ and RF Blaster, inventory start of the DOTR-900.
            if (pendingRfid != null)
                line(pendingRfid);
            if (command.startsWith("r,"))
                line("$trigger=0");
            pendingRfid = null;
        }
    }

    private void serve() {
        try {
            BluetoothSocket socket;
            while ((socket = SOCKETS.get(device.getAddress())) == null) {
                if (closed)
                    return;
                Thread.sleep(10);
            }
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            InputStream fromApp = shadow.getOutputStreamSink();
            OutputStream toApp = shadow.getInputStreamFeeder();
            StringBuilder current = new StringBuilder();
            while (!closed) {
                int available = fromApp.available();
                if (available > 0) {
                    byte[] data = new byte[available];
                    int read = fromApp.read(data, 0, available);
                    for (int i = 0; i < read; i++) {
                        char c = (char) (data[i] & 0xFF);
                        if (c == '\r' || c == '\n') {
                            if (current.length() > 0)
                                answer(current.toString());
                            current.setLength(0);
                        } else
                            current.append(c);
                    }
                }
                byte[] out = outbox.poll();
                while (out != null) {
                    toApp.write(out);
                    toApp.flush();
                    out = outbox.poll();
                }
                Thread.sleep(10);
            }
            toApp.close();
        } catch (InterruptedException | IOException e) {
            // The app's end is gone: the link ends.
        }
    }

    private static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
