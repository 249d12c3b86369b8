package com.brasano.tid_widgets;

/**
 * String Formatter interface.
 * */
public interface StringFormatter {
    /**
     * Implementations may return null, and formatOrDefault then falls back to its default.
     */
    String format(String title, Object... args);
}
