/*
 * Holds one device's placement on a vehicle, given as an axle position, a half-axle position and a
 * casing position, and moves it between three forms. fromDto fills it from a TyrePosition, the
 * Parcel constructor and writeToParcel carry it across Android components, and toDto builds an
 * outgoing DeviceAssignment. The outgoing form refers to the device only by its remote id.
 * Equality and hashing use the axle position, the casing position and the device, so instances can
 * serve as keys or set members.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.e.TyrePosition;
import com.brasano.tid_api_rest_interface.model.vehicle.DeviceAssignments;

import java.io.Serializable;

public class PositionedDevice implements Parcelable, Convertible<DeviceAssignments.DeviceAssignment>, Serializable {

    /**
     * Android rebuilds instances through this creator, which hands the Parcel to the protected
     * constructor where the read order is fixed.
     */
    public static final Parcelable.Creator<PositionedDevice> CREATOR = new Parcelable.Creator<PositionedDevice>() {
        @Override
        public PositionedDevice createFromParcel(Parcel source) {
            return new PositionedDevice(source);
        }

        @Override
        public PositionedDevice[] newArray(int size) {
            return new PositionedDevice[size];
        }
    };

    private Integer mAxlePosition;
    private String mHalfAxlePosition;
    private Integer mCasingPosition;
    private Device mDevice;

    /**
     * Arguments are stored as given, and any of them may be null. Parceling, equals and hashCode
     * all handle null fields.
     */
    public PositionedDevice(Device device, Integer axlePosition, String halfAxlePosition, Integer casingPosition) {
        mAxlePosition = axlePosition;
        mHalfAxlePosition = halfAxlePosition;
        mCasingPosition = casingPosition;
        mDevice = device;
    }

    /**
     * The fields stay null unless dto is a TyrePosition. A null dto or any other Dto type yields
     * an instance with no data.
     */
    public PositionedDevice(Dto dto) {
        fromDto(dto);
    }

    /**
     * Reads in exactly the order writeToParcel writes: axle, casing, half-axle, device. Swapping
     * either side shifts every later value. readValue returns null for a null Integer, because
     * writeValue records nulls.
     */
    protected PositionedDevice(Parcel in) {
        this.mAxlePosition = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mCasingPosition = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mHalfAxlePosition = in.readString();
        this.mDevice = in.readParcelable(Device.class.getClassLoader());
    }

    public Convertible fromDto(Dto dto) {

        if (dto != null) {
            if (dto instanceof TyrePosition) {
                TyrePosition position = (TyrePosition) dto;

                mAxlePosition = position.axlePosition;
                mHalfAxlePosition = position.halfAxlePosition;
                mCasingPosition = position.casingPosition;

                // A Device is built only when the DTO carries one. Calling fromDto on a filled
                // instance with a device-less TyrePosition therefore keeps the old mDevice while
                // the positions are overwritten.
                if (position.device != null) {
                    mDevice = new Device(position.device);
                }
            }
        }

        return this;
    }

    public Integer getAxlePosition() {
        return mAxlePosition;
    }

    public Integer getCasingPosition() {
        return mCasingPosition;
    }

    public Device getDevice() {
        return mDevice;
    }

    public String getHalfAxlePosition() {
        return mHalfAxlePosition;
    }

    public void setAxlePosition(Integer axlePosition) {
        mAxlePosition = axlePosition;
    }

    public void setCasingPosition(Integer casingPosition) {
        mCasingPosition = casingPosition;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    public void setHalfAxlePosition(String halfAxlePosition) {
        mHalfAxlePosition = halfAxlePosition;
    }

    /**
     * Copies the three positions as they are. The device is reduced to its remote id, so the
     * receiving side must already know that device.
     */
    @Override
    public DeviceAssignments.DeviceAssignment toDto() {
        DeviceAssignments.DeviceAssignment devicePosition = new DeviceAssignments.DeviceAssignment();
        devicePosition.axlePosition = mAxlePosition;
        devicePosition.halfAxlePosition = mHalfAxlePosition;
        devicePosition.casingPosition = mCasingPosition;

        // With no device set, the assignment's device field is never assigned here.
        if (mDevice != null) {
            devicePosition.device = mDevice.getRemoteId();
        }

        return devicePosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mAxlePosition);
        dest.writeValue(this.mCasingPosition);
        dest.writeString(this.mHalfAxlePosition);
        dest.writeParcelable(this.mDevice, flags);
    }

    /**
     * Compares the axle position, the casing position and the device. The half-axle position does
     * not take part, so two placements that differ only in half-axle are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PositionedDevice)) return false;

        PositionedDevice that = (PositionedDevice) o;

        if (mAxlePosition != null ? !mAxlePosition.equals(that.mAxlePosition) : that.mAxlePosition != null) return false;
        if (mCasingPosition != null ? !mCasingPosition.equals(that.mCasingPosition) : that.mCasingPosition != null) return false;
        return mDevice != null ? mDevice.equals(that.mDevice) : that.mDevice == null;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with each null contributing 0, so equal
        // objects hash alike. Example: axle 1, casing 2 and no device give 31*1+2 = 33, then
        // 31*33+0 = 1023.
        int result = mAxlePosition != null ? mAxlePosition.hashCode() : 0;
        result = 31 * result + (mCasingPosition != null ? mCasingPosition.hashCode() : 0);
        result = 31 * result + (mDevice != null ? mDevice.hashCode() : 0);
        return result;
    }
}
