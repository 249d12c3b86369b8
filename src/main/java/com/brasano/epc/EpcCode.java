package com.brasano.epc;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * Base for EPC codes of one scheme. Holds the parsed fields by number and caches the decimal and
 * hex forms.
 */
public abstract class EpcCode {

    public enum Radix {
        DEC(10),
        HEXA(16);

        private int mValue;

        Radix(int value) {
            this.mValue = value;
        }

        public int value() {
            return mValue;
        }
    }

    protected final EpcScheme scheme;
    protected Map<Integer, Object> valueMap;
    protected String decValue;
    protected String hexValue;


    protected EpcCode(EpcScheme scheme) {
        this(scheme, null, null);
    }

    /**
     * The scheme is assigned before init because normalize and parse read it. Those overrides run
     * before the subclass constructor body, so they must not depend on subclass fields.
     */
    protected EpcCode(EpcScheme scheme, String value, Radix radix) {
        if (scheme!=null) {
            this.scheme = scheme;
            init(value, radix);
        } else {
            throw new NullPointerException("A code must declare its standard target");
        }
    }

    public final Object valueAt(int field) {
        return valueMap!=null? valueMap.get(field) : null;
    }

    private static boolean isHex(String str) {
        return (str!=null)? str.matches("^[0-9a-fA-F]+$") : false;
    }

    /**
     * Converts {@code value} to a binary string left-padded with zeros to {@code paddedSize}.
     * Returns an empty string for a {@code null} value.
     */
    protected static String toPaddedBinary(Long value, int paddedSize) {
        String result = null;

        if (value!=null) {
            result = Long.toBinaryString(value.longValue());
            // The inner format builds a pattern such as "%8s". For example, 5 with size 3 gives
            // "101". A longer binary string is not truncated.
            result = String.format(String.format(Locale.ENGLISH, "%%%ds", paddedSize), result).replace(' ','0');
        }
        else {
            result = "";
        }

        return result;
    }

    /**
     * Returns the java version read from the "java.version" property (0.0 if it can't be parsed).
     *
     * Below 1.8, {@link String#split(String)} with an empty pattern returns an additional
     * empty string at the start of the split array, which {@link #hexToBinary(String)} skips.
     *
     * @return the java version
     */
    private static double javaVersion() {
        String version = System.getProperty("java.version", "0.0");

        // "1.8.0_x" gives 1.8 and "11.0.2" gives "11." = 11.0. Anything unparsable counts as 0.0,
        // which takes the pre-1.8 branch.
        if (version.length() >= 3) {
            version = version.substring(0, 3);
        }

        double result = 0.0;
        try {
            result = Double.parseDouble(version);
        } catch (NumberFormatException e) {
            result = 0.0;
        }

        return result;
    }

    /**
     *
     * Converts a string hexa to a binary string of 0 and 1, four bits per hexadecimal digit.
     *
     * @throws IllegalArgumentException if {@code str} is not a hexadecimal string
     */
    public static String hexToBinary(String str) {
        // For example, "A3" gives "10100011". Each digit always yields exactly four bits.
        if (isHex(str)) {
            String[] tab = str.split("");
            // Drops the first element of the split array below 1.8.
            if (javaVersion() < 1.8) {
                tab = Arrays.copyOfRange(tab, 1, tab.length);
            }

            StringBuilder builder = new StringBuilder();
            Integer i;
            for (String c : tab) {
                i = Integer.parseInt(c, 16);
                builder.append(String.format("%4s", Integer.toBinaryString(i)).replace(' ', '0'));
            }

            return builder.toString();
        } else {
            throw new IllegalArgumentException();
        }
    }

    protected static void appendPart(StringBuilder strBuilder, String part, boolean addSeparator) {
        strBuilder.append(part);
        if (addSeparator) {
            strBuilder.append(".");
        }
    }

    /**
     * Initializes the current object with the given {@code value} and {@code radix}.
     *
     * If {@code value} is {@code null} or empty, or {@code radix} is {@code null}, the object
     * is left without value. Otherwise the value must conform with the given radix.
     *
     * @param value an standard EPC formatted String (attached to the radix)
     * @param radix one of the value of the Radix (@see {@link Radix})
     * @throws IllegalArgumentException if the {@code value} could not pass the standard conformity (basically a regex check)
     */
    public final void init(String value, Radix radix) {

        // Cleared first, so a value that fails the check leaves the object with no value rather
        // than the previous one.
        this.valueMap = null;
        this.decValue = null;
        this.hexValue = null;

        if (value!=null && !value.isEmpty() && radix!=null) {

            // Normalized before the radix check, so the check and parse see the normalized text.
            value = normalize(value, radix);

            switch (radix) {
                case DEC :
                    if (value.matches("^[0-9]+$")) {
                        this.decValue = value;
                    }
                    else {
                        throw new IllegalArgumentException("The rfid must have a decimal value for the radix dec");
                    }
                    break;
                case HEXA:
                    if (isHex(value)) {
                        this.hexValue = value;
                    }
                    else {
                        throw new IllegalArgumentException("The rfid must have a hexadecimal value for the radix hexa");
                    }
                    break;
            }

            // Only the cache for the input radix is filled here; the other one is computed lazily
            // by valueIn.
            this.valueMap = parse(value, radix);
        }
    }

    public abstract String toDecimal();

    public abstract String toHex();

    public abstract Map<Integer, Object> parse(String value, Radix radix);

    public abstract String normalize(String value, Radix radix);

    // Field 0 holds the parsed scheme, field 1 whether the value has the expected length.
    public final boolean isValid() {
        return (valueMap!=null
                && valueMap.get(0)!=null
                && EpcCode.this.scheme.equals(valueMap.get(0))
                && ((boolean)valueMap.get(1)));
    }
    /**
     *
     * Gets the result value in the {@code radix}. It returns {@code null} if the current object
     * has no parsed value.
     *
     * @param radix the target value decoding
     */
    public final String valueIn(Radix radix) {
        if (valueMap==null) {
            return null;
        }

        switch (radix) {
            // Results are cached in decValue and hexValue, so toDecimal and toHex run at most once
            // per init.
            case DEC : return (decValue==null)? decValue = toDecimal() : decValue;
            case HEXA: return (hexValue==null)? hexValue = toHex() : hexValue;
        }

        return null;
    }
}
