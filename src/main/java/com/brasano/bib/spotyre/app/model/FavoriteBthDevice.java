/*
 * Stores a Bluetooth device the user has marked as favourite or blacklisted, keyed by its host
 * address in the AUTHORIZED_DEVICE table, and can be passed through a Parcel. toBtDevice turns it
 * back into the Bluetooth library's device object. The Persistable hooks are empty; the host
 * address is the primary key, so there is no separate local id to look up.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.FavoriteDeviceDao;
import com.brasano.tid_bluetooth.model.BtDevice;

import java.io.Serializable;

@DatabaseTable(daoClass = FavoriteDeviceDao.class, tableName = "AUTHORIZED_DEVICE")
public class FavoriteBthDevice implements Parcelable, Persistable, Serializable {

    //==============================
    // CONSTANTS
    //==============================
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_BLACKLISTED = "blacklisted";

    /**
     * Rebuilds instances through the protected Parcel constructor, which reads host, name and
     * blacklisted flag in the order writeToParcel writes them.
     */
    public static final Creator<FavoriteBthDevice> CREATOR = new Creator<FavoriteBthDevice>() {
        @Override
        public FavoriteBthDevice createFromParcel(Parcel in) {
            return new FavoriteBthDevice(in);
        }

        @Override
        public FavoriteBthDevice[] newArray(int size) {
            return new FavoriteBthDevice[size];
        }
    };
    //==============================
    // ATTRIBUTES
    //==============================
    @DatabaseField(columnName = COLUMN_HOST, id = true, unique = true)
    private String mHost;

    @DatabaseField(columnName = COLUMN_NAME)
    private String mName;

    @DatabaseField(columnName = COLUMN_BLACKLISTED)
    private boolean mBlacklisted;

    //==============================
    // CONSTRUCTOR
    //==============================
    public FavoriteBthDevice() {
        super();
    }

    /**
     * Arguments come as name then host, unlike the field and parcel order; the host is the primary
     * key that identifies the stored row.
     */
    public FavoriteBthDevice(String name, String host, boolean blacklisted) {
        super();
        mName = name;
        mHost = host;
        mBlacklisted = blacklisted;
    }

    protected FavoriteBthDevice(Parcel in) {
        mHost = in.readString();
        mName = in.readString();
        mBlacklisted = in.readByte() != 0;
    }


    //==============================
    // METHODES PUBLIQUES
    //==============================
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHost);
        dest.writeString(mName);
        // Stored as one byte, 1 for true and 0 for false, matching the != 0 test in the Parcel
        // constructor.
        dest.writeByte((byte) (mBlacklisted ? 1 : 0));
    }

    @Override
    public void deserializeFields() {
    }

    /**
     * Nothing to refresh, since the host given by the caller already is the row's key.
     */
    @Override
    public void refreshLocalId() {

    }

    @Override
    public void serializeFields() {
    }

    public String getHost() {
        return mHost;
    }

    public String getName() {
        return mName;
    }

    public boolean isBlacklisted() {
        return mBlacklisted;
    }

    public void setBlacklisted(boolean blacklisted) {
        mBlacklisted = blacklisted;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setName(String name) {
        mName = name;
    }

    public BtDevice toBtDevice() {
        // Builds a BtDevice from host and name only; the third argument is passed as -1 because
        // this record stores no value for it.
        return new BtDevice(mHost, mName, -1);
    }

}
