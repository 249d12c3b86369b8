/*
 * String helpers for log output: a 0x prefix, and each byte written as two uppercase hex digits
 * with an optional trailing space.
 */
package com.brasano.tid_bluetooth.util;

import java.util.Formatter;

public final class HexUtils {
    
    public static String toHexLiteral(String value) {
        return String.format("%s%s", "0x", value);
    }
    
    public static String toHexString(byte[] bytes, boolean separator) {
        Formatter formatter = new Formatter();
        String format = separator ? "%02x".concat(" ")
                                  : "%02x";
        for (byte b : bytes) {
            // %02x on a byte prints its unsigned value, so -1 becomes ff and then FF after
            // toUpperCase; with the separator the result ends in a space.
            formatter.format(format, b);
        }
        return formatter.toString().toUpperCase();
    }
}
