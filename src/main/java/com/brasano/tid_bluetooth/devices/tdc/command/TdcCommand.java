/*
 * Regexes for the hex text TdcDevice decodes: each starts with a fixed prefix and leaves the last
 * two digits out of the capture.
 */
package com.brasano.tid_bluetooth.devices.tdc.command;

public enum TdcCommand {
    RESPONSE_TAG("4E0000([0-9a-fA-F]{24})[0-9a-fA-F]{2}"),
    RESPONSE_PRESSURE("55([0-9a-fA-F]{1,10})[0-9a-fA-F]{2}"),
    RESPONSE_WEAR("44([0-9a-fA-F]{1,10})[0-9a-fA-F]{2}");

    private String mCommand;

    TdcCommand(String dataCommand) {
        mCommand = dataCommand;
    }

    public String getCommand() {
        return mCommand;
    }
}
