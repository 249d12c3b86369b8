/*
 * Holds a geographic position and maps it to and from the geolocation of an InspectionObservation,
 * storing altitude in metres. Each direction calls the base first.
 */
package com.brasano.event;

import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.GeoPosition;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

import java.util.Objects;

public class GpsEvent extends EventBase
{

	/**
	 * Boxed so that a missing coordinate stays null rather than becoming 0.0.
	 */
	private Double longitude;
	private Double latitude;
	private Double altitude;

	public GpsEvent()
	{
		super();
		this.type = ObservationAction.GPS;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);

		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;
			if (castObservation.geolocation != null)
			{
				// The type becomes GPS whenever a geolocation is present, overriding the base's
				// event-derived type.
				this.type = ObservationAction.GPS;
				this.latitude = castObservation.geolocation.latitude;
				this.longitude = castObservation.geolocation.longitude;
				// Altitude is normalised to metres whatever unit the DTO uses; without an altitude
				// the field keeps its previous value.
				if (castObservation.geolocation.altitude != null)
					this.altitude = castObservation.geolocation.altitude.convert(LengthUnit.METER).value;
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
			// A geolocation is always written, even when all three values are null.
			inspection2.geolocation = new GeoPosition(this.latitude, this.longitude, this.altitude);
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

		GpsEvent gpsEvent = (GpsEvent) o;

		// Double.equals treats NaN as equal to itself and 0.0 as different from -0.0, which
		// matches the doubleToLongBits hash below.
		if (!Objects.equals(gpsEvent.longitude, this.longitude))
			return false;
		// Altitude takes no part in equality, so two positions differing only in height are equal.
		return Objects.equals(gpsEvent.latitude, this.latitude);
	}

	@Override
	public int hashCode()
	{
		int result;
		long temp;
		result = super.hashCode();
		// A null coordinate hashes as 0L; latitude and longitude are hashed the same way equals
		// compares them, and altitude is left out.
		temp = (this.longitude == null) ? 0L : Double.doubleToLongBits(this.longitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = (this.latitude == null) ? 0L : Double.doubleToLongBits(this.latitude);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
