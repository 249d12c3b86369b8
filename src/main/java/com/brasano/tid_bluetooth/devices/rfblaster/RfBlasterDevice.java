/*
 * Drives the RF Blaster reader: it sends RfBlasterCommand frames ended by CRLF and turns tag
 * replies into DeviceResponse objects holding the id. init writes a fixed setup sequence,
 * buildCommands maps STOP and SCAN_RFID to frames, and parseResponse accepts either of the two
 * RESPONSE_ patterns.
 */
package com.brasano.tid_bluetooth.devices.rfblaster;

import com.brasano.tid_bluetooth.AppResources;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.devices.rfblaster.command.BuzzerLevelHolder;
import com.brasano.tid_bluetooth.devices.rfblaster.command.RfBlasterCommand;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.util.LineBreaks;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RfBlasterDevice extends BaseDevice {

    public static final String DEVICE_NAME = "RFPrisma--RFBlaster";
    public static final int DEVICE_ID = AppResources.DeviceIds.rfblaster;

    private static final MeasurementType[] FEATURES = new MeasurementType[] {
            MeasurementType.RFID_READ
    };

    public RfBlasterDevice() {
        super("RF Blaster", DEVICE_NAME, DEVICE_ID, FEATURES);
    }

    @Override
    protected DeviceResponse parseResponse(String rawData) {
        if (rawData.matches(RfBlasterCommand.RESPONSE_READ_RFID.getCommand())
                || rawData.matches(RfBlasterCommand.RESPONSE_READ_INVENTORY.getCommand())) {
            // The pattern that matched is picked again here so the group is read from the right
            // format.
            Matcher matcher = Pattern.compile(rawData.matches(RfBlasterCommand.RESPONSE_READ_RFID.getCommand())
                    ? RfBlasterCommand.RESPONSE_READ_RFID.getCommand()
                    : RfBlasterCommand.RESPONSE_READ_INVENTORY.getCommand()).matcher(rawData);
            if (matcher.find()) {
                DeviceResponse response = new DeviceResponse();
                response.action = "RFID_READ";
                rawData = matcher.group(1);
                // The upper five bits of the first byte give the id length, in groups of four hex digits.
                int nb = Integer.valueOf(rawData.substring(0, 2), 16) & 248;
                // For example a first byte of 30 hex is 48; masked with 248 it stays 48, / 8 gives
                // 6, and 6 × 4 + 4 = 28, so the id is characters 4 to 28, 24 digits. A first byte
                // below 08 hex gives 4 and an empty id.
                nb /= 8;
                nb = (nb * 4) + 4;
                // The first four digits are always skipped, and the end is cut to the capture's
                // length when the computed end runs past it.
                response.id = rawData.substring(4, nb > rawData.length() ? rawData.length() : nb);
                return response;
            }
        }

        return null;
    }

    @Override
    protected byte[][] buildCommands(String action, String... args) {
        switch (action) {
            case "STOP":
                return new byte[][] {
                        RfBlasterCommand.STOP.getBytes()
                };
            // STOP goes ahead of READ_RFID_INVENTORY in the same batch.
            case "SCAN_RFID":
                return new byte[][] {
                        RfBlasterCommand.STOP.getBytes(),
                        RfBlasterCommand.READ_RFID_INVENTORY.getBytes()
                };
        }

        return null;
    }

    @Override
    public byte[] getTerminator() {
        return LineBreaks.CRLF.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getStripPattern() {
        // The same "~" that RfBlasterCommand puts at the start of each outgoing frame.
        return "~";
    }

    @Override
    public void init() {
        // Order: stop, toggle button 1, continuous mode 1, stored tags cleared, stored mode 0,
        // then buzzer level 1.
        writeBytes(RfBlasterCommand.STOP.getBytes(),
                RfBlasterCommand.SET_TOGGLE_BUTTON.getBytes(1),
                RfBlasterCommand.SET_CONTINUOUS_MODE.getBytes(1),
                RfBlasterCommand.CLEAR_STORED_TAG.getBytes(),
                RfBlasterCommand.SET_STORED_MODE.getBytes(0),
                RfBlasterCommand.SET_BUZZER_LEVEL.getBytes(BuzzerLevelHolder.BuzzerLevel.LOW.getValue())); // Low.
    }

}
