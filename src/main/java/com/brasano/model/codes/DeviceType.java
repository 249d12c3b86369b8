package com.brasano.model.codes;

/**
 * Possible device type.
 */
public enum DeviceType {
    /**
     * Gateway.
     */
    GATEWAY,
    /**
     * Mileage counter.
     */
    MILEAGECOUNTER,
    /**
     * SensoLine v1.
     */
    SENSOLINE_V1,
    /**
     * Sensor.
     */
    SENSOR,
    /**
     * Smartphone.
     */
    SMARTPHONE,
    /**
     * Web application.
     */
    WEBAPPLICATION,

    /**
     * SENSO System
     */
    SENSO_SYSTEM,

    /**
     * LDL gate.
     */
    LDL_GATE,
    /**
     * GPS Device
     */
    GPS,
    /**
     * LDL CRCU.
     */
    LDL_CRCU;
}
