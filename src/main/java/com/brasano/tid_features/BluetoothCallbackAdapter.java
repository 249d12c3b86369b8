package com.brasano.tid_features;

import com.brasano.tid_bluetooth.listener.BluetoothCallback;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.model.BtDevice;

import java.util.List;

/**
 * Makes these six callbacks no-ops that subclasses cannot override, so they only implement the
 * rest of BluetoothCallback.
 */
public abstract class BluetoothCallbackAdapter implements BluetoothCallback {

    @Override
    public final void onConfigured(final ConnectionState arg) {}

	@Override
	public final void onConnected() {}

	@Override
	public final void onDeviceFound(final BtDevice arg) {}

	@Override
	public final void onDevicesFound(final List<BtDevice> arg) {}

	@Override
	public final void onDisconnected() {}

	@Override
	public final void onConnectionFailed() {}

}
