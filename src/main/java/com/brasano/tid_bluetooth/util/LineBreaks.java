/*
 * Two-character line terminators: carriage return then line feed, and the reverse order.
 */
package com.brasano.tid_bluetooth.util;

public final class LineBreaks {
    
    public static final String CRLF = String.format("%s%s", "\r", "\n");
    public static final String LFCR = String.format("%s%s", "\n", "\r");
}
