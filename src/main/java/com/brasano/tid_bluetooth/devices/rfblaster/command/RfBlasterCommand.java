/*
 * Builds RF Blaster command frames: each constant holds a prefix, two code bytes and a
 * String.format pattern for its data. The RESPONSE_ constants are read through getCommand, as
 * regexes RfBlasterDevice matches replies against.
 */
package com.brasano.tid_bluetooth.devices.rfblaster.command;

public enum RfBlasterCommand {
    READ_RFID_SINGLE("~", (byte) 0x61, (byte) 0x72, "%s,%d,%d"),
    READ_RFID_INVENTORY("~", (byte) 0x61, (byte) 0x66, ""),
    CLEAR_STORED_TAG("~", (byte) 0x61, (byte) 0x44, ""),
    SET_CONTINUOUS_MODE("~", (byte) 0x77, (byte) 0x63, "%d"),
    SET_TOGGLE_BUTTON("~", (byte) 0x77, (byte) 0x6B, "%d"),
    SET_STORED_MODE("~", (byte) 0x77, (byte) 0x49, "%d"),
    SET_BUZZER_LEVEL("~", (byte) 0x77, (byte) 0x62, "%d"), // 00 => disabled | 01 => low loudness | 02 => high loudness.
    STOP("~", (byte) 0x61, (byte) 0x73, ""),
    RESPONSE_READ_RFID("~", (byte) 0xFF, (byte) 0xFF, "eA0003,r,([0-9a-fA-F]{1,40})"),
    RESPONSE_READ_INVENTORY("~", (byte) 0xFF, (byte) 0xFF, "eT([0-9a-fA-F]{1,40})");

    private final String mPrefix;
    private final byte mCodeCommand;
    private final byte mCodeAction;
    private final String mDataCommand;

    RfBlasterCommand(String prefix, byte codeCommand, byte codeAction, String dataCommand) {
        mCodeCommand = codeCommand;
        mCodeAction = codeAction;
        mDataCommand = dataCommand;
        mPrefix = prefix;
    }

    /**
     * The frame is the prefix's first byte, the two code bytes, then the data, so its length is
     * always the data length plus 3.
     */
    private byte[] formatCommand(byte[] dataCommand) {
        int size = dataCommand.length;
        byte[] result = new byte[size + 3];

        result[0] = mPrefix.getBytes()[0];
        result[1] = mCodeCommand;
        result[2] = mCodeAction;

        if (size > 0) {
            System.arraycopy(dataCommand, 0, result, 3, size);
        }

        return result;
    }

    /**
     * With no arguments the data is empty; SET_BUZZER_LEVEL.getBytes(1), for example, formats "1"
     * and yields four bytes: '~', 0x77, 0x62 and the character 1.
     */
    public byte[] getBytes(Object... args) {
        byte[] dataCommand = args == null || args.length <= 0
                ? new byte[]{ }
                : String.format(mDataCommand, args).getBytes();

        return formatCommand(dataCommand);
    }

    public String getCommand() {
        return mDataCommand;
    }
}
