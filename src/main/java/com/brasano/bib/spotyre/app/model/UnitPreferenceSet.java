/*
 * Holds one measurement unit each for pressure, temperature, tread depth and distance, together
 * with a sync flag. It is persisted by ORMLite in the UNIT_SETS table, passed between Android
 * components as a Parcelable, and exchanged with the server as a SensorReading. Units travel to
 * and from the SensorReading as enum names through the private UnitClassAssociation table, which
 * maps each name to one concrete unit class, and fromDto rebuilds units by instantiating that
 * class reflectively. get() fills any unset unit with a default on first access, so reading a unit
 * can change the object's state and its equals and hashCode results.
 */
package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.bib.spotyre.app.rest.model.SensorReading;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.unit.BarUnit;
import com.brasano.unit.CelsiusUnit;
import com.brasano.unit.DepthUnit;
import com.brasano.unit.DistanceUnit;
import com.brasano.unit.FahrenheitUnit;
import com.brasano.unit.Inch32ndUnit;
import com.brasano.unit.KilometerUnit;
import com.brasano.unit.MeasureUnit;
import com.brasano.unit.MileUnit;
import com.brasano.unit.MillimeterUnit;
import com.brasano.unit.PressureUnit;
import com.brasano.unit.PsiUnit;
import com.brasano.unit.TemperatureUnit;

import java.io.Serializable;

@DatabaseTable(tableName = "UNIT_SETS")
public class UnitPreferenceSet implements Parcelable, Persistable, Convertible<SensorReading>, Serializable {

    private static final String LOG_TAG = "UnitPreferenceSet";

    @SuppressWarnings("SpellCheckingInspection")
    public static final String COLUMN_UNIT_PRESSURE = "pressure";
    @SuppressWarnings("SpellCheckingInspection")
    public static final String COLUMN_UNIT_TEMPERATURE = "temperature";
    @SuppressWarnings("SpellCheckingInspection")
    public static final String COLUMN_UNIT_DEPTH = "depth";
    @SuppressWarnings("SpellCheckingInspection")
    public static final String COLUMN_UNIT_DISTANCE = "distance";
    public static final String COLUMN_SYNC = "synchronized";
    public static final String COLUMN_ID = "id";

    public static final Creator<UnitPreferenceSet> CREATOR = new Creator<UnitPreferenceSet>() {
        @Override
        public UnitPreferenceSet createFromParcel(Parcel source) {
            return new UnitPreferenceSet(source);
        }

        @Override
        public UnitPreferenceSet[] newArray(int size) {
            return new UnitPreferenceSet[size];
        }
    };

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private Long mId;

    /**
     * The four unit columns are stored by ORMLite as serialized byte columns, so each concrete
     * unit class must be Serializable. The fields are declared as MeasureUnit, while the Parcel
     * constructor casts them back to the specific unit types.
     */
    @DatabaseField(columnName = COLUMN_UNIT_PRESSURE, dataType = DataType.SERIALIZABLE)
    private MeasureUnit mPressureUnit;

    @DatabaseField(columnName = COLUMN_UNIT_TEMPERATURE, dataType = DataType.SERIALIZABLE)
    private MeasureUnit mTemperatureUnit;

    @DatabaseField(columnName = COLUMN_UNIT_DEPTH, dataType = DataType.SERIALIZABLE)
    private MeasureUnit mDepthUnit;

    @DatabaseField(columnName = COLUMN_UNIT_DISTANCE, dataType = DataType.SERIALIZABLE)
    private MeasureUnit mDistanceUnit;

    /**
     * Persisted in the synchronized column and carried through parcels and the copy constructor.
     * Inside this class, only setSynchronized changes it after construction.
     */
    @DatabaseField(columnName = COLUMN_SYNC)
    private boolean mIsSynchronized = false;

    public UnitPreferenceSet() {
    }

    /**
     * Build a set from each measure unit.
     * @param pressureUnit to configure
     * @param temperatureUnit to configure
     * @param depthUnit to configure
     * @param distanceUnit to configure
     */
    public UnitPreferenceSet(PressureUnit pressureUnit, TemperatureUnit temperatureUnit,
                             DepthUnit depthUnit, DistanceUnit distanceUnit) {
        // Any argument may be null; get() later substitutes a default for a missing unit.
        this();
        this.mPressureUnit = pressureUnit;
        this.mTemperatureUnit = temperatureUnit;
        this.mDepthUnit = depthUnit;
        this.mDistanceUnit = distanceUnit;
    }

    /**
     * copy constructor
     * @param unitSet to copy
     */
    public UnitPreferenceSet(@NonNull UnitPreferenceSet unitSet) {
        this();
        // Copies references, not unit objects, so both sets share the same unit instances. The id
        // and sync flag are copied too, so the copy equals the original.
        this.mPressureUnit = unitSet.mPressureUnit;
        this.mTemperatureUnit = unitSet.mTemperatureUnit;
        this.mDepthUnit = unitSet.mDepthUnit;
        this.mDistanceUnit = unitSet.mDistanceUnit;
        this.mId = unitSet.mId;
        this.mIsSynchronized = unitSet.mIsSynchronized;
    }

