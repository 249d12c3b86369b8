/*
 * Bridges the event model and the InspectionObservation DTO in both directions. Reading sets the
 * type from the DTO's single event; subclasses override fromDtoDetails and populateDto, call these
 * first, and then read or write their own section. buildDto creates an empty InspectionObservation
 * and fills it through populateDto, which by dynamic dispatch runs the whole subclass chain, so
 * toDto on any event returns a DTO with its details included.
 */
package com.brasano.event;

import com.brasano.observation.Observation;
import com.brasano.observation.ObservationSample;
import com.brasano.event.model.ObservationAction;
import com.brasano.event.model.IdentifierKind;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.item.TireOperationEvent;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingBarCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingMountPoint;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingRfid;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTpms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleRfid;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;

import java.io.Serializable;
import java.util.Date;

public class EventBase extends Observation
{
	public EventBase()
	{
		super();
	}

	public EventBase(ObservationAction type, Serializable subject, IdentifierKind subjectType)
	{
		super(type, subject, subjectType);
	}

	public EventBase(ObservationAction type, Serializable subject, IdentifierKind subjectType, Date date)
	{
		super(type, subject, subjectType, date);
	}

	/**
	 * Does not call the superclass version; the type is replaced only when the DTO holds exactly
	 * one non-null event.
	 */
	@Override
	protected void fromDtoDetails(Dto dtoObservation)
	{
		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation castObservation = (InspectionObservation) dtoObservation;
			if (castObservation.events != null && castObservation.events.length == 1 && castObservation.events[0] != null)
			{
				this.type = ObservationAction.fromDtoEvent(castObservation.events[0]);
			}
		}
	}

	@Override
	protected void populateDto(SubjectObservation inspection)
	{
		super.populateDto(inspection);
		if (inspection instanceof InspectionObservation)
		{
			InspectionObservation inspection2 = (InspectionObservation) inspection;
			if (this.subject != null)
			{
				// With no subject kind the subject is written as a casing id. Each string-based
				// kind casts the subject to String, so a non-String subject fails here with
				// ClassCastException.
				if (subjectKind == null)
				{
					inspection2.subject = new CasingId((String) this.subject);
				} else
				{
					switch (subjectKind)
					{
					case ID:
						inspection2.subject = new CasingId((String) this.subject);
						break;
					case RFID:
						inspection2.subject = new CasingRfid((String) this.subject);
						break;
					case TMS:
						inspection2.subject = new CasingTms((String) this.subject);
						break;
					case TPMS:
						inspection2.subject = new CasingTpms((String) this.subject);
						break;
					case BAR_CODE_MICHELIN:
						inspection2.subject = new CasingBarCode((String) this.subject);
						break;
					// A casing position subject must be an ObservationSample; otherwise no subject
					// is written.
					case CASING_POSITION:
						ObservationSample typeDataSample;
						if (this.subject instanceof ObservationSample)
						{
							typeDataSample = (ObservationSample) this.subject;
							VehicleIdentifier identifier = null;
							// The sample's own kind picks the vehicle identifier: null or ID gives
							// a vehicle id, RFID a vehicle RFID, any other kind a null identifier,
							// while the mount point is still written with the sample's start and
							// end ranks.
							if (typeDataSample.kind == null)
							{
								identifier = new VehicleId((String) typeDataSample.value);
							} else
							{
								switch (typeDataSample.kind)
								{
								case ID:
									identifier = new VehicleId((String) typeDataSample.value);
									break;
								case RFID:
									identifier = new VehicleRfid((String) typeDataSample.value);
									break;
								default:
									identifier = null;
								}
							}
							inspection2.subject = new CasingMountPoint(identifier,
									new AxleTyreRank(typeDataSample.start, typeDataSample.end));
						}
						break;
					default:
						break;
					}
				}
			}

			// Only basic event types are written to the events array; specialised types such as
			// those set by subclasses are expressed through their own DTO sections instead.
			if (ObservationAction.isBasicEventType((ObservationAction) type))
			{
				TireOperationEvent item = ObservationAction.toDtoEvent((ObservationAction) type);

				if (item != null)
				{
					// A new one-element array replaces any events already on the DTO.
					inspection2.events = new TireOperationEvent[]
					{ item };
				}
			}
		}
	}

	/**
	 * Each call builds a fresh DTO, so later changes to the event do not show up in DTOs built
	 * earlier.
	 */
	public final com.brasano.tid_api_rest_interface.observation.Observation buildDto()
	{
		InspectionObservation inspection = new InspectionObservation();
		this.populateDto(inspection);
		return inspection;
	}

	@Override
	public Dto toDto()
	{
		return buildDto();
	}
}
