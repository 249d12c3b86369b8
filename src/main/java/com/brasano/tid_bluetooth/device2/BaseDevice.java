package com.brasano.tid_bluetooth.device2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.exception.BluetoothException;
import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.listener.ByteWriter;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.util.Logger2;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Contains generic methods to communicate with BLE device **/
public abstract class BaseDevice implements Device2 {
    private final static String logTag = "com.brasano.tid_bluetooth.b.b";
    private final Object lock = new Object();

    protected final String name;
    protected final String model;
    @Nullable
    protected Integer type;
    protected List<MeasurementType> capabilities;
    protected Set<BluetoothCallback> handlers;
    protected ByteWriter writer;

    /**
     * One scheduler thread is shared by every device, so single-click callbacks run on that
     * thread, never the caller's.
     */
    private final static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pendingTimeout;
    /**
     * Delay in milliseconds before a lone press becomes a click; a second press within 300 ms
     * makes a double click.
     */
    private static long responseTimeout = 300;

    public BaseDevice(String name, String model, @Nullable Integer type, @NonNull MeasurementType[] capabilities) {
        this.name = name;
        this.model = model;
        this.type = type;
        // A fixed-size view of the given array, so supports() sees exactly the constructor's
        // capabilities.
        this.capabilities = Arrays.asList(capabilities);

        this.handlers = new HashSet<>();
    }

    /** Returns a button clicked response **/
    protected static DeviceResponse buttonClickedResponse() {
        DeviceResponse response = new DeviceResponse();
        response.action = "BUTTON_CLICKED";
        return response;
    }

    /** Returns a button double clicked response **/
    protected static DeviceResponse buttonDoubleClickedResponse() {
        DeviceResponse response = new DeviceResponse();
        response.action = "BUTTON_DOUBLE_CLICKED";
        return response;
    }

    /**
     * Parse the response received from the BLE device
     * Implemented by each device class
     * @param response text sent by the BLE device
     * @return The formatted response
     */
    protected abstract DeviceResponse parseResponse(String response);

    /** Handle button clicks **/
    protected final DeviceResponse handleButtonPress(boolean pressed) {
        // A press with a click still pending cancels it and returns a double click. The cancelled
        // future counts as done, so the next press starts a new timer. Otherwise a click is
        // scheduled and null returned. A non-press returns a click at once.
        if (pressed) {
            // Dispatch double click if the next button clicked event comes within
            // the defined timeout else dispatch button clicked
            if (pendingTimeout != null && !pendingTimeout.isDone()) {
                // Cancel the previous button clicked event if any
                if (pendingTimeout != null) {
                    pendingTimeout.cancel(true);
                }

                // Return the button double clicked event
                return buttonDoubleClickedResponse();
            }

            // Dispatch a button clicked action after a certain timeout
            pendingTimeout = scheduler.schedule(new Runnable() {
                @Override
                public final void run() {
                    dispatchResponse(buttonClickedResponse());
                }
            }, this.responseTimeout, TimeUnit.MILLISECONDS);

            return null;
        }

        // Return the button clicked event
        return buttonClickedResponse();
    }

    /** Add a BluetoothCallback **/
    @Override
    public final void addEventHandler(BluetoothCallback handler) {
        if (handler != null) {
            synchronized (lock) {
                handlers.add(handler);
            }
        }
    }

    /** Set the writer **/
    @Override
    public final void setWriter(ByteWriter writer) {
        this.writer = writer;
    }

    /** Register dispatcher to send formatted response to BluetoothEventHandler clients **/
    protected final void dispatchResponse(DeviceResponse response) {
        // Handlers run under the lock, so add and remove calls from other threads wait until
        // dispatch ends. A handler must not add or remove handlers from onResponse, as the set is
        // being iterated.
        synchronized (lock) {
            if (handlers != null && !handlers.isEmpty()) {
                for (BluetoothCallback handler : handlers)
                    handler.onResponse(response);
            } else
                Logger2.log(Log.WARN, logTag, "No BluetoothEventHandler defined");
        }
    }

