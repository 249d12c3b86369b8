/*
 * Checks that each reader family's frames, fed to the Device2 that DeviceRegistry finds for an
 * advertised name, come out as the expected DeviceResponse. parse registers a RecordingCallback,
 * pushes raw byte frames in order through onDataReceived and takes the first response. check
 * compares the action, the id, the pressure within 0.001 and the temperature, labelling each
 * failure with the family name. A name that no family claims gets no device.
 */
package com.brasano.tid_bluetooth.device2;

import com.brasano.tid_bluetooth.listener.RecordingCallback;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import org.junit.Test;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Frames of each reader family, as the connection hands them on, parsed by the registry's device. */
public class ReaderParseTest {

    /**
     * The tag identifier that the RFID frames carry and that their parsed id must equal.
     */
    private static final String EPC = "E2801160600002095D7E1C7F";

    /** Feeds the frames to the device the registry finds for the name; returns the first response. */
    private static DeviceResponse parse(String name, byte[]... frames) throws InterruptedException {
        Device2 device = DeviceRegistry.findDevice(name);
        RecordingCallback handler = new RecordingCallback();
        device.addEventHandler(handler);
        try {
            for (byte[] frame : frames)
                device.onDataReceived(frame);
            // poll gives null after two seconds without a response, and check then reports that
            // through assertNotNull.
            return handler.responses.poll(2, SECONDS);
        } finally {
            // The handler is removed even when poll is interrupted, so the device keeps no
            // reference to this callback afterwards.
            device.removeEventHandler(handler);
        }
    }

    private static void check(String name, DeviceResponse r, String action, String id, Double pressure, Integer temperature) {
        assertNotNull(name, r);
        assertEquals(name, action, r.action);
        assertEquals(name, id, r.id);
        // A null expected pressure requires that none was parsed. Otherwise the 0.001 delta
        // absorbs floating-point error in values such as 146 * 0.0549 = 8.0154.
        if (pressure == null)
            assertNull(name, r.pressure);
        else
            assertEquals(name, pressure, r.pressure, 0.001);
        assertEquals(name, temperature, r.temperature);
    }

    @Test
    public void eachReaderFamilyParsesItsOwnFrames() throws Exception {
        check("BlueTyre", parse("BlueTyre 01", "P2.40bP34.8p".getBytes()), "PRESSURE_MANUAL", null, 2.40, null);
        check("AT288", parse("AT288 7", ">T3000E2801160600002095D7E1C7F".getBytes()), "RFID_READ", EPC, null, null);
        check("DOTR-900", parse("HQ_UHF_READER 3", ("01,e=3000" + EPC + "1A2B").getBytes()), "RFID_READ", EPC, null, null);
        // The expected pressures are formulas: 146 * 0.0549 = 8.0154 here and 146 * 14 / 255.0 ≈
        // 8.0157 for iProbe+. Both give temperature 20.
        check("LDL Trigger", parse("TRIGGER 2 0042", "r:0-xx-40=0A1B2C3D P=92 T=46 A=00 S=00 L=08".getBytes()),
                "TPMS", "0A1B2C3D", 146 * 0.0549, 20);
        check("iProbe+", parse("TLOGIK 5", "<W:0A1B2C3D-92-46-00-0-0-40".getBytes()), "TPMS", "0A1B2C3D", 146 * 14 / 255.0, 20);
        // A TruckProbe press waits for a second one: two presses make a double click.
        check("TruckProbe G1", parse("D13 0007", "N1".getBytes(), "N1".getBytes()), "BUTTON_DOUBLE_CLICKED", null, null, null);
        check("RF Blaster", parse("RFPrisma 2", ("~eT3000" + EPC).getBytes()), "RFID_READ", EPC, null, null);
        // The TDC frame holds non-printable bytes, 0x55 before the text and 0x00 after it, so it
        // is written as a byte array.
        check("TDC", parse("TDC 1", new byte[]{0x55, '2', '.', '4', '0', 0x00}), "PRESSURE_MANUAL", null, 2.40, null);
    }

    @Test
    public void unknownDeviceNameHasNoDevice() {
        assertFalse(DeviceRegistry.isSupported("Headset"));
        assertNull(DeviceRegistry.findDevice("Headset"));
    }

    @Test
    public void malformedFrameIsDropped() throws Exception {
        // The first frame lacks the A, S and L fields and yields no response. The first response
        // polled therefore comes from the second frame, with id 0E0F1011.
        DeviceResponse first = parse("TRIGGER 2 0042", "r:0-xx-40=0A1B2C3D P=92 T=46".getBytes(),
                "r:0-xx-40=0E0F1011 P=92 T=46 A=00 S=00 L=08".getBytes());
        check("LDL Trigger", first, "TPMS", "0E0F1011", 146 * 0.0549, 20);
    }
}
