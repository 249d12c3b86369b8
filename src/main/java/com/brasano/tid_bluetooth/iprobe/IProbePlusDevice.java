/*
 * Drives a handheld probe over a text protocol: init sends five setup strings, buildCommands turns
 * an action name into the bytes to send, and parseResponse turns each line the device returns into
 * a DeviceResponse. Both directions use the DeviceCommand templates, which are filled with option
 * codes on the way out and used as regular expressions on the way in. buildCommands and the TPMS
 * stop branch also write to the device directly through writeBytes. The pressed flag is the only
 * instance state and is handed unchanged to handleButtonPress.
 */
package com.brasano.tid_bluetooth.iprobe;

import android.util.Log;

import com.brasano.tid_bluetooth.R;
import com.brasano.tid_bluetooth.device2.BaseDevice;
import com.brasano.tid_bluetooth.iprobe.command.DeviceCommand;
import com.brasano.tid_bluetooth.iprobe.command.DeviceOptions;
import com.brasano.tid_bluetooth.util.HexUtils;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.reader.result.ErrorCode;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.brasano.tid_bluetooth.reader.result.MemoryBank;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IProbePlusDevice extends BaseDevice {
    public static final String DEVICE_CODE = "TLOGIK--D0";
    private static final String LOG_TAG = "com.brasano.tid_bluetooth.b.e.a";
    /**
     * Passed to the base class as the measurements this device offers; subclasses can pass their
     * own list through the protected constructor.
     */
    private static final MeasurementType[] SUPPORTED_SENSORS = new MeasurementType[]{
            MeasurementType.TPMS,
            MeasurementType.MANUAL_PRESSURE,
            MeasurementType.TREAD_DEPTH,
            MeasurementType.RFID_READ,
            MeasurementType.RFID_WRITE,
            MeasurementType.BUTTON
    };
    /**
     * Drawable resource passed as typeCode by the no-argument constructor; as a static non-final
     * field, changing it affects every instance built afterwards.
     */
    public static int productId = R.drawable.iprobeplus;
    protected boolean pressed = false;

    public IProbePlusDevice() {
        this("Translogik iProbe+", DEVICE_CODE, productId, SUPPORTED_SENSORS);
    }

    protected IProbePlusDevice(String name, String deviceCode, int typeCode, MeasurementType[] sensors) {
        super(name, deviceCode, typeCode, sensors);
    }

    @Override
    protected final DeviceResponse parseResponse(String response) {
        // Stays null when no pattern matches or a matched line fails to parse, so unrecognised
        // lines yield null. String.matches must match the whole line, and the else-if chain takes
        // only the first branch that does, so branch order decides which handler a line reaches.
        DeviceResponse result = null;
        Matcher matcher = null;

        /**
         * Button responses
         */
        if (response.matches(DeviceCommand.RESPONSE_BUTTON_CLICKED.getCommand())) {
            result = handleButtonPress(pressed);
        } else if (response.matches(DeviceCommand.RESPONSE_BUTTON_DOUBLE_CLICKED.getCommand())) {
            result = buttonDoubleClickedResponse();
        }

        /**
         * Tread depth response
         */
        else if (response.matches(DeviceCommand.RESPONSE_WEAR.getCommand())) {
            // The text after the leading T is parsed as a double, e.g. "T4.5" gives a depth of
            // 4.5.
            matcher = Pattern.compile(DeviceCommand.RESPONSE_WEAR.getCommand()).matcher(response);
            if (matcher.find()) {
                result = new DeviceResponse();
                result.action = "TREAD_DEPTH";
                result = result.withTreadDepth(Double.valueOf(matcher.group(1)));
            }
        }


        /**
         * RFID response
         */
        else if (response.matches(DeviceCommand.RESPONSE_RFID.getCommand())) {
            matcher = Pattern.compile(DeviceCommand.RESPONSE_RFID.getCommand()).matcher(response);
            if (matcher.find()) {
                String temp = matcher.group(1);
                // The first two hex digits are the high byte of the tag's PC word. Example:
                // "3000E200..." gives 0x30 = 48, 48 >> 3 = 6, so the length is 6 * 4 + 4 = 28.
                int firstByte = Integer.valueOf(temp.substring(0, 2), 16);
                int RFIDLength = ((firstByte >> 3) * 4) + 4; // EPC length in hex digits taken from the PC word, plus the 4 PC digits
                // Clamping keeps the end index within the captured data when the reply is shorter
                // than the PC word announces.
                RFIDLength = (RFIDLength > temp.length()) ? temp.length() : RFIDLength;
                // Drops the four PC digits and keeps the EPC hex, characters 4 to 27 in the
                // example above.
                temp = temp.substring(4, RFIDLength);

                result = new DeviceResponse();
                result.action = "RFID_READ";
                result.id = temp;
            }
        } else if (response.matches(DeviceCommand.RESPONSE_WRITE_RFID.getCommand())) {
            // "GW0103" also matches the generic GW pattern, so the exact success reply is tested
            // first inside this branch.
            if (response.matches(DeviceCommand.RESPONSE_WRITE_SUCCESS.getCommand())) {
                result = new DeviceResponse();
                result.action = "RESULT_SUCCESS";
            } else {
                matcher = Pattern.compile(DeviceCommand.RESPONSE_WRITE_RFID.getCommand()).matcher(response);
                if (matcher.find()) {
                    result = new DeviceResponse();
                    result.action = "RFID_WRITTEN";
                    result.id = matcher.group(1);
                }
            }
        }

        /**
         * TPMS response
         */
        else if (response.matches(DeviceCommand.RESPONSE_TPMS_END.getCommand())) {
            result = new DeviceResponse();
            result.action = "TPMS_STOPPED";
            // Besides reporting TPMS_STOPPED, a carriage return is written straight back to the
            // device.
            writeBytes("\r".getBytes());
        } else if (response.matches(DeviceCommand.RESPONSE_TPMS.getCommand())) {
            matcher = Pattern.compile(DeviceCommand.RESPONSE_TPMS.getCommand()).matcher(response);
            if (matcher.find()) {
                // Groups are the 8-hex-digit sensor id, then two-digit hex fields for pressure,
                // temperature and the value read as batteryLevel; two single-character fields are
                // skipped, and the last two-digit field is the signal power.
                final String id = matcher.group(1);
                final String pressure = matcher.group(2);
                final String temperature = matcher.group(3);
                final String batteryLevel = matcher.group(4);
                final String power = matcher.group(5);
                try {
                    // The decoded byte is scaled so that 255 maps to 14.0; a decoded 128 gives 128
                    // * 14 / 255 ≈ 7.03.
                    double pressureDb = Integer.decode(HexUtils.toHexLiteral(pressure)) * 14.0 / 255.0;
                    // Offset of 50, so a decoded 75 reports 25.
                    int temperatureInt = Integer.decode(HexUtils.toHexLiteral(temperature)) - 50;
                    boolean lowBattery = batteryLevel.equals("!");
                    int powerInt = Integer.decode(HexUtils.toHexLiteral(power));
                    DeviceResponse tpmsResponse = new DeviceResponse();
                    tpmsResponse.action = "TPMS";
                    tpmsResponse.id = id;
                    result = tpmsResponse
                            .withPressure(pressureDb)
                            .withSignalLevel(powerInt)
                            .withTemperature(temperatureInt)
                            .withBatteryWarning(lowBattery);
                } catch (NumberFormatException e) {
                    // A parse failure is only logged; result stays null and the reading is
                    // dropped.
                    Log.e(LOG_TAG, e.getMessage(), e);
                }
            }
        }

        /**
         * Pressure manual
         */
        else if (response.matches(DeviceCommand.RESPONSE_PRESURE.getCommand())) {
            matcher = Pattern.compile(DeviceCommand.RESPONSE_PRESURE.getCommand()).matcher(response);
            if (matcher.find()) {
                result = new DeviceResponse();
                result.action = "PRESSURE_MANUAL";
                result = result.withPressure(Double.valueOf(matcher.group(1)));
            }
        } else if (response.matches(DeviceCommand.RESPONSE_TIMEOUT.getCommand())) {
            // The device's GST reply becomes an error response carrying ErrorCode.TIMEOUT.
            result = new DeviceResponse();
            result.action = "RESULT_ERROR";
            result.errorType = ErrorCode.TIMEOUT;
        }

        return result;
    }

    /**
     *
     * @param command Command to be performed
     *
     * @param args Params of the command
     *
     * @return returns the bytes that will be sent to the device
     */
    @Override
    protected final byte[][] buildCommands(String command, String... args) {
        // A newline goes to the device on every call, before the action is chosen, even for
        // unknown actions that return null.
        writeBytes("\n".getBytes());
        DeviceResponse deviceResponse = null;
        switch (command) {
            case "SCAN_TPMS":
                return new byte[][]{DeviceCommand.START_TPMS.getBytes()};
            case "LOCK_RFID":
            case "PERMA_LOCK_RFID":
                deviceResponse = new DeviceResponse();
                deviceResponse.action = "RESULT_SUCCESS";
                // Locking is not sent to the device; success is reported right away
                dispatchResponse(deviceResponse);
                break;
            case "WRITE_RFID":
                // args must hold the tag hex as its first element.
                String tag = args[0];
                // Fills "GW%s%03d%s" with bank code "1" and 2, so tag "ABCD" becomes "GW1002ABCD";
                // unlike the START templates, no newline is appended.
                return new byte[][]{DeviceCommand.WRITE_RFID.getBytes(MemoryBank.EPC.getValue(), 2, tag)};
            case "SCAN_RFID":
                return new byte[][]{DeviceCommand.START_RFID.getBytes()};
            default:
                return null;
        }
        return null;
    }

    /**
     * Used to initialize the iProbe module: button, report format, units and stable tread depth reading
     */
    @Override
    public final void init() {
        // Sent in this order as a single writeBytes call; with the chosen options the strings are
        // "NTE", "R3", "UPB", "UTM" and "AT050".
        writeBytes(
                DeviceCommand.ENABLE_BUTTON.getBytes(),
                DeviceCommand.ENABLE_REPORT.getBytes(DeviceOptions.ReportFormat.TEN_BIT_TEXT_FORMAT.value()),
                DeviceCommand.ENABLE_PRESSION.getBytes(DeviceOptions.PressureUnit.BAR.value()),
                DeviceCommand.ENABLE_TREAT_DEPTH.getBytes(DeviceOptions.DistanceUnit.MM.value()),
                DeviceCommand.ENABLE_STABLE_READING.getBytes(DeviceOptions.MeasureType.TREAD_DEPTH.value(), 50)
        );
    }
}
