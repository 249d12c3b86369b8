/*
 * Sink for outgoing bytes; BaseDevice.writeBytes calls write once per non-null command array.
 */
package com.brasano.tid_bluetooth.listener;

public interface ByteWriter {
    void write(byte[] data);
}
