/*
 * Tabulates the partition rows that split an SGTIN-96 payload between company prefix and item
 * reference, giving each part's length in bits and in decimal digits. Sgtin96Code picks a row from
 * the partition field. It uses the bit lengths to cut the binary value and the digit lengths to
 * cut or zero-pad the decimal one.
 */
package com.brasano.epc.coding;

public enum PartitionValue {
    /**
     * In every row the two bit lengths add up to 44, e.g. 40 + 4 or 20 + 24, so the 8 header, 3
     * filter, 3 partition and 38 serial bits around them always total 96.
     */
    PART_40_4((byte) 0x00, 40, 12, 4, 1), PART_37_7((byte) 0x01, 37, 11, 7, 2), PART_34_10((byte) 0x02, 34, 10, 10, 3),
    PART_30_14((byte) 0x03, 30, 9, 14, 4), PART_27_17((byte) 0x04, 27, 8, 17, 5), PART_24_20((byte) 0x05, 24, 7, 20, 6),
    PART_20_24((byte) 0x06, 20, 6, 24, 6);

    private final byte mValue;
    private final int mCompanyPrefixBinaryLength;
    private final int mCompanyPrefixDigitLength;
    private final int mItemReferenceBinaryLength;
    private final int mItemReferenceDigitLength;

    PartitionValue(byte value, int companyPrefixBinaryLength, int companyPrefixDigitLength,
                   int itemReferenceBinaryLength, int itemReferenceDigitLength) {
        this.mValue = value;
        this.mCompanyPrefixBinaryLength = companyPrefixBinaryLength;
        this.mCompanyPrefixDigitLength = companyPrefixDigitLength;
        this.mItemReferenceBinaryLength = itemReferenceBinaryLength;
        this.mItemReferenceDigitLength = itemReferenceDigitLength;
    }

    public static PartitionValue fromValue(byte value) {
        for (PartitionValue partitionValue : values()) {
            if (partitionValue.value() == value) {
                return partitionValue;
            }
        }
        return null;
    }

    public final byte value() {
        return mValue;
    }

    public int companyBinaryLength() {
        return mCompanyPrefixBinaryLength;
    }

    public int itemRefBinaryLength() {
        return mItemReferenceBinaryLength;
    }

    public int companyDigitLength() {
        return mCompanyPrefixDigitLength;
    }

    public int itemRefDigitLength() {
        return mItemReferenceDigitLength;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
