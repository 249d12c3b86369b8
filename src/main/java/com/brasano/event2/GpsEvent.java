/*
 * Carries latitude, longitude and altitude in meters, mapped to and from the geolocation of a
 * VehicleObservation on top of BaseEvent's subject and type handling. Reading runs the parent
 * first, then, if a geolocation exists, forces the GPS type and copies the coordinates. Writing
 * runs the parent first, then replaces the geolocation. Equality and hashing extend the parent's
 * with the three coordinates, each of which may be null.
 */
package com.brasano.event2;

import com.brasano.event.model.PassageEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.model.GeoPosition;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

/**
 * GPS data
 */
public class GpsEvent extends BaseEvent {

    /** Longitude */
    private Double longitude;

    /** Latitude */
    private Double latitude;

    /** Altitude in meters */
    private Double altitude;

    /**
     * Constructor
     */
    public GpsEvent() {
        // A new instance reports the GPS type before any DTO has been read.
        type = PassageEventType.GPS;
    }

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            if (vehicleObservation.geolocation != null) {
                // This overrides any type the parent took from the events array whenever a
                // geolocation is present.
                this.type = PassageEventType.GPS;
                this.latitude = vehicleObservation.geolocation.latitude;
                this.longitude = vehicleObservation.geolocation.longitude;

                if (vehicleObservation.geolocation.altitude != null) {
                    // Converting to meters keeps the stored altitude in meters whatever unit the
                    // DTO used. Without an altitude the field keeps its previous value.
                    this.altitude = (Double) vehicleObservation.geolocation.altitude.convert(LengthUnit.METER).value;
                }
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof VehicleObservation) {
            ((VehicleObservation) dto).geolocation = new GeoPosition(this.latitude, this.longitude, this.altitude);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        GpsEvent gpsEvent = (GpsEvent) o;

        // Double.equals treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the doubleToLongBits hashing below.
        if (longitude != null ? !longitude.equals(gpsEvent.longitude) : gpsEvent.longitude != null) {
            return false;
        }
        if (latitude != null ? !latitude.equals(gpsEvent.latitude) : gpsEvent.latitude != null) {
            return false;
        }
        return altitude != null ? altitude.equals(gpsEvent.altitude) : gpsEvent.altitude == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        temp = longitude != null ? Double.doubleToLongBits(longitude) : 0L;
        // XOR of the high and low 32 bits folds the 64-bit pattern into an int, the same result
        // Double.hashCode gives, so this agrees with the altitude line below. A null coordinate
        // contributes 0.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = latitude != null ? Double.doubleToLongBits(latitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (altitude != null ? altitude.hashCode() : 0);
        return result;
    }
}
