/*
 * Holds LDL Trigger II texts, used as outgoing commands through getBytes and as response regexes
 * through getCommand.
 */
package com.brasano.tid_bluetooth.devices.ldltrigger.command;

public enum LdlTriggerCommand {
    STOP_TPMS("L:0"),
    START_TPMS("L:F"),
    RESPONSE_TPMS("^r:[0-9A-F]-xx-([0-9A-F]{2})=([0-9A-F]{8}) P=([0-9A-F]{2}) T=([0-9A-F]{2}) A=[0-9A-F]{2} S=([0-9A-F])[0-9A-F] L=([0-9A-F]{2})$"),
    RESPONSE_TPMS_STOP("L:0");

    private String mCommand;

    LdlTriggerCommand(String dataCommand) {
        mCommand = dataCommand;
    }

    public byte[] getBytes(Object... args) {
        // With no arguments the text is sent as is; otherwise it first serves as a String.format
        // pattern.
        String command = args == null || args.length <= 0 ? mCommand : String.format(mCommand, args);
        return command.getBytes();
    }

    public String getCommand() {
        return mCommand;
    }
}