    /** Send a command to the BLE device **/
    @Override
    public final void sendCommand(String action, String... params) throws BluetoothException {
        // Only these actions are checked against capabilities; any other action goes straight to
        // buildCommands.
        switch (action) {
            case "SCAN_RFID":
                if (!supports(MeasurementType.RFID_READ))
                    throw new BluetoothException(String.format("RFID scan not supported for the device %s", name));
                break;
            case "WRITE_RFID":
            case "LOCK_RFID":
            case "PERMA_LOCK_RFID":
                if (!supports(MeasurementType.RFID_WRITE))
                    throw new BluetoothException(String.format("RFID write not supported for the device %s", name));
                break;
            case "SCAN_TPMS":
            case "STOP_TPMS":
                if (!supports(MeasurementType.TPMS))
                    throw new BluetoothException(String.format("TPMS not supported for the device %s", name));
                break;
        }

        byte[][] commands = buildCommands(action, params);

        // A null result is only logged; writeBytes then sends nothing.
        if (commands == null)
            Logger2.log(Log.WARN, logTag, String.format("Command %s not supported by the device %s", action, name));

        writeBytes(commands);
    }

    /** Dispatch the BLE device data to the registered BluetoothCallback handlers **/
    @Override
    public final void onDataReceived(byte[] data) {
        // Empty text after stripping and trimming is dropped, as is a null parse result.
        String result = decodeData(data);
        if (!result.isEmpty()) {
            DeviceResponse response = parseResponse(result);
            if (response != null)
                dispatchResponse(response);
        }
    }

    /** Write bytes to the BLE device **/
    protected final void writeBytes(byte[]... bytes) {
        // Null command arrays are skipped; without a writer nothing is sent and a warning is
        // logged.
        if (writer != null) {
            if (bytes != null && bytes.length > 0) {
                for (byte[] bArr: bytes) {
                    if (bArr != null)
                        writer.write(bArr);
                }
            }
        } else
            Logger2.log(Log.WARN, logTag, "No BluetoothWriter defined");
    }

    /** Checks if the device support all of the given capabilities */
    @Override
    public final boolean supports(MeasurementType... capabilities) {
        // No arguments means no requirement, so the result is true.
        if (capabilities.length == 0)
            return true;
        for (MeasurementType capability: capabilities) {
            if (!this.capabilities.contains(capability))
                return false;
        }
        return true;
    }

    /**
     * This methods builds the desired commands to be sent to the BlueTooth device.
     * Several bytes arrays can be sent if needed.
     * @param action The name of the action that should be performed.
     * @param params The parameters for the action.
     * @return An array of possible byte arrays, one for each command to be sent.
     */
    protected abstract byte[][] buildCommands(String action, String...params);

    /**
     * Decode data received from BLE device
     * @param data data received from BLE device
     * @return string
     */
    protected String decodeData(byte[] data) {
        // Uses the platform default charset. Every match of the subclass's strip pattern is
        // removed before trimming.
        String result =  new String(data).replaceAll(getStripPattern(), "").trim();
        Logger2.log(Log.DEBUG, logTag, String.format("Bluetooth decoded data : string (%s)  formatted (%s)", new String(data).trim(), result));
        return result;
    }

    /** Remove a BluetoothCallback **/
    @Override
    public final void removeEventHandler(BluetoothCallback handler) {
        if (handler != null)  {
            synchronized (lock) {
                handlers.remove(handler);
            }
        }
    }

    /** Get the device name **/
    @Override
    public final String getName() { return name; }

    /** Get the device type **/
    @Nullable
    @Override
    public final Integer getType() { return type; }

    /** Get BLE device termination character **/
    @Override
    public byte[] getTerminator() {
        // Appended by callers after each command; subclasses override it to change or drop it.
        return "\r".getBytes(Charset.forName("UTF-8"));
    }

    /** Regular expression removed from the received data before it is parsed **/
    public String getStripPattern() {
        return "";
    }
}
