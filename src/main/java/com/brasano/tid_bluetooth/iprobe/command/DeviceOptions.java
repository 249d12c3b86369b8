/*
 * Holds the one-letter or one-digit option codes that init formats into the probe's setup commands
 * through each enum's value().
 */
package com.brasano.tid_bluetooth.iprobe.command;

public final class DeviceOptions {

    /**
     * Selects which measurement a setting applies to; init uses TREAD_DEPTH to send "AT050".
     */
    public enum MeasureType {
        TREAD_DEPTH("T"),
        PRESSURE("P");

        private final String value;

        MeasureType(String str) {
            this.value = str;
        }

        public final String value() {
            return this.value;
        }
    }

    /**
     * The code follows the R prefix, so TEN_BIT_TEXT_FORMAT sends "R3".
     */
    public enum ReportFormat {

        HEIGHT_BIT_BINARY_FORMAT("0"),
        HEIGHT_BIT_TEXT_FORMAT("1"),
        TEN_BIT_BINARY_FORMAT("2"),
        TEN_BIT_TEXT_FORMAT("3");

        private final String format;

        ReportFormat(String str) {
            this.format = str;
        }

        public final String value() {
            return this.format;
        }
    }

    /**
     * Codes follow the UP prefix, giving "UPB" for BAR; DistanceUnit does the same after UT, e.g.
     * "UTM".
     */
    public enum PressureUnit {
        ACTUAL("A"),
        PSI("P"),
        BAR("B");

        private final String type;

        PressureUnit(String str) {
            this.type = str;
        }

        public final String value() {
            return this.type;
        }
    }

    public enum DistanceUnit {
        ACTUAL("A"),
        MM("M"),
        INCHES("I");

        private final String value;

        DistanceUnit(String str) {
            this.value = str;
        }

        public final String value() {
            return this.value;
        }
    }
}
