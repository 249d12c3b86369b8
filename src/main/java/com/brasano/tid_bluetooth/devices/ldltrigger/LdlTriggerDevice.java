/*
 * Turns text lines from the LDL Trigger II into DeviceResponse objects and builds the byte
 * commands that start and stop its TPMS scan. parseResponse checks each line against the
 * RESPONSE_TPMS and RESPONSE_TPMS_STOP patterns of LdlTriggerCommand, and buildCommands maps two
 * action names to that enum's command bytes.
 */
package com.brasano.tid_bluetooth.devices.ldltrigger;

import android.util.Log;

import com.brasano.tid_bluetooth.AppResources;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.devices.ldltrigger.command.LdlTriggerCommand;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.util.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LdlTriggerDevice extends BaseDevice {

    private static final String TAG = "com.brasano.tid_bluetooth.b.h.a";

    private static final MeasurementType[] FEATURES = new MeasurementType[] {
            MeasurementType.TPMS
    };

    public static int DEVICE_ID = AppResources.DeviceIds.ldltrigger2;

    public LdlTriggerDevice() {
        super("LDL Trigger II", "TRIGGER 2", DEVICE_ID, FEATURES);
    }

    @Override
    protected final DeviceResponse parseResponse(String rawData) {
        // The pattern is anchored and must match the whole line, so the find below succeeds
        // whenever this test passes and only serves to expose the groups.
        if (rawData.matches(LdlTriggerCommand.RESPONSE_TPMS.getCommand())) {
            Matcher matcher = Pattern.compile(LdlTriggerCommand.RESPONSE_TPMS.getCommand()).matcher(rawData);
            if (matcher.find()) {
                // rawData is reused to hold group 1, the two digits the signal level is read from;
                // group 6, the L field, is never read.
                rawData = matcher.group(1);
                String idTpms = matcher.group(2);
                String hexPressure = matcher.group(3);
                String hexTemperature = matcher.group(4);
                String hexBatteryTension = matcher.group(5);

                try {
                    int level = Integer.decode(HexUtils.toHexLiteral(rawData));
                    double pressure = Integer.decode(HexUtils.toHexLiteral(hexPressure));
                    // The three steps multiply by 0.0549 overall: a decoded value of 100 gives 100
                    // × 5.49 × 1000 / 100000 = 5.49.
                    pressure *= 5.49;
                    pressure *= 1000;
                    pressure /= 100000;
                    int temperature = Integer.decode(HexUtils.toHexLiteral(hexTemperature));
                    // A decoded 75 becomes 25, and any value below 50 comes out negative.
                    temperature -= 50;
                    // Only a first S digit of 8 sets the warning; any other digit leaves it false.
                    boolean batteryTension = hexBatteryTension.equals("8");
                    DeviceResponse response = new DeviceResponse();
                    response.action = "TPMS";
                    response.id = idTpms;

                    return response.withPressure(pressure)
                            .withTemperature(temperature)
                            .withSignalLevel(level)
                            .withBatteryWarning(batteryTension);
                } catch (NumberFormatException e) {
                    // The error is logged and control falls through to the null return, so no
                    // response comes from this line.
                    Log.e(TAG, e.getMessage(), e);
                }

                return null;
            }
        } else if (rawData.matches(LdlTriggerCommand.RESPONSE_TPMS_STOP.getCommand())) {
            DeviceResponse response = new DeviceResponse();
            response.action = "TPMS_STOPPED";

            return response;
        }

        return null;
    }

    @Override
    protected final byte[][] buildCommands(String action, String... args) {
        // Each known action gives a one-element array; any other action leaves the switch and
        // returns null.
        switch (action) {
            case "SCAN_TPMS":
                return new byte[][]{
                        LdlTriggerCommand.START_TPMS.getBytes()
                };
            case "STOP_TPMS":
                return new byte[][]{
                        LdlTriggerCommand.STOP_TPMS.getBytes()
                };
        }
        return null;
    }


    @Override
    public final void init() {

    }
}
