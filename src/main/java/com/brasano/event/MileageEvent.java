/*
 * Holds an odometer reading and maps it to and from the mileage length of an
 * InspectionObservation, always storing and writing it in metres. Each direction calls the base
 * first.
 */
package com.brasano.event;

import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.KilometerLength;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.dto.observation.measure.unit.LengthUnit;

public class MileageEvent extends EventBase
{

	/**
	 * Primitive, so it reads 0.0 until set and cannot express a missing reading.
	 */
	private double mileage;

	public MileageEvent()
	{
		this.type = ObservationAction.MILEAGE;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);

		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;
			if (castObservation.mileage != null)
			{
				this.type = ObservationAction.MILEAGE;
				// Whatever unit the DTO carries, the value is converted to metres before storing.
				this.mileage = castObservation.mileage.convert(LengthUnit.METER).value;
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
			// Mileage is always written, as 0.0 metres when it was never set.
			inspection2.mileage = new KilometerLength(this.mileage, LengthUnit.METER);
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

		MileageEvent that = (MileageEvent) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, in line with
		// the doubleToLongBits hash.
		return Double.compare(that.mileage, this.mileage) == 0;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		long temp;
		temp = Double.doubleToLongBits(this.mileage);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
