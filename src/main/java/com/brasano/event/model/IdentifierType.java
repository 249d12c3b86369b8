package com.brasano.event.model;

/**
 * Identifier type enum
 */
public enum IdentifierType {
    /**
     * Code nFC identifier type
     */
    NFC,

    /**
     * Code rFID identifier type
     */
    RFID,

    /**
     * Code tPMS identifier type
     */
    TPMS,

    /**
     * Code tMS identifier type
     */
    TMS,

    /**
     * Code custom identifier type
     */
    CUSTOM_CODE,

    /**
     * Code mAC address identifier type
     */
    MAC_ADDRESS,

    /**
     * Casing bar-code identifier type
     */
    BAR_CODE_MICHELIN,

    /**
     * Unrecognized identifier type
     */
    UNKNOWN;
}
