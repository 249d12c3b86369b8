/*
 * Defines the command templates and response patterns of a text protocol that uses a one-character
 * prefix. When arguments are given, getBytes fills a template with String.format. formatCommand
 * then frames the result as the prefix byte, the command text, CR and LF. getCommand returns the
 * raw text, which for the response entries is a regular expression.
 */
package com.brasano.tid_bluetooth.protocol;

public enum ReaderCommand {

    SET_TAG_TYPE("3 %s", "~"),
    SET_SCAN_MODE("5 %s", "~"),
    WRITE_RFID("w %s %d %s", ">"),
    SET_LOCK("l %s %s", ">"),

    RESPONSE_TAG("^T([0-9a-fA-F]{1,40})$", ">"),
    RESPONSE_START_READ_SINGLE_TAG("Ar", ">"),
    RESPONSE_START_READ_MULTIPLE_TAG("Af", ">"),
    RESPONSE_START_WRITING("Aw", ">"),
    RESPONSE_STOP("A3", ">"),
    RESPONSE_CODE_PATTERN("C0.*", ">"),
    RESPONSE_CODE_ERROR("C00", ">"),
    RESPONSE_CODE_SUCCESS("C01", ">"),
    RESPONSE_CODE_UNDEFINED_ERROR("C02", ">"),
    RESPONSE_CODE_OUT_OF_MEMORY("C03", ">"),
    RESPONSE_CODE_MEMORY_LOCKED("C04", ">"),
    RESPONSE_CODE_TIMEOUT("C05", ">");

    private String mCommand;
    private String mPrefix;

    ReaderCommand(String command, String prefix) {
        this.mCommand = command;
        this.mPrefix = prefix;
    }

    private byte[] formatCommand(byte[] bytes) {
        // Three extra bytes hold the prefix and the two line-end bytes, so SET_TAG_TYPE with "1"
        // becomes "~3 1" plus CR LF, six bytes in all.
        byte[] ret = new byte[bytes.length + 3];
        // Only the first byte of the prefix is used, so a longer prefix would be cut to one byte.
        ret[0] = mPrefix.getBytes()[0];
        System.arraycopy(bytes, 0, ret, 1, bytes.length);
        ret[ret.length - 2] = (byte) 0x0d;
        ret[ret.length - 1] = (byte) 0x0a;
        return ret;
    }

    public final byte[] getBytes(Object... obj) {
        String command = (obj == null || obj.length <= 0) ? mCommand : String.format(mCommand, obj);
        byte[] arrayOfByte = command.getBytes();
        return formatCommand(arrayOfByte);
    }

    public final String getCommand() {
        return mCommand;
    }
}
