/*
 * Reads the TDC device: incoming bytes become a hex string in decodeData, which parseResponse
 * matches against the three TdcCommand patterns. A tag line yields an RFID_READ id, while pressure
 * and wear lines carry a number written as hex-encoded text that becomes a manual pressure or a
 * tread depth. buildCommands builds nothing and init sends nothing.
 */
package com.brasano.tid_bluetooth.devices.tdc;

import com.brasano.tid_bluetooth.AppResources;
import com.brasano.tid_bluetooth.device2.UuidDevice;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.devices.tdc.command.TdcCommand;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.util.HexUtils;

import java.math.BigInteger;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TdcDevice extends UuidDevice {

    public static int DEVICE_ID = AppResources.DeviceIds.tdc;

    private static final MeasurementType[] FEATURES = new MeasurementType[] {
            MeasurementType.RFID_READ,
            MeasurementType.MANUAL_PRESSURE,
            MeasurementType.TREAD_DEPTH
    };

    public TdcDevice() {
        super("TDC", "TDC", DEVICE_ID, FEATURES);
    }

    @Override
    protected DeviceResponse parseResponse(String rawData) {
        // The patterns start with different fixed prefixes, 4E0000, 55 and 44, so at most one
        // branch matches a line.
        if (rawData.matches(TdcCommand.RESPONSE_TAG.getCommand())) {
            Matcher matcher = Pattern.compile(TdcCommand.RESPONSE_TAG.getCommand()).matcher(rawData);
            if (matcher.find()) {
                DeviceResponse response = new DeviceResponse();
                response.action = "RFID_READ";
                response.id = matcher.group(1);

                return response;
            }
        } else if (rawData.matches(TdcCommand.RESPONSE_PRESSURE.getCommand())) {
            Matcher matcher = Pattern.compile(TdcCommand.RESPONSE_PRESSURE.getCommand()).matcher(rawData);
            if (matcher.find()) {
                // The value arrives as text encoded in hex.
                rawData = new String(new BigInteger(matcher.group(1), 16).toByteArray());
                DeviceResponse response = new DeviceResponse();
                response.action = "PRESSURE_MANUAL";

                // For example 55322E35 plus two trailing digits captures 322E35, which gives bytes
                // 32 2E 35, the text "2.5" and a pressure of 2.5; Math.abs drops any sign.
                return response.withPressure(Math.abs(Double.valueOf(rawData)));
            }
        } else if (rawData.matches(TdcCommand.RESPONSE_WEAR.getCommand())) {
            Matcher matcher = Pattern.compile(TdcCommand.RESPONSE_WEAR.getCommand()).matcher(rawData);
            if (matcher.find()) {
                // Decoded as for pressure, giving the tread depth.
                rawData = new String(new BigInteger(matcher.group(1), 16).toByteArray());
                DeviceResponse response = new DeviceResponse();
                response.action = "TREAD_DEPTH";

                return response.withTreadDepth(Math.abs(Double.valueOf(rawData)));
            }
        }

        return null;
    }

    @Override
    protected byte[][] buildCommands(String action, String... args) {
        return null;
    }

    @Override
    public UUID[] getUuids() {
        // All three use the Bluetooth base UUID form; 00002902 is the standard Client
        // Characteristic Configuration descriptor.
        return new UUID[]{
            UUID.fromString("0000f1f0-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("0000f1f2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        };
    }

    @Override
    protected String decodeData(byte[] data) {
        return HexUtils.toHexString(data, false);
    }

    @Override
    public void init() {

    }
}
