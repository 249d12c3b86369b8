/*
 * Stand-in for Google Analytics' tracker (a service that can't be had here): it keeps the values
 * set on it and sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> values = new HashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> hit) {
        // Nothing is sent.
    }
}
