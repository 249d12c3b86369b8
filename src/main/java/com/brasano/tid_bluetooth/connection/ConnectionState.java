package com.brasano.tid_bluetooth.connection;

/**
 * Defines the current state of the BT connection.
 * <ul>
 * <li>{@link #STATE_NONE} NO connection</li>
 * <li>{@link #STATE_CONNECTING} a connection is being establish</li>
 * <li>{@link #STATE_CONNECTED} a connection is established</li>
 * </ul>
 */
public enum ConnectionState {
    /**
     * STATE_DISCOVERY, missing from the list above, sits between STATE_NONE and STATE_CONNECTING
     * in declaration order.
     */
    STATE_NONE, STATE_DISCOVERY, STATE_CONNECTING, STATE_CONNECTED;
}
