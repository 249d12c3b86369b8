/*
 * Extends the base event conversion with one NFC or RFID identifier attached to an ASSOCIATE or
 * DISSOCIATE event. fromDtoDetails takes the single associate item, or failing that the single
 * disassociate record, and records the event type, identifier type and code. populateDto rebuilds
 * a one-element associates or disassociates array from those three fields after the base output.
 * The identifier fields are protected, so subclasses may set them before writing. equals and
 * hashCode add both fields to the base comparison.
 */
package com.brasano.event.converter;

import com.brasano.event.model.ConvoyEventType;
import com.brasano.event.model.IdentifierType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.EventsObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.item.AbstractAssociable;
import com.brasano.tid_api_rest_interface.observation.item.AbstractValueItem;
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.NfcItem;
import com.brasano.tid_api_rest_interface.observation.item.NfcRecord;
import com.brasano.tid_api_rest_interface.observation.item.RfidItem;
import com.brasano.tid_api_rest_interface.observation.item.RfidRecord;
import com.brasano.tid_api_rest_interface.observation.item.TireData;

/**
 * Event format converter to Dto class handling association/disssociation event
 */
public class IdentifierEventConverter extends BaseEventConverter {

    /**
     * Identifier type
     */
    protected IdentifierType identifierType;

    /**
     * Identifier value
     */
    protected String identifier;

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        if (!(dto instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) dto;

        // Associates are checked first, so a DTO carrying one of each is read as ASSOCIATE and its
        // disassociate is ignored. Arrays of any length other than one are skipped.
        if ((observation.associates != null) && (observation.associates.length == 1) && (observation.associates[0] != null)) {
            // We already know it's an ASSOCIATE event
            final TireData tireData = observation.associates[0];
            this.type = ConvoyEventType.ASSOCIATE;

            // An item that is neither NfcItem nor RfidItem still sets type to ASSOCIATE but leaves
            // identifierType and identifier with their prior values.
            if (tireData instanceof NfcItem) {
                this.identifierType = IdentifierType.NFC;
                this.identifier = ((NfcItem) tireData).getNfcCode();
            } else if (tireData instanceof RfidItem) {
                this.identifierType = IdentifierType.RFID;
                this.identifier = ((RfidItem) tireData).getRfidCode();
            }
        } else if ((observation.disassociates != null) && (observation.disassociates.length == 1) && (observation.disassociates[0] != null)) {
            // We already know it's a DISSOCIATE event
            final Disassociation disassociation = observation.disassociates[0];

            this.type = ConvoyEventType.DISSOCIATE;

            // Same rule as for associates: an unrecognised record sets DISSOCIATE without touching
            // identifierType or identifier.
            if (disassociation instanceof NfcRecord) {
                this.identifierType = IdentifierType.NFC;
                this.identifier = ((NfcRecord) disassociation).getCode();
            } else if (disassociation instanceof RfidRecord) {
                this.identifierType = IdentifierType.RFID;
                this.identifier = ((RfidRecord) disassociation).getCode();
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation subjectObservation) {
        // super runs first, so the subject and any basic event are already written. A type of
        // ASSOCIATE or DISSOCIATE adds no events array there.
        super.populateDto(subjectObservation);

        if (!(subjectObservation instanceof EventsObservation)) {
            return;
        }

        final EventsObservation observation = (EventsObservation) subjectObservation;

        // Without an identifier type nothing is added, so the DTO carries only the base fields.
        if (identifierType == null) {
            return;
        }

        // Writes only for ASSOCIATE or DISSOCIATE. identifierType is checked for null above, since a
        // switch on a null enum throws NullPointerException. Only NFC and RFID produce an item;
        // other kinds such as TPMS leave the array untouched.
        if (ConvoyEventType.ASSOCIATE.equals(this.type)) {
            AbstractValueItem associate = null;
            switch (identifierType) {
                case NFC:
                    associate = new NfcItem(identifier);
                    break;
                case RFID:
                    associate = new RfidItem(identifier);
                    break;
                default:
                    break;
            }
            if (associate != null) {
                // This replaces any associates array already on the DTO. Example: type ASSOCIATE,
                // NFC and code "A1" give associates = [new NfcItem("A1")].
                observation.associates = new TireData[1];
                observation.associates[0] = associate;
            }

        } else if (ConvoyEventType.DISSOCIATE.equals(this.type)) {
            AbstractAssociable disassociate = null;
            switch (identifierType) {
                case NFC:
                    disassociate = new NfcRecord(identifier);
                    break;
                case RFID:
                    disassociate = new RfidRecord(identifier);
                    break;
                default:
                    break;
            }
            if (disassociate != null) {
                // As with associates, a DISSOCIATE with RFID and code "A1" yields disassociates =
                // [new RfidRecord("A1")], replacing any earlier array.
                observation.disassociates = new Disassociation[1];
                observation.disassociates[0] = disassociate;
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final IdentifierEventConverter that = (IdentifierEventConverter) o;

        // Enum constants are singletons, so reference comparison suffices for identifierType.
        if (identifierType != that.identifierType) return false;
        return identifier != null ? identifier.equals(that.identifier) : that.identifier == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (identifierType != null ? identifierType.hashCode() : 0);
        // This hashes the same fields that equals compares, so equal converters produce equal hash
        // codes.
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        return result;
    }
}