    /**
     * constructor from a dto
     * @param dto to parse
     */
    public UnitPreferenceSet(Dto dto) {
        this();
        this.fromDto(dto);
    }

    /**
     * Constructor from a parcel
     * @param in parcel
     */
    protected UnitPreferenceSet(Parcel in) {
        // Reads in the order writeToParcel writes: id, pressure, temperature, depth, distance,
        // then the sync byte. Each cast assumes its slot holds the matching unit type, and a null
        // written by writeSerializable comes back as null.
        this.mId = (Long) in.readValue(Long.class.getClassLoader());
        this.mPressureUnit = (PressureUnit) in.readSerializable();
        this.mTemperatureUnit = (TemperatureUnit) in.readSerializable();
        this.mDepthUnit = (DepthUnit) in.readSerializable();
        this.mDistanceUnit = (DistanceUnit) in.readSerializable();
        this.mIsSynchronized = in.readByte() != 0;
    }

    public boolean isSynchronized() {
        return mIsSynchronized;
    }

    public void setSynchronized(boolean synchronize) {
        this.mIsSynchronized = synchronize;
    }

    @Override
    public void serializeFields() {
    }

    @Override
    public void deserializeFields() {
    }

    @Override
    public void refreshLocalId() {
    }


    /**
     * Get a unit by type, creating the default one if not set. null for an unknown type
     * @param type of unit to get
     * @return unit or null
     */
    public MeasureUnit get(@NonNull String type) {
        // Matching is case-sensitive on the exact upper-case names: any other string returns null
        // without changing state, and a null type throws NullPointerException from the string
        // switch. A default created here is stored, so later calls return that same instance.
        switch (type){
            case "PRESSURE":
                if (mPressureUnit == null) {
                    mPressureUnit = new BarUnit();
                }
                return mPressureUnit;
            case "TEMPERATURE":
                if (mTemperatureUnit == null) {
                    mTemperatureUnit = new CelsiusUnit();
                }
                return mTemperatureUnit;
            case "DEPTH":
                if (mDepthUnit == null) {
                    mDepthUnit = new MillimeterUnit();
                }
                return mDepthUnit;
            case "DISTANCE":
                if (mDistanceUnit == null) {
                    mDistanceUnit = new KilometerUnit();
                }
                return mDistanceUnit;
            default:
                return null;
        }
    }

    /**
     * Set a pressure unit converter
     * @param pressureUnit to set
     * @return self
     */
    public UnitPreferenceSet setPressureUnit(PressureUnit pressureUnit) {
        this.mPressureUnit = pressureUnit;
        return this;
    }

    /**
     * Set a temperature unit converter
     * @param temperatureUnit to set
     * @return self
     */
    public UnitPreferenceSet setTemperatureUnit(TemperatureUnit temperatureUnit) {
        this.mTemperatureUnit = temperatureUnit;
        return this;
    }

    /**
     * Set a depth unit converter
     * @param depthUnit to set
     * @return self
     */
    public UnitPreferenceSet setDepthUnit(DepthUnit depthUnit) {
        this.mDepthUnit = depthUnit;
        return this;
    }

    /**
     * Set a distance unit converter
     * @param distanceUnit to set
     * @return self
     */
    public UnitPreferenceSet setDistanceUnit(DistanceUnit distanceUnit) {
        this.mDistanceUnit = distanceUnit;
        return this;
    }

    /**
     * Get the set id, can be null if no persisted
     * @return id
     */
    public Long getId() {
        return mId;
    }

    /**
     * To dto
     * @return sensor reading corresponding of this set
     */
    @Override
    public SensorReading toDto() {
        // Walks every association and writes its name into a slot when the unit's runtime class
        // equals the association's class exactly; the null checks keep the first match. For
        // example, a PsiUnit pressure and a CelsiusUnit temperature give pressure "PSI" and
        // temperature "CELSIUS". A null unit, an unlisted class or a subclass of a listed class
        // leaves its slot null.
        SensorReading reading = new SensorReading();
        for (UnitClassAssociation value : UnitClassAssociation.values()) {
            if (reading.pressure == null && mPressureUnit != null && value.clazz.equals(mPressureUnit.getClass())) {
                reading.pressure = value.name();
            }
            if (reading.temperature == null && mTemperatureUnit != null && value.clazz.equals(mTemperatureUnit.getClass())) {
                reading.temperature = value.name();
            }
            if (reading.depth == null && mDepthUnit != null && value.clazz.equals(mDepthUnit.getClass())) {
                reading.depth = value.name();
            }
            if (reading.distance == null && mDistanceUnit != null && value.clazz.equals(mDistanceUnit.getClass())) {
                reading.distance = value.name();
            }
        }
        return reading;
    }

