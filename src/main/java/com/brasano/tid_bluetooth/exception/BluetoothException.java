package com.brasano.tid_bluetooth.exception;

/**
 * Unchecked exception thrown by the API.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BluetoothException extends RuntimeException {
    
    // Unchecked, so callers are never forced to catch it; it carries a message but no cause.
    public BluetoothException(String detailMessage) {
        super(detailMessage);
    }
}
