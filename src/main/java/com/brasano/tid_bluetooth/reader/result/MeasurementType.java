package com.brasano.tid_bluetooth.reader.result;

/**
 * Capabilities a device declares to its base class. IProbePlusDevice lists all six in
 * SUPPORTED_SENSORS.
 */
public enum MeasurementType {
    /**
     * Sensor type responsible by tire pressure detection
     */
    TPMS,

    /**
     * Sensor type responsible by manual tire pressure detection
     */
    MANUAL_PRESSURE,

    /**
     * Sensor type responsible by tire tread depth detection
     */
    TREAD_DEPTH,

    /**
     * Sensor type responsible by reading RFID chip
     */
    RFID_READ,

    /**
     * Sensor type responsible by writing RFID chip
     */
    RFID_WRITE,

    /**
     * Button
     */
    BUTTON
}
