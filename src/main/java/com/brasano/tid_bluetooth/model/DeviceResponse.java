package com.brasano.tid_bluetooth.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasano.tid_bluetooth.reader.result.ErrorCode;

/**
 * Parcelable response of a device request.<br/>
 * User can set data by using "with****" methods that returns this DeviceResponse instance.
 */
public class DeviceResponse implements Parcelable, Comparable {

    /*
     * Instance members
     */
    /** Action that has triggered the response. */
    public String action;

    /** Id of the sensor. */
    public String id;

    // Raw values from the device, without any treatment
    /** Pressure raw value. */
    public Double pressure;
    /** Temperature raw value. */
    public Integer temperature;
    /** Tread depth raw value. */
    public Double treadDepth;
    /** Signal level raw value. */
    public Integer signalLevel;
    /** Battery status. */
    public Boolean isBatteryWarning;
    /** Error value (null if no error). */
    public ErrorCode errorType;

    /** Default constructor. */
    public DeviceResponse() {

        // Nothing to do.
    }

    /**
     * Constructor for Parcelable interface, should not be called out of this class.
     *
     * @param in
     *            device parcel.
     */
    protected DeviceResponse(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; moving one on either
        // side alone shifts every later value.
        this.action = in.readString();
        this.id = in.readString();
        // readValue gives back null where writeValue stored null, so unset raw values stay null
        // after the round trip.
        this.pressure = (Double) in.readValue(Double.class.getClassLoader());
        this.temperature = (Integer) in.readValue(Integer.class.getClassLoader());
        this.treadDepth = (Double) in.readValue(Double.class.getClassLoader());
        this.signalLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBatteryWarning = (Boolean) in.readValue(Boolean.class.getClassLoader());
        final int tmpErrorType = in.readInt();
        // -1 marks no error; any other value is an ErrorCode ordinal, so writer and reader must
        // share the same constant order.
        this.errorType = tmpErrorType == -1 ? null : ErrorCode.values()[tmpErrorType];
    }

    /**
     * Set pressure raw value.
     *
     * @param value
     *            raw value.
     * @return this instance, useful for transient use.
     */
    public final DeviceResponse withPressure(final double value) {

        // The primitive is boxed into the field; returning this allows chains such as
        // withPressure(2.4).withTemperature(20).
        this.pressure = value;
        return this;
    }

    /**
     * Set Temperature raw value.
     *
     * @param value
     *            raw value.
     * @return this instance, useful for transient use.
     */
    public final DeviceResponse withTemperature(final int value) {

        this.temperature = value;
        return this;
    }

    /**
     * Set battery warning state.
     *
     * @param isWarning
     *            state, true if warning is needed.
     * @return this instance, useful for transient use.
     */
    public final DeviceResponse withBatteryWarning(final boolean isWarning) {

        this.isBatteryWarning = isWarning;
        return this;
    }

    /**
     * Set tread depth raw value.
     *
     * @param value
     *            raw value.
     * @return this instance, useful for transient use.
     */
    public final DeviceResponse withTreadDepth(final double value) {

        this.treadDepth = value;
        return this;
    }

    /**
     * Set signal level value.
     *
     * @param level
     *            signal level.
     *
     * @return this instance, useful for transient use.
     */
    public final DeviceResponse withSignalLevel(final int level) {

        this.signalLevel = level;
        return this;
    }

    /*
     * Parcelable implementation
     */

    @Override
    public int describeContents() {

        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeString(this.action);
        dest.writeString(this.id);
        dest.writeValue(this.pressure);
        dest.writeValue(this.temperature);
        dest.writeValue(this.treadDepth);
        dest.writeValue(this.signalLevel);
        dest.writeValue(this.isBatteryWarning);
        // Mirrors the constructor: a null error is written as -1, otherwise as the constant's
        // ordinal.
        dest.writeInt(this.errorType == null ? -1 : this.errorType.ordinal());
    }

    /**
     * Parcel looks up this public static field by the name CREATOR, so it must not be renamed.
     */
    public static final Parcelable.Creator<DeviceResponse> CREATOR = new Parcelable.Creator<DeviceResponse>() {
        @Override
        public DeviceResponse createFromParcel(Parcel source) {
            return new DeviceResponse(source);
        }

        @Override
        public DeviceResponse[] newArray(int size) {
            return new DeviceResponse[size];
        }
    };

    @Override
    public int compareTo(Object another) {

        // another must be a DeviceResponse; any other type throws ClassCastException.
        final DeviceResponse thatResp = (DeviceResponse) another;

        // Higher signal sorts first: this at 40 and that at 70 gives 30, placing this after.
        // Unequal responses need both signal levels set, because unboxing null throws. Equal
        // signal levels also give 0.
        return this.equals(thatResp) ? 0 : thatResp.signalLevel - this.signalLevel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DeviceResponse that = (DeviceResponse) o;

        if (action != null ? !action.equals(that.action) : that.action != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        // Double.equals compares bit patterns, so NaN equals NaN while 0.0 and -0.0 differ.
        if (pressure != null ? !pressure.equals(that.pressure) : that.pressure != null)
            return false;
        if (temperature != null ? !temperature.equals(that.temperature) : that.temperature != null)
            return false;
        if (treadDepth != null ? !treadDepth.equals(that.treadDepth) : that.treadDepth != null)
            return false;
        if (signalLevel != null ? !signalLevel.equals(that.signalLevel) : that.signalLevel != null)
            return false;
        if (isBatteryWarning != null ? !isBatteryWarning.equals(that.isBatteryWarning) : that.isBatteryWarning != null)
            return false;
        return errorType == that.errorType;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal responses always hash alike.
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (pressure != null ? pressure.hashCode() : 0);
        result = 31 * result + (temperature != null ? temperature.hashCode() : 0);
        result = 31 * result + (treadDepth != null ? treadDepth.hashCode() : 0);
        result = 31 * result + (signalLevel != null ? signalLevel.hashCode() : 0);
        result = 31 * result + (isBatteryWarning != null ? isBatteryWarning.hashCode() : 0);
        result = 31 * result + (errorType != null ? errorType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A null errorType prints as an empty value rather than null.
        return "DeviceResponse : " + "action=" + action + ", id='" + id + '\'' + ", pressure=" + pressure
                + ", temperature=" + temperature + ", treadDepth=" + treadDepth + ", signalLevel=" + signalLevel
                + ", isBatteryWarning=" + isBatteryWarning + ", errorType=" + (errorType != null ? errorType.name() : "");
    }
}
