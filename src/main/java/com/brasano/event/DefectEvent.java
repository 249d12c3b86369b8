/*
 * Records a single damage type and maps it to and from the one-element defects array of an
 * InspectionObservation, using the enum constant name as the text. Each direction calls the base
 * first, then handles the defect.
 */
package com.brasano.event;

import com.brasano.event.model.DamageType;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.DescriptionValue;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.event.model.IdentifierKind;

import java.io.Serializable;
import java.util.Date;

public class DefectEvent extends EventBase
{
	private DamageType defectType;

	public DefectEvent()
	{
		super();
		this.type = ObservationAction.DEFECT;
	}

	/**
	 * Fixes the type to DEFECT; a null defectType is allowed and makes populateDto write no
	 * defect.
	 */
	public DefectEvent(Serializable subject, IdentifierKind subjectType, Date date, DamageType defectType)
	{
		super(ObservationAction.DEFECT, subject, subjectType, date);
		this.defectType = defectType;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);

		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;
			// Only exactly one non-null defect is read; several defects are ignored entirely.
			if (castObservation.defects != null && castObservation.defects.length == 1
					&& castObservation.defects[0] != null)
			{
				this.type = ObservationAction.DEFECT;
				try
				{
					// The text must match a constant name exactly, including case.
					this.defectType = DamageType.valueOf(castObservation.defects[0].value);
				} catch (IllegalArgumentException e)
				{
					// On an unknown name the error is only printed: the type is already DEFECT and
					// defectType keeps its previous value.
					System.err.println(String.format("Fail to parse the defect %s", castObservation.defects[0].value));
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
			// When a defect type is set, writes exactly one defect under the enum constant name,
			// which is the form valueOf expects when reading it back.
			if (this.defectType != null)
			{
				inspection2.defects = new DescriptionValue[1];
				inspection2.defects[0] = new DescriptionValue(this.defectType.name());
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

		DefectEvent that = (DefectEvent) o;

		// Enum constants are singletons, so identity comparison is enough and handles null on both
		// sides.
		return this.defectType == that.defectType;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (this.defectType != null ? this.defectType.hashCode() : 0);
		return result;
	}
}
