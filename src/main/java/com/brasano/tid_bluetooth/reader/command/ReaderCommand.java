package com.brasano.tid_bluetooth.reader.command;

/**
 * Holds two kinds of entries. Commands are String.format templates sent to the reader. RESPONSE_
 * entries are regular expressions matched against the reader's replies.
 */
public enum ReaderCommand {
    INIT("\r\r\r\r\r\r\r\r"),

    START_RFID("r,%d,%s,%d,%s,%s,%s,%d"),   // Start reading a tag
    WRITE_RFID("w,%d,%s,%d,%s,%s,%s,%s,%d"),   // Start writing a tag
    SET_LOCK("lock,%s,%s,%s,%s,%s,%s,%s,%s,%d"),
    SET_PERMA_LOCK("lockperm,%s,%s,%s,%s,%s,%s,%s,%s,%d"),
    STOP("s"),


    RESPONSE_BUTTON_PRESSED(".*\\$trigger=1.*"), // Trigger pressed response
    RESPONSE_BUTTON_RELEASED(".*\\$trigger=0.*"), // Trigger released response
    /*
        Tag response: hex data, optionally followed by ",e=<hex>" fields
    */
    RESPONSE_TAG("^([0-9a-fA-F]+)(,e=[0-9a-fA-F]{1,40})*$"),
    RESPONSE_RFID_END("end=.*"),
    RESPONSE_OK("ok.*"),

    RESPONSE_ERR_OUT_OF_MEMORY(".*err_tag=03.*"),
    RESPONSE_ERR_MEMORY_LOCKED(".*err_tag=04.*"),
    RESPONSE_ERR_OTHER("err_.*");

    private String command;

    ReaderCommand(String commandStr) {
        command = commandStr;
    }

    public final byte[] getBytes(Object... args) {
        // With no arguments the template is returned unformatted. With arguments, their number and
        // types must fit the placeholders, or String.format throws.
        String strCommand = (args == null || args.length <= 0) ? command : String.format(command, args);
        // Encodes with the platform default charset.
        return strCommand.getBytes();
    }

    public final String getCommand() {
        return command;
    }
}
