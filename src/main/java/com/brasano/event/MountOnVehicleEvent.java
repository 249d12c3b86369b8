/*
 * Records a casing being mounted on a vehicle: the inherited value and idType name the vehicle,
 * while xPosition and yPosition give the axle and tyre rank. It maps these to and from the mount
 * section of an InspectionObservation and reads the registration number into the inherited
 * reference. Each direction calls the superclass first, so its reading and writing happen before
 * the mount is handled.
 */
package com.brasano.event;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.item.TireSensorEvent;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleRfid;

import java.io.Serializable;
import java.util.Date;

public class MountOnVehicleEvent extends TyreStatusReading
{
	/**
	 * X position of the casing on the vehicle
	 */
	public Integer xPosition;
	/**
	 * Y position of the casing on the vehicle
	 */
	public Integer yPosition;

	public MountOnVehicleEvent()
	{
		this.type = ObservationAction.MOUNT_ON_VEHICLE;
	}

	/**
	 * Stamps the event with the current time; otherwise the same as the dated constructor.
	 */
	public MountOnVehicleEvent(Serializable subject, IdentifierKind subjectType, Serializable value,
			IdentifierKind idType, int x, int y)
	{
		this(subject, subjectType, new Date(), value, idType, x, y);
	}

	public MountOnVehicleEvent(Serializable subject, IdentifierKind subjectType, Date date, Serializable value,
			IdentifierKind idType,
			int x, int y)
	{
		// The vehicle identifier and its kind are handed to the superclass, which stores them as
		// value and idType.
		super(ObservationAction.MOUNT_ON_VEHICLE, subject, subjectType, date, value, idType);
		this.xPosition = x;
		this.yPosition = y;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);

		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;
			// The type becomes MOUNT_ON_VEHICLE whenever a mount is present. The mount point and
			// both of its ranks are dereferenced without checks, so a mount missing any of them
			// throws NullPointerException.
			if (castObservation.mount != null)
			{
				this.type = ObservationAction.MOUNT_ON_VEHICLE;
				// Only a VehicleId subject is read back; for any other vehicle identifier, value
				// and idType keep what the superclass set.
				if (castObservation.mount.subject instanceof VehicleId)
				{
					this.value = ((VehicleId) castObservation.mount.subject).getIdentifier();
					this.idType = IdentifierKind.ID;
				}
				// The axle rank becomes xPosition and the tyre rank becomes yPosition, mirroring
				// the order used when writing.
				this.xPosition = castObservation.mount.mountPoint.axleRank.value;
				this.yPosition = castObservation.mount.mountPoint.tyreRank.value;
				// A missing registration number leaves the reference unchanged rather than
				// clearing it.
				if (castObservation.registrationNumber != null)
				{
					this.reference = castObservation.registrationNumber;
				}
			}
		}
	}

	@Override
	protected final void populateDto(SubjectObservation inspection)
	{
		super.populateDto(inspection);
		if (inspection instanceof InspectionObservation)
		{
			InspectionObservation inspection2 = (InspectionObservation) inspection;
			VehicleIdentifier vehicleId = null;
			// With no idType the value is treated as a vehicle id; ID and RFID select their
			// matching class, and any other kind leaves the vehicle id null so that no mount is
			// written.
			if (this.idType == null)
			{
				vehicleId = new VehicleId((String) this.value);
			} else
			{

				switch (this.idType)
				{
				case ID:
					vehicleId = new VehicleId((String) this.value);
					break;
				case RFID:
					vehicleId = new VehicleRfid((String) this.value);
					break;
				default:
					vehicleId = null;
				}
			}
			if (vehicleId != null)
			{
				// Replaces any mount already on the DTO, passing xPosition as the axle rank and
				// yPosition as the tyre rank.
				inspection2.mount = new TireSensorEvent(vehicleId,
						new AxleTyreRank(this.xPosition, this.yPosition));
			}
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if ((o == null) || (this.getClass() != o.getClass()))
			return false;
		if (!super.equals(o))
			return false;

		MountOnVehicleEvent that = (MountOnVehicleEvent) o;

		// Compares both positions with null counting as equal only to null, matching the
		// null-as-zero hash below.
		if (this.xPosition != null ? !this.xPosition.equals(that.xPosition) : that.xPosition != null)
			return false;
		return this.yPosition != null ? this.yPosition.equals(that.yPosition) : that.yPosition == null;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (this.xPosition != null ? this.xPosition.hashCode() : 0);
		result = 31 * result + (this.yPosition != null ? this.yPosition.hashCode() : 0);
		return result;
	}

}
