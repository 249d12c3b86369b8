/*
 * Carries a tyre identifier being attached to or detached from a subject, and converts it to and
 * from the single associate or disassociate item of an InspectionObservation. Reading calls the
 * base first, so the base's event-derived type is then overwritten with ASSOCIATE or DISSOCIATE
 * when an item is found. Writing calls the base first, then adds one item whose class follows
 * associationType and whose direction follows type. The same item class pairs are used both ways,
 * so the identifier kind is preserved when an event is written and read back.
 */
package com.brasano.event;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.item.AbstractAssociable;
import com.brasano.tid_api_rest_interface.observation.item.AbstractValueItem;
import com.brasano.tid_api_rest_interface.observation.item.BarCodeRecord;
import com.brasano.tid_api_rest_interface.observation.item.BarcodeItem;
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.RfidItem;
import com.brasano.tid_api_rest_interface.observation.item.RfidRecord;
import com.brasano.tid_api_rest_interface.observation.item.TireData;
import com.brasano.tid_api_rest_interface.observation.item.TmsItem;
import com.brasano.tid_api_rest_interface.observation.item.TmsRecord;
import com.brasano.tid_api_rest_interface.observation.item.TpmsItem;
import com.brasano.tid_api_rest_interface.observation.item.TpmsRecord;

import java.io.Serializable;
import java.util.Date;

public class AssociationEvent extends EventBase
{

	/**
	 * Which identifier family the identifier belongs to; it selects the item class on write and is
	 * set from the item class on read.
	 */
	protected IdentifierType associationType;
	protected String identifier;

	public AssociationEvent()
	{

	}

	/**
	 * Stamps the event with the current time; otherwise the same as the dated constructor.
	 */
	public AssociationEvent(ObservationAction type, Serializable subject, IdentifierKind subjectType,
			IdentifierType associationType, String identifier)
	{
		this(type, subject, subjectType, new Date(), associationType, identifier);
	}

	public AssociationEvent(ObservationAction type, Serializable subject, IdentifierKind subjectType, Date date,
			IdentifierType associationType, String identifier)
	{
		super(type, subject, subjectType, date);
		// The type is required because populateDto writes nothing without it; the identifier
		// itself may be null.
		if (associationType == null)
		{
			throw new NullPointerException("The association type is required");
		}
		this.associationType = associationType;
		this.identifier = identifier;
	}

	@Override
	protected final void fromDtoDetails(Dto dtoObservation)
	{
		super.fromDtoDetails(dtoObservation);

		if (dtoObservation instanceof InspectionObservation)
		{
			InspectionObservation inspection = (InspectionObservation) dtoObservation;
			String identifier = null;
			// Only an array of exactly one non-null item is read; an empty array or one with two
			// items leaves type, associationType and identifier as they were before this step.
			// Associates are checked first, so when both arrays hold one item the disassociate is
			// ignored.
			if (inspection.associates != null && inspection.associates.length == 1 && inspection.associates[0] != null)
			{
				TireData associate = inspection.associates[0];
				// The type is switched to ASSOCIATE before the item class is checked, so an
				// unknown item class still changes the type.
				this.type = ObservationAction.ASSOCIATE;
				if (associate instanceof RfidItem)
				{
					this.associationType = IdentifierType.RFID;
					identifier = ((RfidItem) associate).getRfidCode();
				} else if (associate instanceof TpmsItem)
				{
					this.associationType = IdentifierType.TPMS;
					identifier = (String) ((TpmsItem) associate).tpms.value;
				} else if (associate instanceof TmsItem)
				{
					this.associationType = IdentifierType.TMS;
					identifier = (String) ((TmsItem) associate).tms.value;
				} else if (associate instanceof BarcodeItem)
				{
					this.associationType = IdentifierType.BAR_CODE_MICHELIN;
					identifier = ((BarcodeItem) associate).barCode.value;
				} else
				{
					// Unknown item class: associationType and identifier keep their previous
					// values.
					return;
				}
				this.identifier = identifier;

			} else if (inspection.disassociates != null && inspection.disassociates.length == 1
					&& inspection.disassociates[0] != null)
			{
				Disassociation disassociate = inspection.disassociates[0];
				// As on the associate side, the type changes even if the record class turns out to
				// be unknown.
				this.type = ObservationAction.DISSOCIATE;
				if (disassociate instanceof RfidRecord)
				{
					this.associationType = IdentifierType.RFID;
					identifier = ((RfidRecord) disassociate).getCode();
				} else if (disassociate instanceof TpmsRecord)
				{
					this.associationType = IdentifierType.TPMS;
					identifier = (String) ((TpmsRecord) disassociate).tpms.value;
				} else if (disassociate instanceof TmsRecord)
				{
					this.associationType = IdentifierType.TMS;
					identifier = (String) ((TmsRecord) disassociate).tms.value;
				} else if (disassociate instanceof BarCodeRecord)
				{
					this.associationType = IdentifierType.BAR_CODE_MICHELIN;
					identifier = ((BarCodeRecord) disassociate).barCode.value;
				} else
				{
					return;
				}
				this.identifier = identifier;
			}
		}
	}

