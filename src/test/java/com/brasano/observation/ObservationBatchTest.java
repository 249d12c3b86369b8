/*
 * Checks the JSON for observations through the same Retrofit converters the REST client uses,
 * without sending any request. write turns a batch into request body text and read parses text as
 * a response, so one test can post a batch and read it back. The first test turns an inspection's
 * pressure, temperature, tread depth and mileage events into DTOs and posts them with the
 * observing device. It then checks the nested mount point and the values after the round trip. The
 * second test maps a tyre history given in server units into events in SI units, sorted newest
 * first, and the last checks that empty or unknown entries give no events.
 */
package com.brasano.observation;

import com.brasano.event.AssociationEvent;
import com.brasano.event.PressureReading;
import com.brasano.event.TemperatureReading;
import com.brasano.event.TreadDepthReading;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.ObservationAction;
import com.brasano.event2.MileageEvent;
import com.brasano.model.Reading;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.DeviceId;
import com.brasano.tid_api_rest_interface.model.GrooveDepth;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.ObservationBatch;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.rest.RetrofitBuilder;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The observation batch of an inspection, as posted, and a tyre's history read back into events. */
public class ObservationBatchTest {

    /**
     * Only the converters are used; the base URL is never contacted.
     */
    private final Retrofit retrofit = new RetrofitBuilder("http://127.0.0.1/", null).build();

    private String write(ObservationBatch batch) throws IOException {
        Buffer buffer = new Buffer();
        // This is the converter applied to a posted ObservationBatch, so the text is what the
        // server would receive.
        retrofit.<ObservationBatch>requestBodyConverter(ObservationBatch.class, new Annotation[0], new Annotation[0])
                .convert(batch).writeTo(buffer);
        return buffer.readUtf8();
    }

