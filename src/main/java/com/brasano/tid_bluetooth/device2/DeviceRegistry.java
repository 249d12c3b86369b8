package com.brasano.tid_bluetooth.device2;

import com.brasano.tid_bluetooth.device.at288.At288Device;
import com.brasano.tid_bluetooth.device.BlueTyreDevice;
import com.brasano.tid_bluetooth.device.dotr900.DotR900Device;
import com.brasano.tid_bluetooth.iprobe.IProbePlusDevice;
import com.brasano.tid_bluetooth.devices.rfblaster.RfBlasterDevice;
import com.brasano.tid_bluetooth.devices.tdc.TdcDevice;
import com.brasano.tid_bluetooth.devices.ldltrigger.LdlTriggerDevice;
import com.brasano.tid_bluetooth.devices.translogik.TruckProbeG1;

import java.util.HashMap;
import java.util.Map;

/** This class contains bluetooth devices **/
public class DeviceRegistry {
    private final static String logTag = "com.brasano.tid_bluetooth.b.c";
    /**
     * One shared instance per model, so every connection finding the same model shares its
     * handlers and writer.
     */
    private static Map<String, Device2> devices = new HashMap<String, Device2>();

    // Private constructor to prevent objects creation
    private DeviceRegistry() {}

    static {
        // A key may hold several identifiers separated by "--"
        devices.put("AT288", new At288Device());
        devices.put("BlueTyre", new BlueTyreDevice());
        devices.put("HQ_UHF_READER", new DotR900Device());
        devices.put("TRIGGER 2", new LdlTriggerDevice());
        devices.put(IProbePlusDevice.DEVICE_CODE, new IProbePlusDevice());
        devices.put(TruckProbeG1.MODEL_NAME, new TruckProbeG1());
        devices.put(RfBlasterDevice.DEVICE_NAME, new RfBlasterDevice());
        devices.put("TDC", new TdcDevice());
    }

    /**
     * Returns true if the name of the bluetooth device if supported by the app
     * and false if it is not.
     *
     * @param name The name of the bluetooth device listed in the Settings
     * @return True if the bluetooth device is supported, or false if it is not.
     */
    public static boolean isSupported(String name) {
        if (name == null || name.isEmpty())
            return false;

        // Case-insensitive substring match, e.g. "My AT288 X" matches "AT288". Gives the same
        // answer as findDevice(name) != null.
        for (String deviceId : devices.keySet()) {
            String[] ids = deviceId.split("--");
            for (String id : ids) {
                if (name.toUpperCase().contains(id.toUpperCase()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Get the device model from the advertised BLE name or null if it is not supported by the app
     *
     * @param name the BLE name
     * @return Device model or null if it is not supported by the app
     */
    public static Device2 findDevice(String name) {
        if (name == null || name.isEmpty())
            return null;

        // HashMap order is unspecified, so when a name contains ids of several keys, which device
        // is returned is not fixed.
        for (String deviceId : devices.keySet()) {
            String[] ids = deviceId.split("--");
            for (String id : ids) {
                if (name.toUpperCase().contains(id.toUpperCase()))
                    return devices.get(deviceId);
            }
        }

        return null;
    }
}