    /**
     * From dto
     * @param dto to parse
     * @return parsed self
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public Convertible fromDto(Dto dto) {
        // Only a SensorReading is parsed. Each non-null name is looked up with valueOf and
        // instantiated reflectively, so each listed class needs an accessible no-argument
        // constructor. An unknown name throws IllegalArgumentException, which is caught and logged
        // and leaves that unit unchanged; a null name also keeps the current unit.
        if (dto != null && dto instanceof SensorReading) {
            SensorReading reading = (SensorReading) dto;
            if (reading.pressure != null) {
                try {
                    mPressureUnit = UnitClassAssociation.valueOf(reading.pressure).clazz.newInstance();
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "Fail to parse dto unit pressure", exception);
                }
            }
            if (reading.temperature != null) {
                try {
                    mTemperatureUnit = UnitClassAssociation.valueOf(reading.temperature).clazz.newInstance();
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "Fail to parse dto unit temperature", exception);
                }
            }
            if (reading.depth != null) {
                try {
                    mDepthUnit = UnitClassAssociation.valueOf(reading.depth).clazz.newInstance();
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "Fail to parse dto unit depth", exception);
                }
            }
            if (reading.distance != null) {
                try {
                    mDistanceUnit = UnitClassAssociation.valueOf(reading.distance).clazz.newInstance();
                } catch (Exception exception) {
                    Log.e(LOG_TAG, "Fail to parse dto unit distance", exception);
                }
            }
        }
        return this;
    }


    /* ================== */
    /* == Parcelable == */
    /* ================== */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.mId);
        dest.writeSerializable(this.mPressureUnit);
        dest.writeSerializable(this.mTemperatureUnit);
        dest.writeSerializable(this.mDepthUnit);
        dest.writeSerializable(this.mDistanceUnit);
        // Written as one byte, 1 for true and 0 for false; the Parcel constructor treats any
        // non-zero byte as true.
        dest.writeByte(this.mIsSynchronized ? (byte) 1 : (byte) 0);
    }

    /**
     * Compares the sync flag, the id and all four units. Two sets with the same units but
     * different ids, or with differing sync flags, are therefore unequal. Unit comparison relies
     * on each unit class's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnitPreferenceSet that = (UnitPreferenceSet) o;

        if (mIsSynchronized != that.mIsSynchronized) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null)
            return false;
        if (mPressureUnit != null ? !mPressureUnit.equals(that.mPressureUnit) : that.mPressureUnit != null)
            return false;
        if (mTemperatureUnit != null ? !mTemperatureUnit.equals(that.mTemperatureUnit) : that.mTemperatureUnit != null)
            return false;
        if (mDepthUnit != null ? !mDepthUnit.equals(that.mDepthUnit) : that.mDepthUnit != null)
            return false;
        return mDistanceUnit != null ? mDistanceUnit.equals(that.mDistanceUnit) : that.mDistanceUnit == null;
    }

    /**
     * Combines the same six fields as equals using the multiply-by-31 scheme, with null counting
     * as 0, so equal sets produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + (mPressureUnit != null ? mPressureUnit.hashCode() : 0);
        result = 31 * result + (mTemperatureUnit != null ? mTemperatureUnit.hashCode() : 0);
        result = 31 * result + (mDepthUnit != null ? mDepthUnit.hashCode() : 0);
        result = 31 * result + (mDistanceUnit != null ? mDistanceUnit.hashCode() : 0);
        result = 31 * result + (mIsSynchronized ? 1 : 0);
        return result;
    }

    /**
     * Maps each wire name to one concrete unit class. The constant names are the exact strings
     * toDto sends and fromDto accepts, so renaming a constant changes that exchange.
     */
    private enum UnitClassAssociation {
        BAR(BarUnit.class),PSI(PsiUnit.class),
        CELSIUS(CelsiusUnit.class), FAHRENHEIT(FahrenheitUnit.class),
        MM(MillimeterUnit.class), INCH32(Inch32ndUnit.class),
        KM(KilometerUnit.class), MILES(MileUnit.class);

        public final Class<? extends MeasureUnit> clazz;

        UnitClassAssociation(Class<? extends MeasureUnit> clazz) {
            this.clazz = clazz;
        }

        /**
         * Convert a unit in a association if exist
         * @param unit to match
         * @return an association or null if unit don't exist in association enumeration
         */
        public static UnitClassAssociation fromUnit(MeasureUnit unit) {
            // Returns the constant whose class is exactly the unit's runtime class, or null when
            // none matches. A null unit throws NullPointerException at getClass.
            for (UnitClassAssociation value : values()) {
                if (value.clazz.equals(unit.getClass())) {
                    return value;
                }
            }
            return null;
        }

    }

}
