/*
 * Enumerates the filter values 0 to 7, one for every 3-bit filter field, and prints each one as
 * its number.
 */
package com.brasano.epc.coding;

public enum FilterValue {
    OTHER((byte) 0x00), POINT_OF_SALE((byte) 0x01), FULL_CASE_TRANSPORT((byte) 0x02), RESERVED_3((byte) 0x03),
    INNER_PACK_TRADE_ITEM_GROUPING((byte) 0x04), RESERVED_5((byte) 0x05), UNIT_LOAD((byte) 0x06), NOT_INTENDED_INDIVIDUAL_SALE((byte) 0x07);

    private final byte mValue;

    FilterValue(byte value) {
        this.mValue = value;
    }

    /**
     * Returns null for any byte outside 0 to 7, such as a decimal filter digit of 8 or 9.
     */
    public static FilterValue fromValue(byte value) {
        for (FilterValue filterValue : values()) {
            if (filterValue.value() == value) {
                return filterValue;
            }
        }
        return null;
    }

    public final byte value() {
        return mValue;
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }
}
