package com.brasano.bib.spotyre.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.database.Persistable;
import com.brasano.model.entities.VehicleGroup;
import com.brasano.tid_api_rest_interface.a.Convertible;
import com.brasano.tid_api_rest_interface.a.Dto;

import java.io.Serializable;

/**
 * Persistent model of VEHICLE_GROUPS entity.
 */
@DatabaseTable(tableName = "VEHICLE_GROUPS")
public class VehicleGroups extends VehicleGroup implements Parcelable, Persistable, Convertible<com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup>, Serializable {
	/**
	 * Name of the ID column.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * Name of the vehicle groups description column.
	 */
	public static final String COLUMN_DESCRIPTION = "description";
	/**
	 * Name of the vehicle groups name column.
	 */
	public static final String COLUMN_NAME = "name";
	/**
	 * Name of the vehicle groups remote ID column.
	 */
	public static final String COLUMN_REMOTE_ID = "remote_id";

	/**
	 * Name of the vehicle count column.
	 */
	public static final String COLUMN_VEHICLE_COUNT = "vehicle_count";

	/**
	 * Local primary key assigned by the database on insert; it is separate from mRemoteId, which
	 * getId() returns.
	 */
	@DatabaseField(columnName = COLUMN_ID, generatedId = true)
	private Long mId;

	/**
	 * The group's name.
	 */
	@DatabaseField(columnName = COLUMN_NAME, canBeNull = false)
	private String mName;

	/**
	 * The group remote id.
	 */
	@DatabaseField(columnName = COLUMN_REMOTE_ID)
	private String mRemoteId;

	/**
	 * The group's description.
	 */
	@DatabaseField(columnName = COLUMN_DESCRIPTION)
	private String mDescription;

	/**
	 * The vehicle count.
	 */
	@DatabaseField(columnName = COLUMN_VEHICLE_COUNT)
	private Integer mVehicleCount = 0;

	public VehicleGroups() {
		// Empty constructor required by ORMLite framework.
	}

	/**
	 * Copies from the domain object: the source's getId() becomes the remote id, and mId stays
	 * null so the row is inserted as new. A null argument leaves every field at its default.
	 */
	public VehicleGroups(VehicleGroup pVehicleGroup) {
		super();

		if (pVehicleGroup != null) {
			mName = pVehicleGroup.getName();
			mDescription = pVehicleGroup.getDescription();
			mRemoteId = pVehicleGroup.getId();
			mVehicleCount = pVehicleGroup.getVehicleCount();
		}
	}

	public Convertible fromDto(Dto pDto) {
		// Any other Dto type, or null, leaves the fields unchanged, and this is still returned.
		if ((pDto != null) && pDto instanceof com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup) {
			final com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup vgDTO = (com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup) pDto;
			this.mName = vgDTO.name;
			this.mRemoteId = vgDTO.id;
			this.mDescription = vgDTO.description;
			// A missing count becomes 0, so the field stays non-null for writeInt in
			// writeToParcel.
			this.mVehicleCount = vgDTO.vehicleCount == null ? 0 : vgDTO.vehicleCount;
		}
		return this;
	}

	/**
	 * Create a Vehicle Groups from api object
	 *
	 * @param pVehicleGroup
	 *            DTO to read.
	 */
	public VehicleGroups(Dto pVehicleGroup) {
		super();

		fromDto(pVehicleGroup);
	}

	/**
	 * Parcelable constructor.
	 * 
	 * @param pIn
	 *            Parcel to read.
	 */
	protected VehicleGroups(Parcel pIn) {
		super();
		// Read order must match writeToParcel: name, remote id, description, count. mId is not
		// parcelled, so the copy has no local id.
		mName = pIn.readString();
		mRemoteId = pIn.readString();
		mDescription = pIn.readString();
		mVehicleCount = pIn.readInt();
	}

	public VehicleGroups(String pName) {
		super();
		mName = pName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void deserializeFields() {
		// Do nothing
	}

	/**
	 * Getter of description field. {@inheritDoc}
	 */
	@Override
	public String getDescription() {
		return mDescription;
	}

	/**
	 * Getter of ID field. {@inheritDoc}
	 */
	@Override
	public String getId() {
		// Returns the remote id, not the local primary key; use getLocalId() for that.
		return mRemoteId;
	}

	/**
	 * @return the mId
	 */
	public Long getLocalId() {
		return mId;
	}

	/**
	 * Getter of name field. {@inheritDoc}
	 */
	@Override
	public String getName() {
		return mName;
	}

	@Override
	public Integer getVehicleCount() {
		return mVehicleCount;
	}

	@Override
	public void refreshLocalId() {
		// mName must be non-null. When the name is not all upper case, the row named with its
		// upper-case form is looked up and its name and local id adopted. For example, "Fleet a"
		// becomes "FLEET A" if that row exists.
		if (!mName.equals(mName.toUpperCase())) {
			final VehicleGroups res = LocalRepository.getSingle(VehicleGroups.class, COLUMN_NAME, mName.toUpperCase());
			if (res != null) {
				mName = res.getName();
				mId = res.getLocalId();
			}
		}

	}

	@Override
	public void serializeFields() {
		// Do nothing
	}

	/**
	 * Setter of description field.
	 */
	public void setDescription(String pDescription) {
		this.mDescription = pDescription;
	}

	/**
	 * Setter of name field.
	 */
	public void setName(String pName) {
		this.mName = pName;
	}

	/**
	 * Setter of vehicle count field.
	 */
	public void setVehicleCount(Integer pVehicleCount) {
		mVehicleCount = pVehicleCount;
	}

	@Override
	public com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup toDto() {
		final com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup vg = new com.brasano.tid_api_rest_interface.model.vehicle.VehicleGroup();

		vg.id = mRemoteId;
		vg.name = mName;
		vg.description = mDescription;
		vg.vehicleCount = mVehicleCount;

		return vg;
	}

	/**
	 * ToString method only display name.
	 * 
	 * @return The name of the vehicles group.
	 */
	@Override
	public String toString() {
		return mName == null ? "UNKNOWN" : mName;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		// Write order must match the Parcel constructor.
		parcel.writeString(mName);
		parcel.writeString(mRemoteId);
		parcel.writeString(mDescription);
		parcel.writeInt(mVehicleCount == null ? 0 : mVehicleCount);
	}


	public static final Creator<VehicleGroups> CREATOR = new Creator<VehicleGroups>() {
		@Override
		public VehicleGroups createFromParcel(Parcel pIn) {
			return new VehicleGroups(pIn);
		}

		@Override
		public VehicleGroups[] newArray(int pSize) {
			return new VehicleGroups[pSize];
		}
	};
}
