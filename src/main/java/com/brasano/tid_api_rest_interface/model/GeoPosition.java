/*
 * Geodetic position made of longitude, latitude and a Length altitude, compared and hashed over
 * all three fields. The no-argument constructor leaves every field null. The public Double
 * constructor wraps the altitude before the private constructor assigns the fields.
 */
package com.brasano.tid_api_rest_interface.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.util.Objects;

@SuppressWarnings("all")
/** Hold a geographic localization in world geodetic-coordinate system. */
public final class GeoPosition implements Dto {

    @Expose
    @SerializedName("longitude")
    public Double longitude;

    @Expose
    @SerializedName("latitude")
    public Double latitude;

    @Expose
    @SerializedName("altitude")
    public Length altitude;

    public GeoPosition() {
        this((byte) 0);
    }

    private GeoPosition(byte unused) {
        // The cast selects the private Length overload; a bare null would match both
        // three-argument constructors and fail to compile as ambiguous.
        this(null, null, (Length) null);
    }

    /** A null altitude is written as no altitude. */
    public GeoPosition(Double latitude, Double longitude, Double altitude) {
        // Arguments come as latitude then longitude, the reverse of the field declarations.
        this(latitude, longitude, altitude != null ? new Length(altitude) : null);
    }
    
    private GeoPosition(Double latitude, Double longitude, Length altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this)
            return true;
        else if (o != null) {
            if (!getClass().equals(o.getClass()))
                return false;
            else {
                final GeoPosition that = (GeoPosition) o;
                return Objects.equals(this.latitude, that.latitude)
                    && Objects.equals(this.longitude, that.longitude)
                    && Objects.equals(this.altitude, that.altitude);
            }
        } else
            return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals in another order, so equal positions hash alike.
        return Objects.hash(longitude, latitude, altitude);
    }

}
