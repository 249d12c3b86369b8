/*
 * Checks the SGTIN-96 codec for tyre EPC codes in both directions, between hexadecimal and the
 * plain or dotted decimal form. A code read from one radix is checked field by field through
 * valueAt and re-encoded into the other. The round trip includes a short counter whose zero
 * padding must survive. Codes of another company keep a plain serial and no tyre fields, and the
 * manufacturing month code is turned into a month and year. A wrong length makes a code invalid,
 * and non-hex digits throw.
 */
package com.brasano.epc.coding;

import com.brasano.epc.EpcCode.Radix;

import org.junit.Test;

import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class Sgtin96CodeTest {

    // Company 086699, CAI 123456, retread 01, factory 23, month code 045, counter 67890.
    private static final String TYRE_HEX = "303854AAC0789002DD68CE52";
    /**
     * The decimal form of TYRE_HEX, as split in the dotted form asserted below.
     */
    private static final String TYRE_DEC = "4816086699123456012304567890";

    @SuppressWarnings("unchecked")
    private static void assertTyreFields(Sgtin96Code code) {
        assertTrue(code.isValid());
        assertEquals(FilterValue.POINT_OF_SALE, code.valueAt(16));
        assertEquals(PartitionValue.PART_20_24, code.valueAt(17));
        assertEquals(86699L, code.valueAt(18));
        assertEquals(123456, code.valueAt(19));
        // The serial joins the retread, factory, month and counter digits: 01 23 045 67890.
        assertEquals("012304567890", code.valueAt(20));
        Map<TireCodeField, Object> tyre = (Map<TireCodeField, Object>) code.valueAt(21);
        assertEquals(1, tyre.get(TireCodeField.RETREAD_CODE));
        assertEquals(23, tyre.get(TireCodeField.FACTORY_CODE));
        assertEquals(45, tyre.get(TireCodeField.MANUFACTURING_DATE_CODE));
        assertEquals(67890, tyre.get(TireCodeField.COUNTER));
    }

    @Test
    public void decodesTyreCodeFromHexAndEncodesItToDecimal() {
        Sgtin96Code code = new Sgtin96Code(TYRE_HEX, Radix.HEXA);

        assertTyreFields(code);
        assertEquals(TYRE_DEC, code.valueIn(Radix.DEC));
        // The dotted form splits TYRE_DEC into its fields in order: 48, 1, 6, 086699, 123456, then
        // the four tyre fields.
        assertEquals("48.1.6.086699.123456.01.23.045.67890", code.getValue(Radix.DEC));
        // A 28-digit reading padded with 0000 is the same code.
        assertEquals(TYRE_HEX, new Sgtin96Code(TYRE_HEX + "0000", Radix.HEXA).getValue(Radix.HEXA));
    }

    @Test
    public void decodesTyreCodeFromDecimalAndEncodesItBackToHex() {
        Sgtin96Code code = new Sgtin96Code(TYRE_DEC, Radix.DEC);

        assertTyreFields(code);
        assertEquals(TYRE_HEX, code.valueIn(Radix.HEXA));
        // A counter below five digits keeps its zero padding, so its decimal form parses again.
        String shortCounter = new Sgtin96Code("4816086699200001010315000777", Radix.DEC).valueIn(Radix.HEXA);
        Sgtin96Code read = new Sgtin96Code(shortCounter, Radix.HEXA);
        // The counter 777 reads back as 00777, five digits.
        assertEquals("48.1.6.086699.200001.01.03.150.00777", read.getValue(Radix.DEC));
        // Decimal back to hex gives the same hex only if the padding kept every field aligned.
        assertEquals(shortCounter, new Sgtin96Code(read.valueIn(Radix.DEC), Radix.DEC).valueIn(Radix.HEXA));
    }

    @Test
    public void otherCompanyKeepsPlainSerial() {
        // Partition 5: 7-digit company 1234567, CAI 654321, serial 42.
        Sgtin96Code code = new Sgtin96Code("30344B5A1E7EFC400000002A", Radix.HEXA);

        assertTrue(code.isValid());
        assertEquals(1234567L, code.valueAt(18));
        assertEquals(654321, code.valueAt(19));
        // The serial is padded to twelve digits; no tyre field map is built for this code.
        assertEquals("000000000042", code.valueAt(20));
        assertNull(code.valueAt(21));
    }

    @Test
    public void manufacturingMonthCountsFromJanuary2012() {
        // Fixes the locale, so the month text and the unknown text do not depend on the machine.
        Locale.setDefault(Locale.ENGLISH);
        // Month 1 is January 2012, so 45 lies 44 months later: January 2015 plus 8 months is
        // September 2015.
        assertEquals("09/2015", TireCodeField.MANUFACTURING_DATE_CODE.from("45"));
        // 0 comes before month 1 and is shown as unknown with the raw code.
        assertEquals("unknown (0)", TireCodeField.MANUFACTURING_DATE_CODE.from("0"));
    }

    @Test
    public void codeOfWrongLengthIsNotValid() {
        // 20 hex digits are 80 bits, short of 96.
        Sgtin96Code code = new Sgtin96Code(TYRE_HEX.substring(0, 20), Radix.HEXA);

        assertFalse(code.isValid());
        assertNull(code.getValue(Radix.DEC));
        // 29 digits, one more than the 28 of TYRE_DEC.
        assertFalse(new Sgtin96Code(TYRE_DEC + "1", Radix.DEC).isValid());
    }

    @Test(expected = IllegalArgumentException.class)
    public void hexCodeWithNonHexDigitsIsRefused() {
        // The bad digit throws from the constructor instead of giving an invalid code.
        new Sgtin96Code("30385XAAC0789002DD68CE52", Radix.HEXA);
    }
}
