package com.brasano.event.model;

/**
 * Identifier kind enum
 */
public enum IdentifierKind {
    /**
     * Code iD identifier kind
     */
    ID,

    /**
     * Code rFID identifier kind
     */
    RFID,

    /**
     * Code tPMS identifier kind
     */
    TPMS,

    /**
     * Code tMS identifier kind
     */
    TMS,

    /**
     * Code serial number identifier kind
     */
    SERIAL_NUMBER,

    /**
     * Code custom code identifier kind
     */
    CUSTOM_CODE,

    /**
     * Code code identifier kind
     */
    CODE,

    /**
     * Code name identifier kind
     */
    NAME,

    /**
     * Casing position identifier kind
     */
    CASING_POSITION,

    /**
     * Code bar-code identifier kind
     */
    BAR_CODE_MICHELIN
}
