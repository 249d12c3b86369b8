/*
 * Translates text replies from the AT288 RFID reader into DeviceResponse actions, and turns write
 * and lock requests into reader byte commands. BaseDevice drives both sides. On input,
 * onDataReceived removes every ">" (from getStripPattern), trims the text and passes it to
 * parseResponse. On output, sendCommand checks the RFID capabilities declared here before calling
 * buildCommands. init sends the tag protocol and then the scan mode, and it writes nothing unless
 * setWriter was called first.
 */
package com.brasano.tid_bluetooth.device.at288;

import com.brasano.tid_bluetooth.AppResources;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.protocol.ReaderCommand;
import com.brasano.tid_bluetooth.protocol.TagEnums.LockTarget;
import com.brasano.tid_bluetooth.protocol.TagEnums.TagProtocol;
import com.brasano.tid_bluetooth.protocol.TagEnums.TagReadMode;
import com.brasano.tid_bluetooth.reader.result.ErrorCode;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.reader.result.MemoryBank;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class At288Device extends BaseDevice {
    /**
     * Public and mutable, but its value is read only when a device is constructed, so changing it
     * later leaves existing instances untouched.
     */
    public static int defaultType = AppResources.Config.at288;
    /**
     * TPMS is absent here, so BaseDevice.sendCommand rejects SCAN_TPMS and STOP_TPMS with a
     * BluetoothException.
     */
    private final static MeasurementType[] capabilities2 = new MeasurementType[]{
        MeasurementType.RFID_READ,
        MeasurementType.RFID_WRITE
    };

    public At288Device() {
        super("AT288", "AT288", defaultType, capabilities2);
    }

    @Override
    public final DeviceResponse parseResponse(String response) {
        // Stays null when no pattern matches the whole string, and onDataReceived then dispatches
        // nothing. The checks run in order and the first match wins.
        DeviceResponse retVal = null;

        // RFID SCAN START RESPONSE
        if (response.matches(ReaderCommand.RESPONSE_START_READ_MULTIPLE_TAG.getCommand()) ||
                response.matches(ReaderCommand.RESPONSE_START_READ_SINGLE_TAG.getCommand())) {
            retVal = new DeviceResponse();
            retVal.action = "BUTTON_PRESSED";
        }

        // RFID SCAN STOP RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_STOP.getCommand())) {
            retVal = new DeviceResponse();
            retVal.action = "BUTTON_RELEASED";
        }

        // TAG RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_TAG.getCommand())) {
            // Compiled again because String.matches exposes no capture groups. substring(4) throws
            // if group 1 is shorter than four characters; otherwise a group such as abcd12ef
            // becomes the id 12EF.
            Pattern pattern = Pattern.compile(ReaderCommand.RESPONSE_TAG.getCommand());
            Matcher matcher = pattern.matcher(response);
            if (matcher.find()) {
                String id = matcher.group(1).substring(4).toUpperCase();
                retVal = new DeviceResponse();
                retVal.action = "RFID_READ";
                retVal.id = id;
            }
        }

        // SUCCESS CODE RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_CODE_SUCCESS.getCommand())) {
            retVal = new DeviceResponse();
            retVal.action = "RESULT_SUCCESS";
        }

        // LOCK CODE RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_CODE_MEMORY_LOCKED.getCommand())) {
            retVal = new DeviceResponse();
            retVal.action = "RESULT_ERROR";
            retVal.errorType = ErrorCode.MEMORY_LOCKED;
        }

        // UNDEFINED CODE RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_CODE_UNDEFINED_ERROR.getCommand()) ||
                response.matches(ReaderCommand.RESPONSE_CODE_PATTERN.getCommand()) ||
                response.matches(ReaderCommand.RESPONSE_CODE_ERROR.getCommand())) {
            // Three different reply patterns all map to an UNDEFINED error.
            retVal = new DeviceResponse();
            retVal.action = "RESULT_ERROR";
            retVal.errorType = ErrorCode.UNDEFINED;
        }

        // TIMEOUT CODE RESPONSE
        else if (response.matches(ReaderCommand.RESPONSE_CODE_TIMEOUT.getCommand())) {
            retVal = new DeviceResponse();
            retVal.action = "RESULT_ERROR";
            retVal.errorType = ErrorCode.TIMEOUT;
        }

        return retVal;
    }

    /**
     * This methods builds the desired commands to be sent to the BlueTooth devices.
     * Several bytes arrays can be sent if needed.
     * @param action The name of the action that should be performed.
     * @param params The parameters for the action.
     * @return An array of possible byte arrays, one for each command to be sent.
     */
    @Override
    public final byte[][] buildCommands(String action, String... params) {
        // Unknown actions, and WRITE_RFID without parameters, fall through to null. sendCommand
        // logs that as unsupported, and writeBytes then ignores it.
        switch (action) {
            case "WRITE_RFID":
                if (params != null && params.length > 0) {
                    String id = params[0];

                    // Drop a trailing "0000" from a 28 character id
                    if (id.length() == 28 && id.endsWith("0000"))
                        id = id.substring(0, id.length() - 4);

                    // A 28-character id ending in 0000 arrives here as 24 characters; any other id
                    // is passed on unchanged into the EPC bank write.
                    return new byte[][]{ ReaderCommand.WRITE_RFID.getBytes(MemoryBank.EPC.getValue(), 2, id) };
                }
                break;

            case "LOCK_RFID":
                return new byte[][]{ ReaderCommand.SET_LOCK.getBytes(LockTarget.LOCK_EPC.addr(), LockTarget.LOCK_EPC.lockValue()) };

            case "PERMA_LOCK_RFID":
                // Uses the same lock address as LOCK_RFID; only the lock value differs.
                return new byte[][]{ ReaderCommand.SET_LOCK.getBytes(LockTarget.LOCK_EPC.addr(), LockTarget.LOCK_EPC.permaLockValue()) };
        }

        return null;
    }

    @Override
    public final byte[] getTerminator() {
        // The empty array overrides BaseDevice's carriage-return terminator.
        return new byte[] {};
    }

    @Override
    public final String getStripPattern() {
        // Contains no regex metacharacters, so decodeData removes each literal > before trimming;
        // for example, ">OK" is parsed as "OK".
        return ">";
    }

    /** Sends the tag type and scan mode commands to initialize the device **/
    @Override
    public final void init() {
        // Both commands go out in one writeBytes call, tag type first; if no writer is set, only a
        // warning is logged.
        writeBytes(
            ReaderCommand.SET_TAG_TYPE.getBytes(TagProtocol.ISO18000_6C.value()),
            ReaderCommand.SET_SCAN_MODE.getBytes(TagReadMode.MULTIPLE_TAG.value())
        );
    }
}
