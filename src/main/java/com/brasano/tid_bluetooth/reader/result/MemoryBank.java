/*
 * Maps each tag memory bank to a one-digit code; IProbePlusDevice formats EPC's "1" into RFID
 * write commands.
 */
package com.brasano.tid_bluetooth.reader.result;

public enum MemoryBank {
    RESERVED("0"),
    EPC("1"),
    TID("2"),
    USER("3");

    private String value = null;

    MemoryBank(String val) {
        this.value = val;
    }

    public final String getValue() {
        return value;
    }
}
