/*
 * Persists a device in an ORMLite table and moves it between three forms: the shared Device2
 * entity it extends, an Android Parcel, and the remote API's Device2 DTO. Constructors copy from
 * an entity, from a DTO through fromDto, or from raw values; copying from another Device also
 * carries its local id, remote id and description. refreshLocalId fills a missing local primary
 * key by finding the stored row by serial number, or else by remote id. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.model.codes.DeviceType;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.DeviceDao;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.e.Device2;
import com.brasano.tid_api_rest_interface.a.e.DeviceModel;

import java.io.Serializable;

/**
 * Local copy of a device, stored in the DEVICES table and converted to and from Device2 for the
 * remote API.
 */
@DatabaseTable(daoClass = DeviceDao.class, tableName = "DEVICES")
public class Device extends com.brasano.model.entities.Device2 implements Parcelable, Persistable, Convertible<Device2>, Serializable {

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_SERIAL = "serial_number";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_DESC = "description";

    public static final String COLUMN_MODEL = "model";

    public static final String COLUMN_ENABLED = "enabled";

    public static final String COLUMN_NFC = "nfc";

    public static final String COLUMN_REMOTE_ID = "remote_id";

    /**
     * Generated by the database on insert; stays null for devices built from a DTO or raw values
     * until refreshLocalId or setId sets it.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Long mId;

    /**
     * Identifier from the remote API (deviceId in the DTO); also the fallback lookup key in
     * refreshLocalId.
     */
    @DatabaseField(columnName = COLUMN_REMOTE_ID)
    private String mRemoteId;

    /**
     * Unique column, so two stored devices cannot share a serial; it is the first lookup key in
     * refreshLocalId.
     */
    @DatabaseField(columnName = COLUMN_SERIAL, unique = true)
    private String mSerialNumber;

    @DatabaseField(columnName = COLUMN_NAME)
    private String mName;

    @DatabaseField(columnName = COLUMN_DESC)
    private String mDescription;

    @DatabaseField(columnName = COLUMN_NFC)
    private String mNfc;

    @DatabaseField(columnName = COLUMN_MODEL)
    private String mModel;

    /**
     * Defaults to disabled here, but fromDto treats a missing remote state as enabled.
     */
    @DatabaseField(columnName = COLUMN_ENABLED)
    private boolean mEnabled = false;

    public Device() {
        super();
    }

    /**
     * Copies only the getter-visible fields from a generic entity; id, remote id and description
     * are taken only when the source is itself a Device, otherwise they stay null. A null source
     * gives an empty, disabled device.
     */
    public Device(com.brasano.model.entities.Device2 source) {
        super();
        if (source != null) {
            mName = source.getName();
            mModel = source.getModel();
            mSerialNumber = source.getSerialNumber();
            mNfc = source.getNfc();
            mEnabled = source.isEnabled();

            if (source instanceof Device) {
                Device s = (Device) source;
                mId = s.mId;
                mRemoteId = s.mRemoteId;
                mDescription = s.mDescription;
            }
        }
    }

    public Device(Dto source) {
        super();
        fromDto(source);
    }

    /**
     * For the SMARTPHONE model the description is built from the running handset's Build values,
     * for example "Brand Model (Maker)  v12" with two spaces before the v; other models leave it
     * null. Name, NFC tag and remote id stay null.
     */
    public Device(String serialNumber, String model, boolean enabled) {
        super();
        mSerialNumber = serialNumber;
        if (DeviceType.SMARTPHONE.name().equals(model)) {
            mDescription = Build.BRAND + " " + Build.MODEL + " (" + Build.MANUFACTURER + ")  v" + Build.VERSION.RELEASE;
        }
        mModel = model;
        mEnabled = enabled;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; mId uses readValue because it
     * may be null.
     */
    protected Device(Parcel in) {
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mRemoteId = in.readString();
        mSerialNumber = in.readString();
        mName = in.readString();
        mDescription = in.readString();
        mNfc = in.readString();
        mModel = in.readString();
        mEnabled = in.readByte() != 0;
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong, so a null id survives the round trip.
        dest.writeValue(mId);
        dest.writeString(mRemoteId);
        dest.writeString(mSerialNumber);
        dest.writeString(mName);
        dest.writeString(mDescription);
        dest.writeString(mNfc);
        dest.writeString(mModel);
        // The boolean travels as one byte, 1 or 0, matching the != 0 test on read.
        dest.writeByte((byte) (mEnabled ? 1 : 0));
    }

    @Override
    public void deserializeFields() {
    }

    @Override
    public void serializeFields() {
    }

    /**
     * A null or non-Device2 source leaves every field unchanged and still returns this. A DTO
     * without a model clears mModel to null.
     */
    public Convertible fromDto(Dto source) {
        if (source != null && source instanceof Device2) {
            Device2 s = (Device2) source;
            mRemoteId = s.deviceId;
            mDescription = s.description;
            mNfc = s.nfcTag;
            // Every mapped field is overwritten, with null where the DTO has none; mId is
            // untouched, so refreshLocalId is needed to link the result to a stored row.
            mSerialNumber = s.serialNumber;
            mModel = s.model != null ? s.model.modelName : null;
            mName = s.name;
            // a device without an explicit state is considered enabled
            mEnabled = s.enabled != null ? s.enabled : true;
        }
        return this;
    }

    public Long getId() {
        return mId;
    }

    @Override
    public String getModel() {
        return mModel;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getNfc() {
        return mNfc;
    }

    public String getRemoteId() {
        return mRemoteId;
    }

    @Override
    public String getSerialNumber() {
        return mSerialNumber;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void refreshLocalId() {
        // Only fills a missing id; one already set is never replaced. Serial number takes priority
        // over remote id; with neither, nothing is looked up, and mId also stays null when no
        // stored row matches.
        if (mId == null) {
            String searchColumn = null;
            String searchValue = null;

            if (mSerialNumber != null) {
                searchColumn = COLUMN_SERIAL;
                searchValue = mSerialNumber;
            } else if (mRemoteId != null) {
                searchColumn = COLUMN_REMOTE_ID;
                searchValue = mRemoteId;
            }

            if (searchColumn != null) {
                Device entity = LocalRepository.getSingle(Device.class, searchColumn, searchValue);
                if (entity != null) {
                    mId = entity.getId();
                }
            }
        }
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setId(Long id) {
        mId = id;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNfc(String nfc) {
        mNfc = nfc;
    }

    public void setRemoteId(String remoteId) {
        mRemoteId = remoteId;
    }

    public void setSerialNumber(String serialNumber) {
        mSerialNumber = serialNumber;
    }

    @Override
    public Device2 toDto() {
        // Sends serial, description, enabled and model only; name, NFC tag and remote id are not
        // mapped, so converting the result back with fromDto would set those to null.
        Device2 dto = new Device2();
        dto.serialNumber = mSerialNumber;
        dto.description = mDescription;
        dto.enabled = mEnabled;

        // A DeviceModel is attached even when mModel is null, in which case its modelName is null.
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.modelName = mModel;

        dto.model = deviceModel;

        return dto;
    }

}
