/*
 * Holds the buzzer levels whose getValue numbers are formatted into SET_BUZZER_LEVEL, as
 * RfBlasterDevice.init does with LOW.
 */
package com.brasano.tid_bluetooth.devices.rfblaster.command;

public final class BuzzerLevelHolder {
    public enum BuzzerLevel {
        OFF(0), LOW(1), HIGH(2);

        private final int mValue;

        BuzzerLevel(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
}
