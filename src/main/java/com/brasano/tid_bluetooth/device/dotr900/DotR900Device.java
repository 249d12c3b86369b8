/*
 * Drives a UHF RFID reader: init sends the INIT command, parseResponse classifies each incoming
 * line, and buildCommands turns an app action name into the bytes to write. Pressing the reader's
 * button starts a tag inventory and releasing it stops one, so tag lines arrive between the two
 * button lines. Tag lines become RFID_READ responses carrying a trimmed tag id, and OK or error
 * lines become result responses with an ErrorCode. Lines end in a carriage return, and
 * getStripPattern supplies a regex matching "$>", "^" and carriage returns.
 */
package com.brasano.tid_bluetooth.device.dotr900;

import com.brasano.tid_bluetooth.R;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.reader.command.ReaderCommand;
import com.brasano.tid_bluetooth.reader.command.TagOptions;
import com.brasano.tid_bluetooth.reader.result.ErrorCode;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.reader.result.MemoryBank;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DotR900Device extends BaseDevice {

    private static final MeasurementType supportedFeatures[] = {
            MeasurementType.RFID_READ,
            MeasurementType.RFID_WRITE,
    };

    public static int deviceId = R.drawable.dotr900;

    public DotR900Device() {
        super("DOTR-900", "HQ_UHF_READER", deviceId, supportedFeatures);
    }

    @Override
    protected final DeviceResponse parseResponse(String response) {
        DeviceResponse res = null;

        // Branches are tried in order, and the first pattern that fits the whole line decides the
        // response. A line that fits none gives null.
        if (response.matches(ReaderCommand.RESPONSE_BUTTON_PRESSED.getCommand())) {
            res = new DeviceResponse();
            res.action = "BUTTON_PRESSED";

            // Start inventory
            byte[] startCommand = ReaderCommand.START_RFID.getBytes(
                    9,
                    MemoryBank.EPC.getValue(),
                    1,
                    "0",
                    TagOptions.YesNo.NO.value(),
                    TagOptions.QueryMode.QUERY_ALL_TAGS_WITHOUT_SELECT_MASK.value(),
                    0
            );

            // The inventory command is written straight from here, so pressing the button starts
            // reading without any call from the app.
            writeBytes(new byte[][]{startCommand});

        } else if (response.matches(ReaderCommand.RESPONSE_BUTTON_RELEASED.getCommand())) {
            res = new DeviceResponse();
            res.action = "BUTTON_RELEASED";

            // Stop inventory
            writeBytes(new byte[][]{ReaderCommand.STOP.getBytes()});

        } else if (response.matches(ReaderCommand.RESPONSE_TAG.getCommand())) {

            Pattern pattern = Pattern.compile(ReaderCommand.RESPONSE_TAG.getCommand());
            Matcher matcher = pattern.matcher(response);
            if (matcher.find()) {
                res = new DeviceResponse();
                res.action = "RFID_READ";
                // The id is upper-cased before trimming, so ids compare equal whichever letter
                // case the reader sends.
                String epcRaw = matcher.group(2).toUpperCase();

                // Keep the part between position 7 and the last 4 characters
                res.id = epcRaw.substring(7, epcRaw.length() -4);
            }

        } else if (response.matches(ReaderCommand.RESPONSE_OK.getCommand())) {
            res = new DeviceResponse();
            res.action = "RESULT_SUCCESS";

        } else if (response.matches(ReaderCommand.RESPONSE_ERR_OUT_OF_MEMORY.getCommand())) {
            res = new DeviceResponse();
            res.action = "RESULT_ERROR";
            res.errorType = ErrorCode.OUT_OF_MEMORY;

        } else if (response.matches(ReaderCommand.RESPONSE_ERR_MEMORY_LOCKED.getCommand())) {
            res = new DeviceResponse();
            res.action = "RESULT_ERROR";
            res.errorType = ErrorCode.MEMORY_LOCKED;

        } else if (response.matches(ReaderCommand.RESPONSE_ERR_OTHER.getCommand())) {
            res = new DeviceResponse();
            res.action = "RESULT_ERROR";
            res.errorType = ErrorCode.UNDEFINED;

        } else {
            response.matches(ReaderCommand.RESPONSE_RFID_END.getCommand());
        }

        return res;
    }

    @Override
    protected final byte[][] buildCommands(final String action, String... params) {
        // Each known action gives a one-command array to write, and any other action gives null.
        switch (action) {

            case "WRITE_RFID":
                // params[0] is placed into the write command, so WRITE_RFID needs at least one
                // parameter or the array access throws.
                byte[] writeRfid = ReaderCommand.WRITE_RFID.getBytes(
                        7,
                        MemoryBank.EPC.getValue(),
                        2,
                        params[0],
                        "0",
                        TagOptions.YesNo.YES.value(),
                        TagOptions.QueryMode.QUERY_ALL_TAGS_WITHOUT_SELECT_MASK.value(),
                        0
                );
                return new byte[][]{writeRfid};

            case "LOCK_RFID":
                byte[] lockRfid = ReaderCommand.SET_LOCK.getBytes(
                        "",
                        "",
                        TagOptions.LockState.LOCK.value(),
                        "",
                        "",
                        TagOptions.YesNo.YES.value(),
                        TagOptions.QueryMode.QUERY_ALL_TAGS_WITHOUT_SELECT_MASK.value(),
                        0
                );
                return new byte[][]{lockRfid};

            case "PERMA_LOCK_RFID":
                byte[] permaLockRfid = ReaderCommand.SET_PERMA_LOCK.getBytes(
                        "",
                        "",
                        TagOptions.LockState.LOCK.value(),
                        "",
                        "",
                        "0",
                        TagOptions.YesNo.YES.value(),
                        TagOptions.QueryMode.QUERY_ALL_TAGS_WITHOUT_SELECT_MASK.value(),
                        0
                );
                return new byte[][]{permaLockRfid};

            case "STOP":
                return new byte[][] {ReaderCommand.STOP.getBytes()};
            default:
                return null;
        }
    }

    @Override
    public final void init() {
        // Writes only the INIT command, and nothing here waits for its reply.
        byte[] initCommand = ReaderCommand.INIT.getBytes();
        writeBytes(new byte[][]{initCommand});
    }

    @Override
    public final byte[] getTerminator() {
        return ("\r").getBytes();
    }

    @Override
    public final String getStripPattern() {
        // A regex alternation matching the two characters "$>", a lone "^" or a carriage return.
        // The backslashes make $ and ^ literal rather than anchors.
        return "\\$>|\\^|\\r";
    }

}