    private ObservationBatch read(String json) throws IOException {
        // The same conversion a received JSON body goes through.
        return retrofit.<ObservationBatch>responseBodyConverter(ObservationBatch.class, new Annotation[0])
                .convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void inspectionReadingsArePostedAsOneBatch() throws IOException {
        // A fixed instant, so observedAt compares equal after the round trip.
        Date date = new Date(1700000000000L);
        // Vehicle veh-1, axle 1, tyre 2, as the mount point JSON shows.
        ObservationSample position = new ObservationSample("veh-1", IdentifierKind.ID, 1, 2);
        List<Observation> readings = new ArrayList<>();
        // 850000 Pa, the 8.5 bar of the history test.
        readings.add(new PressureReading(position, IdentifierKind.CASING_POSITION, date, 850000));
        // 300.15 K, the 27 °C of the history test.
        readings.add(new TemperatureReading(position, IdentifierKind.CASING_POSITION, date, 300.15));
        // Depths are in metres: 0.012 m is 12 mm.
        readings.add(new TreadDepthReading(position, IdentifierKind.CASING_POSITION)
                .addEntry(new Reading(1, 0.012)).addEntry(new Reading(2, 0.011)));
        // 125000 m, the 125 km of the history test.
        readings.add(new MileageEvent("veh-1", IdentifierKind.ID, 125000));
        List<com.brasano.tid_api_rest_interface.observation.Observation> dtos = new ArrayList<>();
        for (Observation reading : readings) {
            // The result of toDto is cast to the REST Observation type the batch holds.
            dtos.add((com.brasano.tid_api_rest_interface.observation.Observation) reading.toDto());
        }

        String json = write(new ObservationBatch(dtos, new DeviceId("dev-1")));
        // The position is nested under casingMountPoint, with the vehicle and then the ranks.
        assertTrue(json, json.contains("\"casingMountPoint\":{\"vehicleId\":\"veh-1\",\"mountPoint\":{\"axleRank\":1,\"tyreRank\":2}}"));
        assertTrue(json, json.contains("\"observedBy\":{\"deviceId\":\"dev-1\"}"));

        List<com.brasano.tid_api_rest_interface.observation.Observation> back = read(json).observations;
        // The four come back in the order they were posted.
        assertEquals(4, back.size());
        assertEquals(850000.0, ((InspectionObservation) back.get(0)).pressure.value, 0);
        assertEquals(date, back.get(0).observedAt);
        assertEquals(300.15, ((InspectionObservation) back.get(1)).temperature.value, 1e-9);
        // rtds[1] is the second groove entry.
        GrooveDepth groove2 = (GrooveDepth) ((InspectionObservation) back.get(2)).rtds[1];
        assertEquals(2, groove2.groove.value.intValue());
        assertEquals(0.011, groove2.depth.value, 1e-9);
        assertEquals(125000.0, ((VehicleObservation) back.get(3)).mileage.value, 0);
    }

    @Test
    public void historyDtosBecomeEventsNewestFirst() throws IOException {
        // The dates are out of order; newest first gives pressure (Jan 3), temperature (Jan 2),
        // tread depth (Jan 1), mileage, association, dissociation.
        String json = "{\"observations\":["
                + "{\"rtds\":[{\"groove\":1,\"depth\":{\"value\":12.0,\"unit\":\"MILLIMETER\"}}],"
                + "\"subject\":{\"casingId\":\"c-1\"},\"observedAt\":\"2024-01-01T10:00:00.000+0000\"},"
                + "{\"pressure\":{\"value\":8.5,\"unit\":\"BAR\"},\"subject\":{\"casingId\":\"c-1\"},"
                + "\"observedAt\":\"2024-01-03T10:00:00.000+0000\"},"
                + "{\"temperature\":{\"value\":27.0,\"unit\":\"CELSIUS\"},\"subject\":{\"casingId\":\"c-1\"},"
                + "\"observedAt\":\"2024-01-02T10:00:00.000+0000\"},"
                + "{\"mileage\":{\"value\":125.0,\"unit\":\"KILOMETER\"},\"subject\":{\"vehicleId\":\"veh-1\"},"
                + "\"observedAt\":\"2023-12-31T10:00:00.000+0000\"},"
                + "{\"associates\":[{\"rfid\":\"E280\"}],\"subject\":{\"casingId\":\"c-1\"},"
                + "\"observedAt\":\"2023-12-30T10:00:00.000+0000\"},"
                + "{\"disassociates\":[{\"tpms\":\"T-7\",\"qualifier\":\"MADE\"}],\"subject\":{\"casingId\":\"c-1\"},"
                + "\"observedAt\":\"2023-12-29T10:00:00.000+0000\"}]}";

        // fromDtos builds one event per DTO that holds a reading, and getAll returns them newest
        // first.
        List<Observation> events = ObservationSet.fromDtos(read(json).observations).getAll();

        assertEquals(6, events.size());
        PressureReading pressure = (PressureReading) events.get(0);
        assertEquals("c-1", pressure.getSubject());
        // 8.5 BAR × 100000 = 850000 Pa.
        assertEquals(850000.0, pressure.pressure, 1e-6);
        // 27 CELSIUS + 273.15 = 300.15 K.
        assertEquals(300.15, ((TemperatureReading) events.get(1)).temperature, 1e-9);
        TreadDepthReading treadDepth = (TreadDepthReading) events.get(2);
        assertEquals(ObservationAction.TREAD_DEPTH, treadDepth.getType());
        // 12.0 MILLIMETER becomes 0.012 m, read by groove number 1.
        assertEquals(0.012, treadDepth.treadDepths.get(1).value, 1e-9);
        MileageEvent mileage = (MileageEvent) events.get(3);
        assertEquals("veh-1", mileage.getSubject());
        // 125 KILOMETER × 1000 = 125000 m.
        assertEquals(125000.0, mileage.mileage, 1e-6);
        AssociationEvent association = (AssociationEvent) events.get(4);
        assertEquals(ObservationAction.ASSOCIATE, association.getType());
        // The rfid key of the associated identifier gives the RFID type.
        assertEquals(IdentifierType.RFID, association.getAssociationType());
        assertEquals("E280", association.getIdentifier());
        AssociationEvent dissociation = (AssociationEvent) events.get(5);
        assertEquals(ObservationAction.DISSOCIATE, dissociation.getType());
        // The tpms dissociation keeps its identifier; its qualifier is not checked.
        assertEquals("T-7", dissociation.getIdentifier());
    }

    @Test
    public void dtosWithoutKnownReadingAreSkipped() throws IOException {
        // A null list gives an empty set, not an exception.
        assertTrue(ObservationSet.fromDtos(null).isEmpty());
        // One DTO has only a subject and one only an unknown key; neither holds a reading, so both
        // are skipped.
        String json = "{\"observations\":[{\"subject\":{\"casingId\":\"c-1\"}},{\"tx\":3}]}";
        assertTrue(ObservationSet.fromDtos(read(json).observations).isEmpty());
    }
}
