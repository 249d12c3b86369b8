/*
 * Holds a map of free-form key/value fields and copies it to and from the customFields array of an
 * InspectionObservation. Each direction calls the base first, so the event type and subject are
 * handled there before the map is read or written.
 */
package com.brasano.event;

import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.model.KeyValue;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomFieldsEvent extends EventBase
{
	/**
	 * Stays null until a non-empty DTO array is read.
	 */
	private Map<String, Object> customFields;

	public CustomFieldsEvent()
	{
		this.type = ObservationAction.CUSTOM_FIELDS;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);
		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;

			// An empty or missing array leaves the map and the type untouched, so a DTO without
			// custom fields keeps the base's event-derived type.
			if (castObservation.customFields != null && castObservation.customFields.length > 0)
			{
				this.type = ObservationAction.CUSTOM_FIELDS;
				this.customFields = new HashMap<>();
				for (KeyValue keyValue : castObservation.customFields)
				{
					// A key repeated in the array keeps the value of its last occurrence.
					customFields.put(keyValue.key, keyValue.value);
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
			// Null and empty maps both write nothing, so an empty map read back from the DTO comes
			// back as null.
			if (this.customFields != null && !this.customFields.isEmpty())
			{
				List<KeyValue> keyValues = new ArrayList<>();

				for (Map.Entry<String, Object> customField : this.customFields.entrySet())
				{
					keyValues.add(new KeyValue(customField.getKey(), customField.getValue()));
				}
				// Array order follows HashMap iteration, not the order the fields were added in.
				inspection2.customFields = keyValues.toArray(new KeyValue[keyValues.size()]);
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

		CustomFieldsEvent that = (CustomFieldsEvent) o;

		return this.customFields != null ? this.customFields.equals(that.customFields) : that.customFields == null;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (this.customFields != null ? this.customFields.hashCode() : 0);
		return result;
	}

}
