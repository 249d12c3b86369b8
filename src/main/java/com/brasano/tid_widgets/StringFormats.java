/*
 * Resolves a pattern through an optional StringFormatter and falls back to a default string. Every
 * public method here passes its arguments unchanged to formatOrDefault.
 */
package com.brasano.tid_widgets;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Format String
 * */
public final class StringFormats {

    public static String formatOrDefault(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        // A null formatter skips formatting, and a formatter that returns null also falls back.
        // The result is null only when defaultStr is null and no formatted text came back. For
        // example, no formatter with default "Save" returns "Save".
        String result = stringFormatter != null ? stringFormatter.format(pattern, args) : null;
        return result == null ? defaultStr : result;
    }

    /**
     * The callers use these names for the same lookup: each one is formatOrDefault.
     */
    public static String translate(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        return formatOrDefault(stringFormatter, pattern, defaultStr, args);
    }

    public static String getString(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        return formatOrDefault(stringFormatter, pattern, defaultStr, args);
    }

    public static String format(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        return formatOrDefault(stringFormatter, pattern, defaultStr, args);
    }

    public static String get(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        return formatOrDefault(stringFormatter, pattern, defaultStr, args);
    }

    public static String lookup(@Nullable StringFormatter stringFormatter, @NonNull String pattern, @Nullable String defaultStr, Object... args) {
        return formatOrDefault(stringFormatter, pattern, defaultStr, args);
    }
}
