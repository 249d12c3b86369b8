package com.brasano.tid_bluetooth.util;

import android.util.Log;

import com.brasano.tid_bluetooth.management.BluetoothManager;

public final class Logger2 {
    
    /**
     * Defaults to false. While true, every call below writes nothing.
     */
    private static boolean silenced;
    
    /**
     * Logs a message with the given priority.
     *
     * @param prioriy the {@link Log} priority
     * @param tag     the tag
     * @param message the message
     */
    public static void log(int prioriy, String tag, String message) {
        // Delegates with no throwable, so the same filtering applies.
        log(prioriy, tag, message, null);
    }
    
    /**
     * Logs a message with the given priority; only {@link Log#ERROR} messages are written.
     *
     * @param priority the {@link Log} priority
     * @param tag      the tag
     * @param message  the message
     * @param ex       the optional throwable
     */
    public static void log(int priority, String tag, String message, Throwable ex) {
        if (!silenced) {
            // Even errors are dropped unless BluetoothManager reports discovery as enabled.
            boolean enabled = BluetoothManager.isDiscoveryEnabled();
            if(enabled){
                // Only ERROR reaches Log. DEBUG, INFO, WARN and any other priority are discarded.
                switch (priority) {
                    case Log.DEBUG:
                        break;
                    case Log.INFO:
                        break;
                    case Log.WARN:
                        break;
                    case Log.ERROR:
                        if (ex != null) {
                            Log.e(tag, message, ex);
                        } else {
                            Log.e(tag, message);
                        }
                        break;
                }
            }
        }
    }
}
