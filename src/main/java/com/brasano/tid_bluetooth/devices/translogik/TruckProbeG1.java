/*
 * Describes one probe model to the shared IProbePlusDevice base by passing a display name, the
 * model-name constant, a drawable resource id and three supported measurement types, then starts
 * each instance with the inherited pressed flag set.
 */
package com.brasano.tid_bluetooth.devices.translogik;

import com.brasano.tid_bluetooth.R;
import com.brasano.tid_bluetooth.iprobe.IProbePlusDevice;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;

/**
 * Translogik TruckProbe g1 probe.
 */
@SuppressWarnings("WeakerAccess")
public final class TruckProbeG1 extends IProbePlusDevice {
    
    public static final String MODEL_NAME = "D13--Trans-Logik";
    
    /**
     * Static and non-final, so assigning a new value changes only the resource id given to probes
     * constructed afterwards.
     */
    public static int deviceId = R.drawable.truckprobeg1;
    
    private static final MeasurementType[] SUPPORTED_SENSORS2 = {
            MeasurementType.MANUAL_PRESSURE,
            MeasurementType.TREAD_DEPTH,
            MeasurementType.BUTTON
    };
    
    public TruckProbeG1() {
        super(
                "Translogik TruckProbe g1",
                MODEL_NAME,
                deviceId,
                SUPPORTED_SENSORS2);
        // Assigned after super() returns, so it overrides whatever value the base constructor gave
        // the inherited flag.
        pressed = true;
    }
    
}