	@Override
	protected final void populateDto(SubjectObservation inspection)
	{
		super.populateDto(inspection);
		if (inspection instanceof InspectionObservation)
		{
			InspectionObservation realInspection = (InspectionObservation) inspection;
			// Without an association type only the base fields are written.
			if (this.associationType == null)
			{
				return;
			}
			// A type other than ASSOCIATE or DISSOCIATE writes no item at all.
			if (ObservationAction.ASSOCIATE.equals(this.type))
			{
				AbstractValueItem associate = null;

				switch (this.associationType)
				{
				case RFID:
					associate = new RfidItem(this.identifier);
					break;
				case TPMS:
					associate = new TpmsItem(this.identifier);
					break;
				case TMS:
					associate = new TmsItem(this.identifier);
					break;
				case BAR_CODE_MICHELIN:
					associate = new BarcodeItem(this.identifier);
					break;
				default:
					associate = null;
				}
				// The associates array is replaced by a new one-element array, so any associates
				// already on the DTO are dropped.
				if (associate != null)
				{
					TireData[] items = new TireData[1];
					items[0] = associate;
					realInspection.associates = items;
				}
			} else if (ObservationAction.DISSOCIATE.equals(this.type))
			{
				AbstractAssociable disassociate = null;

				switch (this.associationType)
				{
				case RFID:
					disassociate = new RfidRecord(this.identifier);
					break;
				case TPMS:
					disassociate = new TpmsRecord(this.identifier);
					break;
				case TMS:
					disassociate = new TmsRecord(this.identifier);
					break;
				case BAR_CODE_MICHELIN:
					disassociate = new BarCodeRecord(this.identifier);
					break;
					default:
						disassociate = null;
				}
				// Likewise replaces any existing disassociates with a single record.
				if (disassociate != null)
				{
					Disassociation[] items = new Disassociation[1];
					items[0] = disassociate;
					realInspection.disassociates = items;
				}
			}
		}
	}

	public final IdentifierType getAssociationType()
	{
		return associationType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		// Exact class match, so an AssociationEvent never equals an instance of a subclass even
		// with equal fields.
		if ((o == null) || (this.getClass() != o.getClass()))
			return false;
		if (!super.equals(o))
			return false;

		AssociationEvent that = (AssociationEvent) o;

		if (this.associationType != that.associationType)
			return false;
		return this.identifier != null ? this.identifier.equals(that.identifier) : that.identifier == null;
	}

	public final String getIdentifier()
	{
		return identifier;
	}

	/**
	 * Combines the same fields that equals compares, with null hashing as 0, keeping equal events
	 * on equal hashes.
	 */
	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result + (this.associationType != null ? this.associationType.hashCode() : 0);
		result = 31 * result + (this.identifier != null ? this.identifier.hashCode() : 0);
		return result;
	}

}
