/*
 * Holds a vehicle for three uses: it is stored by ORMLite in the VEHICLES table, passed between
 * Android components as a Parcelable, and converted to and from the REST API vehicle DTO. A
 * vehicle can be built from a domain Vehicle2 or from a DTO. Both paths look up groups and
 * locations by remote id through LocalRepository and save any that are not yet stored, so building
 * a vehicle can write to the database. Tyres are kept as a collection of Casing and devices as a
 * set of PositionedDevice, and each has a position map built on demand that the tyre and device
 * mutators rebuild or discard. RFID and NFC identifiers are edited in in-memory sets, and they
 * reach their space-separated columns only through serializeFields, while deserializeFields fills
 * the sets back from those columns.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.event2.MileageEvent;
import com.brasano.model.codes.DeviceType;
import com.brasano.model.codes.VehicleType;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Device2;
import com.brasano.model.entities.Location2;
import com.brasano.model.entities.TirePosition;
import com.brasano.model.entities.Tyre2;
import com.brasano.model.entities.Vehicle2;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.persistence.database.daos.VehicleDao;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.a.a.Alert;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.a.c.Site;
import com.brasano.tid_api_rest_interface.a.e.TyrePosition;
import com.brasano.tid_api_rest_interface.a.g.AlertType;
import com.brasano.tid_api_rest_interface.a.g.LocationType;
import com.brasano.tid_api_rest_interface.dto.catalog.SpeedCode;
import com.brasano.tid_api_rest_interface.model.vehicle.AxleConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Extends the domain Vehicle2 and overrides its getters to read the persisted fields. Code written
 * against Vehicle2 therefore sees this row's data, including the tyre map and the device lookups
 * that are built from the casing and device collections.
 */
@DatabaseTable(tableName = "VEHICLES", daoClass = VehicleDao.class)
public class Vehicle extends Vehicle2 implements Parcelable, Persistable, Convertible<com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2>, Serializable {

    // region Columns names
    public static final String COLUMN_ID                    = "_id";
    /**
     * The public column names can be used in queries from other classes; refreshLocalId, for
     * example, finds a stored vehicle through COLUMN_IMMAT.
     */
    public static final String COLUMN_REMOTE_ID             = "remote_id";
    public static final String COLUMN_IMMAT                 = "immat";
    public static final String COLUMN_CUSTOM_CODE           = "custom_code";
    private static final String COLUMN_AXLES                = "axles";
    private static final String COLUMN_GROUPS               = "groups";
    private static final String COLUMN_TYPE                 = "type";
    private static final String COLUMN_TYRES                = "tyres";
    private static final String COLUMN_LOCATION             = "location";
    private static final String COLUMN_DEVICES              = "devices";
    private static final String COLUMN_LAST_CHECKED         = "last_checked";
    private static final String COLUMN_LAST_MILEAGE         = "mileage";
    private static final String COLUMN_UNCHECKED            = "unchecked";
    public static final String COLUMN_LAST_SYNC             = "last_sync";
    public static final String COLUMN_RFID                  = "rfid";
    public static final String COLUMN_NFC                   = "nfc";
    // endregion

    // region Attributes
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Long mId;

    /**
     * Identifier assigned by the remote API, which getId returns; mId is the separate key that the
     * local database generates.
     */
    @DatabaseField(columnName = COLUMN_REMOTE_ID)
    private String mRemoteId;

    /**
     * Registration number; it is indexed, and refreshLocalId queries on it.
     */
    @DatabaseField(columnName = COLUMN_IMMAT, index = true)
    private String mImmat;

    @DatabaseField(columnName = COLUMN_CUSTOM_CODE)
    private String mCustomCode;

    /**
     * Persisted form of mRfidSet: serializeFields joins the identifiers with single spaces, and
     * deserializeFields splits them back apart.
     */
    @DatabaseField(columnName = COLUMN_RFID)
    private String mRfidDB;

    /**
     * Persisted form of mNfcSet, in the same space-separated format as mRfidDB.
     */
    @DatabaseField(columnName = COLUMN_NFC)
    private String mNfcDB;

    /**
     * Stored in the database as a serialized object, but carried through a Parcel as its enum
     * ordinal.
     */
    @DatabaseField(columnName = COLUMN_TYPE, dataType = DataType.SERIALIZABLE)
    private VehicleType mType;

    /**
     * The whole axle list is stored as one serialized value; getAxles hands out a sorted copy of
     * it.
     */
    @DatabaseField(columnName = COLUMN_AXLES, dataType = DataType.SERIALIZABLE)
    private ArrayList<Axle> mAxles;

    /**
     * Foreign reference to a Location row, reloaded automatically when the vehicle is read; the
     * constructors and fromDto reuse a stored Location with the same remote id before creating a
     * new one.
     */
    @DatabaseField(columnName = COLUMN_LOCATION, dataType = DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true)
    private Location mLocations;

