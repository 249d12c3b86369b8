/*
 * Decodes and encodes SGTIN-96 EPC values given as a 24-character hex string or a 28-digit decimal
 * string. init normalizes the input, then parse splits it into a map keyed by field number: 0
 * scheme, 1 length check, 16 filter, 17 partition, 18 company prefix, 19 item reference and 20
 * serial. For company prefix 086699 it adds 21, a map of tire serial parts. toHex and
 * formatDecimal rebuild text from that map, and valueIn caches the result beside the input value.
 */
package com.brasano.epc.coding;

import com.brasano.epc.EpcCode;
import com.brasano.epc.EpcScheme;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Sgtin96Code extends EpcCode {

    public Sgtin96Code() {
        super(EpcScheme.SGTIN96);
    }

    public Sgtin96Code(String rfID, Radix radix) {
        super(EpcScheme.SGTIN96, rfID, radix);
    }

    /**
     * Returns the stored decimal input unchanged when the code is not valid. Otherwise it joins
     * the parts, with dots between them when format is true.
     */
    private String formatDecimal(boolean format) {
        if (!isValid()) {
            return this.decValue;
        }
        PartitionValue partitionValue = (PartitionValue) this.valueMap.get(17);

        StringBuilder strBuilder = new StringBuilder();

        appendPart(strBuilder, String.format(Locale.getDefault(), "%02d", ((EpcScheme) this.valueMap.get(0)).headerValue()), format);
        appendPart(strBuilder, String.valueOf(this.valueMap.get(16)), format);
        appendPart(strBuilder, String.valueOf(this.valueMap.get(17)), format);
        // Without a partition the company and item parts are printed unpadded. With PART_20_24
        // both become %06d, so company 86699 prints as 086699.
        final String companyFormat = partitionValue == null ? "%s" : String.format(Locale.ENGLISH, "%%0%dd", partitionValue.companyDigitLength());
        final String refItemFormat = partitionValue == null ? "%s" : String.format(Locale.ENGLISH, "%%0%dd", partitionValue.itemRefDigitLength());
        appendPart(strBuilder, String.format(companyFormat, (Long) this.valueMap.get(18)), format);
        appendPart(strBuilder, String.format(refItemFormat, (Integer) this.valueMap.get(19)), format);

        Object serialNumber;
        // When tire parts were parsed they replace the serial, padded to 2, 2, 3 and 5 digits,
        // which restores the 12-digit serial layout.
        if (this.valueMap.get(21) != null) {
            Map<TireCodeField, Object> fields = (Map<TireCodeField, Object>)this.valueMap.get(21);

            appendPart(strBuilder, String.format(Locale.ENGLISH, "%02d", fields.get(TireCodeField.RETREAD_CODE)), format);
            appendPart(strBuilder, String.format(Locale.ENGLISH, "%02d", fields.get(TireCodeField.FACTORY_CODE)), format);
            appendPart(strBuilder, String.format(Locale.ENGLISH, "%03d", fields.get(TireCodeField.MANUFACTURING_DATE_CODE)), format);
            serialNumber = String.format(Locale.ENGLISH, "%05d", fields.get(TireCodeField.COUNTER));
        } else {
            serialNumber = this.valueMap.get(20);
        }

        appendPart(strBuilder, String.valueOf(serialNumber), false);

        return strBuilder.toString().replace("null", "?");
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public String toHex() {
        // A code without filter or company prefix cannot be encoded, so this returns the hex
        // input, or null when the input was decimal.
        if (!isValid() || this.valueMap.get(16) == null || this.valueMap.get(18) == null) {
            return this.hexValue;
        }

        // Bits are laid out as 8 header, 3 filter and 3 partition, then the company and item
        // lengths from the partition (44 together), then 38 serial bits, 96 in total.
        String bHeader = toPaddedBinary(((EpcScheme) this.valueMap.get(0)).headerValue()&0xFFL, 8);
        String bFilter = toPaddedBinary(((FilterValue) this.valueMap.get(16)).value()&0xFFL, 3);
        PartitionValue partition =  ((PartitionValue) this.valueMap.get(17));
        String bPartition = toPaddedBinary(partition.value()&0xFFL, 3);
        String bCompanyPrefix = toPaddedBinary((Long) this.valueMap.get(18), partition.companyBinaryLength());
        String bItemRef = toPaddedBinary(((Integer) this.valueMap.get(19)).longValue(), partition.itemRefBinaryLength());

        // The serial's decimal string is converted to binary and zero-padded to 38 bits. A serial
        // needing more than 38 bits cannot fit, so the stored hex is returned instead.
        String bSerial = String.format("%38s", (new BigInteger((String) this.valueMap.get(20)).toString(2))).replace(' ','0');
        if (bSerial.length() > 38) {
            return this.hexValue;
        }

        return (new BigInteger(bHeader + bFilter + bPartition + bCompanyPrefix + bItemRef + bSerial, 2)).toString(16).toUpperCase();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String normalize(String value, Radix radix) {
        if (Radix.HEXA.equals(radix)) {
            // A hex value with four extra characters ending in 0000, 28 characters for this
            // scheme, is cut to the 24 the scheme expects.
            if (value.length() == scheme.length()/4 + 4 && value.endsWith("0000")) {
                value = value.substring(0, value.length()-4);
            }

            //Replaces a leading "48" with the SGTIN-96 header "30".
            if (value.length() == scheme.length()/4 && value.startsWith("48")) {
                value = String.format("%s%s", "30", value.substring(2, value.length()));
            }
        }
        return value;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public String toDecimal() {
        return formatDecimal(false);
    }

    /**
     * Returns the value in the given radix, the decimal one with its parts separated by dots,
     * or {@code null} if the code is not valid.
     */
    public String getValue(EpcCode.Radix mode) {
        if (isValid()) {
            switch (mode) {
                case DEC:
                    return formatDecimal(true);
                case HEXA:
                    return valueIn(Radix.HEXA);
            }
        }
        return null;
    }

    @Override
    public Map<Integer, Object> parse(String value, Radix radix) {

        if (value==null || value.length()<=2 || radix == null) {
            return null;
        }

        Map<Integer, Object> fields = new HashMap<>();

        // The first two characters are read in the input's radix, so decimal 48 and hex 30 both
        // give the header byte 0x30.
        EpcScheme epcScheme = EpcScheme.fromHeaderValue(Byte.parseByte(value.substring(0, 2), radix.value()));
        fields.put(0, epcScheme);

        // For another scheme only field 0 is filled, which is enough for isValid to return false.
        if (!this.scheme.equals(epcScheme)) {
            return fields;
        }

        Object dataToPut;
        int fieldNr;

        switch (radix) {
            case DEC:
                // A decimal SGTIN-96 must be exactly 28 digits: 2 header, 1 filter and 1
                // partition, leaving 24 for company, item and serial.
                final boolean epcLengthValid = value.length() == 28;
                fields.put(1, epcLengthValid);
                if (!epcLengthValid) {
                    return fields;
                }
                //Filter Value
                FilterValue filterValue = FilterValue.fromValue(Byte.parseByte(value.substring(2, 3), 10));
                fields.put(16, filterValue);

                //Partition Value
                PartitionValue partition = PartitionValue.fromValue(Byte.parseByte(value.substring(3, 4), 10));
                fields.put(17, partition);
                if (partition == null) {
                    // With an unknown partition the company and item cannot be separated.
                    // Everything after the partition digit is kept as field 20 and stored after
                    // the switch.
                    dataToPut = value.substring(4, value.length());
                    fieldNr = 20;
                    break;
                }

                //Company nr and item nr
                if (partition.equals(PartitionValue.PART_20_24)) {
                    // Only this partition is decoded from decimal. For it indexB is 10 and indexC
                    // 16, leaving 12 serial digits; other partitions keep just the filter and
                    // partition.
                    int indexB = 4 + partition.companyDigitLength();
                    int indexC = indexB + partition.itemRefDigitLength();

                    long company = Long.parseLong(value.substring(4, indexB), 10);

                    fields.put(18, company);
                    fields.put(19, Integer.parseInt(value.substring(indexB, indexC), 10));
                    fields.put(20, value.substring(indexC, value.length()));

                    // For this company prefix the 12 serial digits also split into 2 retread, 2
                    // factory, 3 date code and 5 counter digits, at positions 16-18, 18-20, 20-23
                    // and 23-28.
                    if (Long.parseLong("086699")==((Long)fields.get(18))) {
                        Map<TireCodeField, Object> ids = new HashMap<>();
                        ids.put(TireCodeField.RETREAD_CODE, Integer.valueOf(value.substring(indexC, (indexC += 2))));
                        ids.put(TireCodeField.FACTORY_CODE, Integer.valueOf(value.substring(indexC, (indexC += 2))));
                        ids.put(TireCodeField.MANUFACTURING_DATE_CODE, Integer.valueOf(value.substring(indexC, (indexC += 3))));
                        ids.put(TireCodeField.COUNTER, Integer.valueOf(value.substring(indexC, value.length())));
                        fields.put(21, ids);
                    }
                }
                return fields;
            case HEXA:
                // Hex must be 24 characters, a quarter of the 96 bits, after normalize has trimmed
                // any 0000 suffix.
                final boolean lengthValid = value.length() == scheme.length()/4;
                fields.put(1, lengthValid);
                if (!lengthValid) {
                    return fields;
                }

                String binary = hexToBinary(value);

                //Filter value.
                FilterValue filterVal = FilterValue.fromValue(Byte.parseByte(binary.substring(8, 11), 2));
                //Partition value
                PartitionValue partitionVal = PartitionValue.fromValue(Byte.parseByte(binary.substring(11, 14), 2));
                fields.put(16, filterVal);
                fields.put(17, partitionVal);

                //companyNr and itemNr
                if (partitionVal != null) {
                    int comStart = 14;
                    int comEnd = (comStart + partitionVal.companyBinaryLength());
                    int itemEnd = (comEnd+partitionVal.itemRefBinaryLength());

                    long company = Long.parseLong(binary.substring(comStart, comEnd), 2);
                    fields.put(18, company);
                    fields.put(19, Integer.parseInt(binary.substring(comEnd, itemEnd), 2));
                }

                // The last 38 bits are the serial, stored as a 12-digit zero-padded decimal
                // string; 38 bits never need more than 12 digits.
                fields.put(20, String.format(Locale.ENGLISH, "%012d", Long.parseLong(binary.substring(binary.length() - 38, binary.length()), 2)));

                if ("086699".equals(String.format(Locale.ENGLISH, "%06d", (Long)fields.get(18)))) {
                    Map<TireCodeField, Integer> ids = new HashMap<>();
                    String serial = (String) fields.get(20);

                    ids.put(TireCodeField.RETREAD_CODE, Integer.parseInt(serial.substring(0, 2), 10));
                    ids.put(TireCodeField.FACTORY_CODE, Integer.parseInt(serial.substring(2, 4), 10));
                    ids.put(TireCodeField.MANUFACTURING_DATE_CODE, Integer.parseInt(serial.substring(4, 7), 10));
                    ids.put(TireCodeField.COUNTER, Integer.parseInt(serial.substring(7, serial.length()), 10));

                    dataToPut = ids;
                    fieldNr = 21;
                }
                else {
                    return fields;
                }
                break;
            default:
                return fields;
        }
        // Reached only by the unknown decimal partition or the hex tire parts; every other path
        // returns its map directly.
        fields.put(fieldNr, dataToPut);

        return fields;
    }
}
