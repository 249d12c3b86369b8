/*
 * Adapts a tyre gauge that reports over text lines to the BaseDevice framework. parseResponse
 * tests each line against the BlueTyreCommand response patterns in a fixed order and turns a
 * pressure, tread-depth or button line into a DeviceResponse. A heartbeat line is answered by
 * writing a heartbeat back and yields no response. The device needs no setup, takes no commands
 * from the app, and its lines end in CRLF.
 */
package com.brasano.tid_bluetooth.device;

import com.brasano.tid_bluetooth.R;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.device.bluetyre.BlueTyreCommand;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.util.LineBreaks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BlueTyreDevice extends BaseDevice {

    private static final MeasurementType supportedInputs[] = {
            MeasurementType.MANUAL_PRESSURE,
            MeasurementType.TREAD_DEPTH,
            MeasurementType.BUTTON
    };

    public static int deviceId = R.drawable.bluetyre;

    public BlueTyreDevice() {
        super("TyreCheck BlueTyre", "BlueTyre", deviceId, supportedInputs);
    }

    @Override
    protected final DeviceResponse parseResponse(String response) {
        DeviceResponse res = null;

        // matches() needs the whole line to fit the pattern, so "Z.*" takes any line that starts
        // with Z. The reply is sent, but res stays null.
        if (response.matches(BlueTyreCommand.RESPONSE_HEARTBEAT.getCommand())) {
            writeBytes(new byte[][]{BlueTyreCommand.HEARTBEAT.getBytes()});

        } else if (response.matches(BlueTyreCommand.RESPONSE_PRESSURE.getCommand())) {
            // The pattern is compiled again only to read its groups. Of the two numbers it
            // captures, only the first is kept, so "P2.35bP34.1p" gives a pressure of 2.35.
            Pattern pattern = Pattern.compile(BlueTyreCommand.RESPONSE_PRESSURE.getCommand());
            Matcher matcher = pattern.matcher(response);
            if (matcher.find()) {
                res = new DeviceResponse();
                res.action = "PRESSURE_MANUAL";
                return res.withPressure(Double.valueOf(matcher.group(1)));
            }

        } else if (response.matches(BlueTyreCommand.RESPONSE_WEAR.getCommand())) {
            Pattern pattern = Pattern.compile(BlueTyreCommand.RESPONSE_WEAR.getCommand());
            Matcher matcher = pattern.matcher(response);
            if (matcher.find()) {
                res = new DeviceResponse();
                res.action = "TREAD_DEPTH";
                return res.withTreadDepth(Double.valueOf(matcher.group(1)));
            }

        }  else if (response.matches(BlueTyreCommand.RESPONSE_BUTTON_CLICKED.getCommand())) {
            res = handleButtonPress(true);
        }

        // This is null for a heartbeat or for a line that fits no pattern.
        return res;
    }

    @Override
    protected final byte[][] buildCommands(final String action, String... params) {
        return null; // No extra comms
    }

    @Override
    public final void init() {
        // Do nothing
    }

    @Override
    public final byte[] getTerminator() {
        return LineBreaks.CRLF.getBytes();
    }

}