    @DatabaseField(columnName = COLUMN_GROUPS, dataType = DataType.SERIALIZABLE)
    private ArrayList<VehicleGroups> mGroups;

    /**
     * Casings are loaded eagerly with the vehicle. The positions held by these casings are the
     * only source from which mTyreMapCache is built.
     */
    @ForeignCollectionField(columnName = COLUMN_TYRES, eager = true, maxEagerLevel = 3)
    private Collection<Casing> mTyres;

    /**
     * When devices are added through putDevice there is at most one entry per Device2, because
     * putDevice drops an earlier entry for the same device first.
     */
    @DatabaseField(columnName = COLUMN_DEVICES, dataType = DataType.SERIALIZABLE)
    private HashSet<PositionedDevice>                   mDevices;

    @DatabaseField(columnName = COLUMN_LAST_CHECKED, dataType = DataType.DATE, format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Date                                        mLastCheck;

    @DatabaseField(columnName = COLUMN_LAST_SYNC, dataType = DataType.DATE, format = "yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    private Date                                        mLastSync;

    @DatabaseField(columnName = COLUMN_LAST_MILEAGE, dataType = DataType.SERIALIZABLE)
    private MileageEvent                                mLastMileage;

    /**
     * Raised by fromDto when an UNCHECKED_VEHICLE alert is present and otherwise changed only by
     * setUnchecked; compareTo sorts these vehicles first.
     */
    @DatabaseField(columnName = COLUMN_UNCHECKED)
    private boolean                                     mUnchecked          = false;

    /**
     * Working set of RFID identifiers, not a column. It is null until deserializeFields or fromDto
     * fills it, and it is written back to mRfidDB only by serializeFields.
     */
    private HashSet<String>                             mRfidSet;

    private HashSet<String>                             mNfcSet;
    // endregion

    // region Cache
    private Map<AxlePosition, Tyre2>                    mTyreMapCache;

    /**
     * Groups mileage-counter devices by position. getDevices(AxlePosition) builds it lazily, and
     * every device change or deserializeFields sets it back to null so that the next lookup
     * rebuilds it.
     */
    private Map<AxlePosition, HashSet<Device2>>         mDevicePosCache;
    // endregion

    // region Constructor && Field
    public Vehicle() {
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Any change to one
     * method must be mirrored in the other, or the later fields would be read from the wrong
     * bytes.
     */
    protected Vehicle(Parcel in) {
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mRemoteId = in.readString();
        mImmat = in.readString();
        mCustomCode = in.readString();
        mRfidDB = in.readString();
        mNfcDB = in.readString();
        int tmpMType = in.readInt();
        // A value of -1 marks a null type; any other value is an enum ordinal, so reordering the
        // VehicleType constants changes what a given ordinal decodes to.
        this.mType = tmpMType == -1 ? null : VehicleType.values()[tmpMType];
        mAxles = in.createTypedArrayList(Axle.CREATOR);
        mLocations = (Location) in.readValue(Location.class.getClassLoader());
        mGroups = in.createTypedArrayList(VehicleGroups.CREATOR);
        // writeToParcel always writes groups and tyres as lists, so after a round trip they are
        // empty lists, never null.
        mTyres = in.createTypedArrayList(Casing.CREATOR);
        final ArrayList<PositionedDevice> deviceList = in.createTypedArrayList(PositionedDevice.CREATOR);
        // When the isNotEmpty check fails, mDevices stays null and getDevices() then hands back a fresh
        // empty set.
        if (CollectionUtils.isNotEmpty(deviceList)) {
            mDevices = new HashSet<>(deviceList);
        }
        mUnchecked = in.readByte() != 0;
        long remoteMLastCheckTs = in.readLong();
        // -1 is the null marker that writeToParcel uses for both dates.
        mLastCheck = remoteMLastCheckTs != -1 ? new Date(remoteMLastCheckTs) : null;
        long remoteMLastSyncTs = in.readLong();
        mLastSync = remoteMLastSyncTs != -1 ? new Date(remoteMLastSyncTs) : null;
        mLastMileage = (MileageEvent) in.readSerializable();
        mRfidSet = (HashSet<String>) in.readSerializable();
        mNfcSet = (HashSet<String>) in.readSerializable();
    }

    /**
     * Copies a domain vehicle; a null input leaves every field at its default. Groups and the
     * location are looked up by remote id and saved when absent, so this constructor writes to the
     * database.
     */
    public Vehicle(Vehicle2 vehicle) {
        if (vehicle != null) {
            mRemoteId               = vehicle.getId();
            mImmat                  = vehicle.getImmat();
            mCustomCode             = vehicle.getCustomCode();
            mType                   = vehicle.getType();

            // Axles
            if (vehicle.getAxles() != null) {
                mAxles = new ArrayList<>();
                for (TirePosition axle : vehicle.getAxles()) {
                    mAxles.add(new Axle(axle));
                }
            }

            // Groups
            if (vehicle.getGroups() != null) {
                mGroups = new ArrayList<>();
                for (VehicleGroup group : vehicle.getGroups()) {
                    // This group has never been seen
                    if (LocalRepository.getSingle(VehicleGroups.class, "remote_id", group.getId()) == null) {
                        VehicleGroups newGroup = new VehicleGroups(group);
                        mGroups.add(newGroup);
                        LocalRepository.save(newGroup);
                    }
                    // This group already exists in database
                    else {
                        mGroups.add(LocalRepository.getSingle(VehicleGroups.class, "remote_id", group.getId()));
                    }
                }
            }

            // Location
            if (vehicle.getLocations() != null) {
                // This location has never been seen
                if (LocalRepository.getSingle(Location.class, "remote_id", ((Location) vehicle.getLocations()).getRemoteId()) == null) {
                    mLocations = new Location(vehicle.getLocations());
                    // A newly created location starts with an UNIDENTIFIED activity.
                    mLocations.setActivity(LocationType.UNIDENTIFIED.name());
                    LocalRepository.save(mLocations);
                }
                // This location already exists in database
                else {
                    mLocations = LocalRepository.getSingle(Location.class, "remote_id", ((Location) vehicle.getLocations()).getRemoteId());
                }
            }

            // Tyres
            final Map<AxlePosition, Tyre2> inputTyres = vehicle.getTyres();
            if (inputTyres != null) {
                mTyres = new ArrayList<>();

                // The map keys are not passed on: each Casing is built from its Tyre2 value alone.
                for (AxlePosition pos : inputTyres.keySet()) {
                    Casing casing = new Casing(inputTyres.get(pos));
                    mTyres.add(casing);
                }
            }
        }
    }

    /**
     * Delegates to fromDto, so a null DTO or one that is not a vehicle DTO gives an empty vehicle.
     */
    public Vehicle(Dto dto) {
        fromDto(dto);
    }
    // endregion

    // region Getters & Setters
    public void setLocalId(Long id) {
        mId = id;
    }

    public Long getLocalId() {
        return mId;
    }

    /**
     * Returns the remote id, not the local database key.
     */
    @Override
    public String getId() {
        return mRemoteId;
    }

    public void setRemoteId(String id) {
        mRemoteId = id;
    }

    @Override
    public String getImmat() {
        return mImmat;
    }

    public void setImmat(String immat) {
        mImmat = immat;
    }

    @Override
    public String getCustomCode() {
        return mCustomCode;
    }

    public void setCustomCode(String customCode) {
        mCustomCode = customCode;
    }

    /**
     * Returns a new list sorted by TirePosition's natural order, so callers cannot reorder mAxles
     * through it. It returns null, rather than an empty list, when no axles are set.
     */
    @Override
    public List<TirePosition> getAxles() {
        if(mAxles != null){
            ArrayList<TirePosition> tempAxles = new ArrayList<>(mAxles);
            Collections.sort(tempAxles);
            return tempAxles;
        }
        return null;
    }

    public void setAxles(ArrayList<Axle> axles) {
        mAxles = axles;
    }

    @Override
    public VehicleType getType() {
        return mType;
    }

    public void setType(VehicleType type) {
        mType = type;
    }

    @Override
    public Location2 getLocations() {
        return mLocations;
    }

    public void setLocations(Location location) {
        mLocations = location;
    }

    /**
     * Builds a new set on every call, empty when there are no groups; changes to the returned set
     * do not reach mGroups.
     */
    @Override
    public Set<VehicleGroup> getGroups() {
        Set<VehicleGroup> set = new HashSet<>();

        if(CollectionUtils.isNotEmpty(mGroups)){
            set.addAll(mGroups);
        }

        return set;
    }


    /**
     * Copies the given list; a null argument throws NullPointerException from the ArrayList
     * constructor.
     */
    public void setGroups(List<VehicleGroups> groups) {
        mGroups = new ArrayList<>(groups);
    }

    /**
     * Only devices whose model equals MILEAGECOUNTER are indexed. The result is null both for an
     * empty position and for a position that holds only other kinds of device.
     */
    @Override
    public Set<Device2> getDevices(AxlePosition position) {
        // Init cache the first time it's requested
        if (mDevicePosCache == null) {
            mDevicePosCache = new HashMap<>();
            if (CollectionUtils.isNotEmpty(mDevices)) {
                for (PositionedDevice positionedDevice : mDevices) {
                    final Device2 device = positionedDevice.getDevice();
                    if (device != null && DeviceType.MILEAGECOUNTER.name().equals(device.getModel())) { // This device is a Mileage Counter
                        // Entries are keyed by a Position made from the device's axle and casing
                        // positions, and all devices at the same position share one set.
                        final Position devicePos = new Position(positionedDevice.getAxlePosition(), positionedDevice.getCasingPosition());
                        if (!mDevicePosCache.containsKey(devicePos)) {
                            mDevicePosCache.put(devicePos, new HashSet<>());
                        }

                        mDevicePosCache.get(devicePos).add(positionedDevice.getDevice());
                    }
                }
            }
        }

        // Returns the cached set itself, not a copy.
        return mDevicePosCache.get(position);
    }

    /**
     * Return all devices
     *
     * @return devices
     */
    public HashSet<PositionedDevice> getDevices() {
        // When no devices are set, the returned empty set is not attached to the vehicle, so
        // adding to it has no effect; putDevice is the way to add a device.
        if (mDevices != null) {
            return mDevices;
        } else {
            return new HashSet<>();
        }
    }

    public MileageEvent getLastMileage() {
        return mLastMileage;
    }

    public void setLastMileage(MileageEvent mLastMileage) {
        this.mLastMileage = mLastMileage;
    }

    /**
     * Null or empty identifiers are ignored. A null set is first filled from mRfidDB so that
     * stored identifiers are kept, and the new identifier reaches the column only after
     * serializeFields runs.
     */
    public void addRfid(String rfid ) {
        if ( StringUtils.isNotEmpty( rfid )) {
            if ( mRfidSet == null) {
                // deserializeFields also rebuilds the tyre map and drops the device cache as a
                // side effect.
                deserializeFields();
            }
            mRfidSet.add(rfid);
        }
    }

    /**
     * Never returns null: a missing set is created and filled from the stored column.
     */
    public HashSet<String> getRfids() {
        if ( mRfidSet == null) {
            deserializeFields();
        }
        return mRfidSet;
    }

    /**
     * Same rules as addRfid, applied to the NFC set and the mNfcDB column.
     */
    public void addNfc(String nfc ) {
        if ( StringUtils.isNotEmpty( nfc )) {
            if ( mNfcSet == null) {
                deserializeFields();
            }
            mNfcSet.add(nfc);
        }
    }

    public HashSet<String> getNfcs() {
        if ( mNfcSet == null) {
            deserializeFields();
        }
        return mNfcSet;
    }

    public Date getLastCheckTimestamp() {
        return mLastCheck;
    }

    public void setLastCheckTimestamp(Date timestamp) {
        mLastCheck = timestamp;
    }

    public Date getLastSync() {
        return mLastSync;
    }

    public void setLastSync(Date date) {
        this.mLastSync = date;
    }

    public void setUnchecked(boolean unchecked) {
        mUnchecked = unchecked;
    }

    public boolean isUnchecked() {
        return mUnchecked;
    }
    // endregion

    // region Tyre & Group Methods

    /**
     * Return a tyre form its position
     *
     * @param pos Position name
     */
    private Tyre2 getFromTyreCache(AxlePosition pos) {
        // A null position returns null at once. Otherwise the map is built on first use, and a
        // position with no casing gives null.
        if (pos == null) {
            return null;
        } else {
            if (mTyreMapCache == null) {
            invalidateTyreMapCache();
        }
        return mTyreMapCache.get(pos);
        }
    }

    /**
     * Remove tyre from {@link #mTyres} from its {@link AxlePosition}
     * @param pos {@link AxlePosition} of the {@link Tyre}
     * @return The tyre that was removed from the vehicle. Returns null if no such tyre could be found.
     */
    public Casing removeTyre(AxlePosition pos) {
        // Only the first casing found at the position is removed. It is detached (vehicle and
        // position cleared) and saved, and the map is rebuilt. Null is returned when there are no
        // tyres, when pos is null, or when the slot is empty.
        if (mTyres != null && pos != null) {
            final Iterator<Casing> casingIterator = mTyres.iterator();
            while (casingIterator.hasNext()) {
                Casing currentCasing = casingIterator.next();
                if (pos.equals(currentCasing.getPosition())) {
                    // Remove casing from vehicle, and invalidate Vehicle cache
                    casingIterator.remove();
                    currentCasing.setVehicle(null);
                    currentCasing.setPosition(null);
                    invalidateTyreMapCache();

                    // Write casing to database so that it doesn't retain an invalid vehicle as a FK
                    LocalRepository.save(currentCasing);

                    return currentCasing;
                }
            }
        }

        return null;
    }

    /**
     * Reinserts tyre into {@link #mTyres}. Replaces existing tyre if provided position was already occupied.
     *
     * @param pos   {@link AxlePosition} to put the new tyre in
     * @param tyre  {@link Casing} to be inserted
     */
    public void putTyre(AxlePosition pos, Casing tyre) {
        // A null tyre or a null position does nothing. The slot is emptied first, and removeTyre
        // detaches and saves any earlier occupant, so after this call the slot holds this casing.
        if (tyre != null && pos != null) {
            // Remove existing tyre that may be in the given slot
            removeTyre(pos);

            // pos was captured before removeTyre cleared any position, so the target slot is still
            // known even when tyre was itself the occupant; in that case the casing is taken out
            // and then re-added here.
            tyre.setPosition(Position.of(pos));
            tyre.setVehicle(this);
            // mTyres must already exist; this method does not create it.
            mTyres.add(tyre);

            // Persist new tyre
            LocalRepository.save(tyre);

            invalidateTyreMapCache();
        }
    }

    /**
     * Uses the casing's own position, so a casing with no position is left untouched.
     */
    public void putTyre(Casing tyre){
        putTyre(tyre.getPosition(), tyre);
    }

    /**
     * Move a tyre from one {@link AxlePosition} to another
     *
     * @param fromPos   Origin position name
     * @param toPos     Destination position name
     */
    public void moveTyre(@NonNull AxlePosition fromPos, @NonNull AxlePosition toPos) {
        // An occupant at toPos is detached and saved by putTyre; it is not moved to fromPos, which
        // is what swapTyres does. Nothing happens when fromPos is empty.
        Casing movedCasing = removeTyre(fromPos);

        // Verify that there was indeed a tyre on the origin position
        if (movedCasing != null) {
            putTyre(toPos, movedCasing);
            // Reloads the vehicle from the database after both saves, so the in-memory state
            // matches what was stored.
            LocalRepository.refresh(this);
        }
    }

    /**
     * Swap the positions of two casings
     *
     * @param fromPos Origin position
     * @param toPos   Destination position
     */
    public void swapTyres(@NonNull AxlePosition fromPos, @NonNull AxlePosition toPos) {
        // Both casings come from the position map, so if either slot is empty the swap stops with
        // no change.
        final Casing fromCasing = (Casing) getFromTyreCache(fromPos);
        final Casing toCasing = (Casing) getFromTyreCache(toPos);

        // Verify that both casings exist
        if (fromCasing != null && toCasing != null) {
            // The origin position is taken before fromCasing is given toCasing's position, so
            // toCasing still receives the original value.
            final Position origPos = Position.of(fromCasing.getPosition());
            fromCasing.setPosition(toCasing.getPosition());
            toCasing.setPosition(origPos);

            // Persist new casings
            LocalRepository.saveAll(Arrays.asList(fromCasing, toCasing));

            // refresh vehicle so that its new state is reflected
            LocalRepository.refresh(this);

            // Invalidate the map cache
            invalidateTyreMapCache();
        }
    }

    /**
     * Returns a copy of the map, so callers cannot change the cache. Casings without a position
     * are absent from it.
     */
    @Override
    public Map<AxlePosition, Tyre2> getTyres() {
        if (mTyreMapCache == null) {
            invalidateTyreMapCache();
        }

        return new HashMap<>(mTyreMapCache);
    }

    /**
     * Rebuilds the map from mTyres instead of only clearing it. Casings with a null position are
     * skipped, and if two casings report the same position, the one met last in mTyres wins.
     */
    private void invalidateTyreMapCache() {
        if (mTyreMapCache == null) {
            mTyreMapCache = new HashMap<>();
        } else {
            mTyreMapCache.clear();
        }

        if (CollectionUtils.isNotEmpty(mTyres)) {
            for (Casing currentTyre : mTyres) {
                if (currentTyre.getPosition() != null) {
                    mTyreMapCache.put(currentTyre.getPosition(), currentTyre);
                }
            }
        }
    }
    // endregion

    // region Devices Methods

    /**
     * Add a {@link PositionedDevice} to the current vehicle, replacing any previous entry for the same device
     *
     * @param device {@link PositionedDevice} to be added
     */
    public void putDevice(PositionedDevice device) {
        // Ignored when the argument or its device is null. Devices are matched with
        // Device2.equals: the first entry for the same device is dropped before the new one is
        // added, so re-adding a device with a new position moves it.
        if(device != null && device.getDevice() != null){
            if(mDevices == null){
                mDevices = new HashSet<>();
            }

            // Check for already existing positioned device and remove
            Iterator<PositionedDevice> iterator = mDevices.iterator();
            while (iterator.hasNext()) {
                PositionedDevice currentDevice = iterator.next();
                if(device.getDevice().equals(currentDevice.getDevice())){
                    iterator.remove();
                    break;
                }
            }

            mDevices.add(device);
            // The cache is discarded rather than updated; getDevices(AxlePosition) rebuilds it on
            // the next call.
            mDevicePosCache = null; // Invalidate cache
        }
    }

    /**
     * Remove a {@link PositionedDevice} from the current vehicle
     *
     * @param device {@link PositionedDevice} to be removed
     * @return <code>true</code> if the operation was successful
     */
    public boolean removeDevice(PositionedDevice device){
        // Removal uses PositionedDevice equality, not the wrapped device alone as putDevice does.
        // The cache is discarded even when nothing was removed.
        boolean response = false;

        if(device != null && mDevices!= null){
            response = mDevices.remove(device);
        }
        // invalidate device position map cache
        mDevicePosCache = null;

        return response;
    }
    // endregion

    // region Internal tools

    /**
     * Compare two vehicles with their {@link #mLastCheck} attribute
     * @param comparedVehicle {@link Vehicle} to be compared with
     * @return Indicates whether this object's {@link Date} is earlier than, the same as, or later than the specified {@link Date} object.
     */
    private int compareLastCheck(Vehicle comparedVehicle){
        // Compare timestamps
        if (mLastCheck != null && comparedVehicle.mLastCheck != null ) {
            // Dates compare in time order, so the earlier last check sorts first: a check at time
            // 100 against one at 500 gives a negative value. A vehicle with a date sorts before
            // one without (-1), and two missing dates compare equal.
            return mLastCheck.compareTo(comparedVehicle.mLastCheck);
        }
        // One of them has a null timestamp
        else if (mLastCheck != null)
            return -1;
        else if (comparedVehicle.mLastCheck != null)
            return 1;
        else
            return 0;
    }
    // endregion

    // region Global methods

    /**
     * Deduce the halfaxle (left or right) from the position in the axle.
     *
     * @param vehicle Vehicle to deduce data from
     * @param axle Axle position, starting at 1
     * @param idxInAxle Position in axle.
     * @return null if there is no data for this axle, left or right otherwise
     */
    public static String deduceHalfAxleFromPosition(@NonNull Vehicle vehicle, int axle, int idxInAxle) {
        // axle is 1-based against the sorted list returned by getAxles, so axle 1 reads index 0.
        // Positions up to half the capacity, using integer division, are LEFT. With capacity 4,
        // positions 1 and 2 are LEFT and 3 and 4 are RIGHT; with capacity 3, 3/2 = 1, so only
        // position 1 is LEFT.
        final TirePosition refAxle = (TirePosition) vehicle.getAxles().get(axle-1);
        if (refAxle == null) { // No data for this axle
            return null;
        }

        if (idxInAxle <= refAxle.getCapacity() / 2) {
            return Axle.HalfAxlePosition.LEFT.toString();
        } else {
            return Axle.HalfAxlePosition.RIGHT.toString();
        }
    }

    /**
     * Return the number of axles
     * @return Axles count
     */
    public int countAxles() {
        // Returns 0 instead of failing when no axles are set.
        if (mAxles != null) {
            return mAxles.size();
        } else
            return 0;
    }

    // endregion

    // region Overrides
    @Override
    public int compareTo(Vehicle2 another) {
        // Unchecked vehicles sort before checked ones. When two Vehicles share the same checked
        // state, the last-check comparison decides. Ties, and comparisons with a plain Vehicle2,
        // fall back to the parent ordering.
        int delta = 0;

        // Special treatments for Vehicles only
        if (another instanceof Vehicle) {
            final Vehicle anotherDbVehicle = (Vehicle) another;

            // Both of them are unchecked
            if (mUnchecked && anotherDbVehicle.mUnchecked) {
                delta = compareLastCheck(anotherDbVehicle);
            } // Only one of them is unchecked
            else if (mUnchecked)	{
                return -1;
            } else if (anotherDbVehicle.mUnchecked)	{
                return +1;
            }

            if (delta == 0) {
                delta = compareLastCheck(anotherDbVehicle);
            }
        }

        // Fall back to the parent comparison
        if (delta == 0) {
            delta = super.compareTo(another);
        }
        
        return delta;
    }

    @Override
    public void refreshLocalId() {
        // Acts only when there is no local id yet and a registration is known. It takes the id of
        // the stored vehicle with the same registration, so this object then carries that row's
        // key; if no such vehicle exists, mId stays null.
        if (mId == null && mImmat != null) {
            Vehicle localVehicle = LocalRepository.getSingle(Vehicle.class, Vehicle.COLUMN_IMMAT, mImmat);
            if (localVehicle != null) {
                mId = localVehicle.getLocalId();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field. Null groups, tyres
        // and devices are written as empty lists, and a null type or null dates are written as -1.
        dest.writeValue(mId);
        dest.writeString(mRemoteId);
        dest.writeString(mImmat);
        dest.writeString(mCustomCode);
        dest.writeString(mRfidDB);
        dest.writeString(mNfcDB);
        dest.writeInt(mType == null ? -1 : mType.ordinal());
        dest.writeTypedList(mAxles);
        dest.writeValue(mLocations);
        dest.writeTypedList(mGroups != null ? new ArrayList<>(mGroups) : new ArrayList<VehicleGroups>());
        dest.writeTypedList(mTyres != null ? new ArrayList<>(mTyres) : new ArrayList<Casing>());
        // An empty device list is read back as a null mDevices, which getDevices() then reports as
        // an empty set.
        dest.writeTypedList(mDevices != null ? new ArrayList<>(mDevices) : new ArrayList<PositionedDevice>());
        dest.writeByte((byte) (mUnchecked ? 1 : 0));
        dest.writeLong(mLastCheck != null ? mLastCheck.getTime() : -1);
        dest.writeLong(mLastSync != null ? mLastSync.getTime() : -1);
        dest.writeSerializable(mLastMileage);
        dest.writeSerializable(mRfidSet);
        dest.writeSerializable(mNfcSet);
    }

    /**
     * Required by Parcelable; it rebuilds each vehicle through the Parcel constructor.
     */
    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    @Override
    public void serializeFields() {
        // Joins each set with single spaces in the set's iteration order, so {A1, B2} becomes "A1
        // B2" or "B2 A1". A null set leaves its column unchanged, while an empty set writes an
        // empty string.
        if ( mRfidSet != null ) {
            List<String> tmp = new ArrayList<>();
            for ( String id : mRfidSet) {
                tmp.add( id );
            }
            mRfidDB = StringUtils.join(tmp, " " );
        }

        if ( mNfcSet != null ) {
            List<String> tmp = new ArrayList<>();
            for ( String id : mNfcSet) {
                tmp.add( id );
            }
            mNfcDB = StringUtils.join(tmp, " " );
        }
    }

    @Override
    public void deserializeFields() {

        // Adds to any existing sets instead of replacing them, so identifiers added in memory are
        // kept alongside the ones parsed from the columns.
        if ( mRfidSet == null ) {
            mRfidSet = new HashSet<>();
        }

        if ( mNfcSet == null ) {
            mNfcSet = new HashSet<>();
        }

        if ( StringUtils.isNotEmpty(mRfidDB) ) {
            // Splitting on single spaces yields empty items where spaces repeat; the trim and the
            // empty check drop them, so "A1  B2" gives A1 and B2.
            String[] items = mRfidDB.split( " " );
            if ( items.length > 0 ) {
                for ( String item : items) {
                    item = item.trim();
                    if ( StringUtils.isNotEmpty(item) ) {
                        mRfidSet.add(item);
                    }
                }
            }
        }

        if ( StringUtils.isNotEmpty(mNfcDB) ) {
            String[] items = mNfcDB.split( " " );
            if ( items.length > 0 ) {
                for ( String item : items) {
                    item = item.trim();
                    if ( StringUtils.isNotEmpty(item) ) {
                        mNfcSet.add(item);
                    }
                }
            }
        }

        // Also rebuilds the tyre map and discards the device map, so every call through this hook
        // refreshes both position caches.
        invalidateTyreMapCache();

        if ( mDevicePosCache != null){
            mDevicePosCache = null;
        }
    }

    // endregion

    /*=====================================
    =            Convertible stamp        =
    =====================================*/

    public Convertible fromDto(Dto dto) {
        // Reads only a REST Vehicle2 DTO; a null or any other DTO leaves this object unchanged.
        // Fields whose DTO value is null or empty keep their current values.
        if(dto != null && (dto instanceof com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2)) {
            com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2 inputVehicle = (com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2)dto;
            this.mRemoteId = inputVehicle.vehicleId;
            this.mImmat = inputVehicle.registrationNumber;
            this.mCustomCode = inputVehicle.customCode;

            // The vehicle is unchecked as soon as one of its alerts says so
            if (CollectionUtils.isNotEmpty(inputVehicle.alerts)) {
                // mUnchecked is only raised here, never cleared, so a vehicle that is already
                // unchecked stays unchecked even when the DTO carries no such alert.
                for (Alert alert : inputVehicle.alerts) {
                    if (AlertType.UNCHECKED_VEHICLE.name().equals(alert.alertDefinitionCode)) {
                        mUnchecked = true;
                        break;
                    }
                }
            }

            if ( inputVehicle.functionalId != null ) {
                if ( inputVehicle.functionalId.rfid != null ) {
                    // The new sets replace the in-memory ones, but mRfidDB and mNfcDB keep their
                    // old text until serializeFields runs.
                    mRfidSet = new HashSet<>(inputVehicle.functionalId.rfid);
                }

                if ( inputVehicle.functionalId.nfc != null ) {
                    mNfcSet = new HashSet<>(inputVehicle.functionalId.nfc);
                }
            }

            if ( inputVehicle.lastCheck != null ) {
                mLastCheck = inputVehicle.lastCheck.timestamp;
            }

            if ( inputVehicle.lastMileage != null ) {
                mLastMileage = (MileageEvent) new MileageEvent().fromDto(inputVehicle.lastMileage);
            }

            if(inputVehicle.type != null){
                // An unknown code leaves mType null; the error is logged under Axle's class name.
                this.mType = VehicleType.fromCode(inputVehicle.type.code);
                if (mType == null) {
                    Log.e(Axle.class.getName(), "Vehicle type not supported");
                }
            }

            if(CollectionUtils.isNotEmpty(inputVehicle.locations)){
                // Each site is looked up or stored, but mLocations keeps only the last site in the
                // list, since the vehicle holds a single location.
                for(Site inputLocation : inputVehicle.locations) {
                    // This location has never been seen
                    if (LocalRepository.getSingle(Location.class, "remote_id", inputLocation.id) == null) {
                        mLocations = new Location(inputLocation);
                        // When a location is added its activity is not defined yet
                        mLocations.setActivity(LocationType.UNIDENTIFIED.name());
                        LocalRepository.save(mLocations);
                    }
                    // This location already exists in database
                    else {
                        mLocations = LocalRepository.getSingle(Location.class, "remote_id", inputLocation.id);
                    }
                }
            }
            if(CollectionUtils.isNotEmpty(inputVehicle.groups)){
                mGroups = new ArrayList<>();
                for(com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup inputGroup : inputVehicle.groups) {
                    // This group has never been seen
                    if (LocalRepository.getSingle(VehicleGroups.class, "remote_id", inputGroup.id) == null) {
                        VehicleGroups newGroup = new VehicleGroups(inputGroup);
                        mGroups.add(newGroup);
                        LocalRepository.save(newGroup);
                    }
                    // This group already exists in database
                    else {
                        mGroups.add(LocalRepository.getSingle(VehicleGroups.class, "remote_id", inputGroup.id));
                    }
                }
            }
            if(CollectionUtils.isNotEmpty(inputVehicle.devices)) {
                // The set is replaced before putDevice runs, so devices from earlier data are
                // dropped, and repeated entries for one device collapse to the last one in the
                // DTO.
                mDevices = new HashSet<>();
                for (TyrePosition positionedDevice : inputVehicle.devices) {
                    putDevice(new PositionedDevice(positionedDevice));
                }
            }
            // Axles and tyres from the DTO replace the current lists outright whenever the DTO has
            // any.
            if(CollectionUtils.isNotEmpty(inputVehicle.axles)){
                mAxles = new ArrayList<>();
                for(AxleConfig axle : inputVehicle.axles){
                    mAxles.add(new Axle(axle));
                }
            }
            if(CollectionUtils.isNotEmpty(inputVehicle.tyres)){
                mTyres = new ArrayList<>();
                for(Tyre tyre : inputVehicle.tyres) {
                    mTyres.add(new Casing(tyre));
                }
            }
        }
        return this;
    }

    @Override
    public com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2 toDto() {
        // Writes the registration, custom code, type, axles, the single location and the groups.
        // Tyres, devices, RFID and NFC identifiers, check and mileage data and the unchecked flag
        // are not carried over. The vehicle id is set only when a remote id exists.
        com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2 dto = new com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2();

        dto.registrationNumber = this.mImmat;
        dto.customCode = this.mCustomCode;
        if ( this.mRemoteId != null ) dto.vehicleId = this.mRemoteId;

        if(this.mType != null){
            SpeedCode vehicleType = new SpeedCode();
            // The type travels as a SpeedCode holding only the VehicleType code, which fromDto
            // turns back into a type through VehicleType.fromCode.
            vehicleType.code = this.mType.code();
            dto.type = vehicleType;
        }
        if(CollectionUtils.isNotEmpty(mAxles)){
            List<AxleConfig> tempAxles = new ArrayList<>();
            for(TirePosition axle : mAxles) {
                tempAxles.add(((Axle)axle).toDto());
            }
            dto.axles = tempAxles;
        }
        if(this.mLocations != null){
            dto.locations = new ArrayList<>();
            dto.locations.add(this.mLocations.toDto());
        }
        if(CollectionUtils.isNotEmpty(mGroups)){
            List<com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup> tempGroups = new ArrayList<>();
            for(VehicleGroups group : mGroups) {
                tempGroups.add(group.toDto());
            }
            dto.groups = tempGroups;
        }
        return dto;
    }

    /*=====  End of Convertible stamp  ======*/
}
