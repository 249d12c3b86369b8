/*
 * Holds the BlueTyre line patterns, which are read as regular expressions through getCommand, and
 * the heartbeat that the app sends back.
 */
package com.brasano.tid_bluetooth.device.bluetyre;

public enum BlueTyreCommand {

    // Reader to app responses
    RESPONSE_HEARTBEAT("Z.*"),
    RESPONSE_PRESSURE("P([0-9]+\\.[0-9]+)bP([0-9]+\\.[0-9]+)p"),
    RESPONSE_WEAR("T([0-9]+\\.[0-9]+)mT([0-9]+\\.[0-9]+)i"),
    RESPONSE_BUTTON_CLICKED("C"),

    // App to Reader
    HEARTBEAT("Z\u0011");

    private String mCommand;

    BlueTyreCommand(final String command) {
        this.mCommand = command;
    }

    public final byte[] getBytes(Object... obj) {
        // With no arguments the text is used as is, so a % sign in it is not treated as a format
        // code.
        String command = (obj == null || obj.length <= 0) ? mCommand : String.format(mCommand, obj);
        return command.getBytes();
    }

    public final String getCommand() {
        return mCommand;
    }
}
