/*
 * Lists the EPC coding schemes, each with its one-byte header and its length in bits, and maps a
 * header byte back to its scheme.
 */
package com.brasano.epc;

public enum EpcScheme {
    SGTIN96 ((byte) 0x30, 96), SGTIN198((byte) 0x36, 198),
    GDTI96((byte) 0x2C, 96), GDTI113((byte) 0x3A, 113),
    SGLN96((byte) 0x32, 96), SGLN195((byte) 0x39, 195),
    GRAI96((byte) 0x33, 96), GRAI170((byte) 0x37, 170),
    GIAI96((byte) 0x34, 96), GIAI202((byte) 0x38, 202),
    USDoD96((byte) 0x2F, 96), GSRN96((byte) 0x2D, 96),
    SSCC96((byte) 0x31, 96), GID96((byte) 0x35, 96);

    private final byte mHeaderValue;
    private final int mBinaryLength;

    EpcScheme(byte headValue, int binaryLength) {
        this.mHeaderValue = headValue;
        this.mBinaryLength = binaryLength;
    }

    /**
     * Scans the constants in order. A byte that matches no header gives null, which Sgtin96Code
     * stores as field 0, so isValid then fails.
     */
    public static EpcScheme fromHeaderValue(byte value) {
        for (EpcScheme epcScheme : values()) {
            if (epcScheme.mHeaderValue == value) {
                return epcScheme;
            }
        }
        return null;
    }

    public final byte headerValue() {
        return mHeaderValue;
    }

    public final int length() {
        return mBinaryLength;
    }
}
