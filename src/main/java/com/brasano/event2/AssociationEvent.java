package com.brasano.event2;

import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.IdentifierType;
import com.brasano.event.model.PassageEventType;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.observation.VehicleObservation;
import com.brasano.tid_api_rest_interface.observation.item.AbstractValueItem;
import com.brasano.tid_api_rest_interface.observation.item.AbstractAssociable;
import com.brasano.tid_api_rest_interface.observation.item.Disassociation;
import com.brasano.tid_api_rest_interface.observation.item.NfcItem;
import com.brasano.tid_api_rest_interface.observation.item.NfcRecord;
import com.brasano.tid_api_rest_interface.observation.item.RfidItem;
import com.brasano.tid_api_rest_interface.observation.item.RfidRecord;
import com.brasano.tid_api_rest_interface.observation.item.TireData;

import java.io.Serializable;
import java.util.Date;

/**
 * An association or dissociation event which carries the type and the identifier
 * of the associated tag.
 */
public class AssociationEvent extends BaseEvent {

    /** The nature of the associated tag */
    private IdentifierType associationType;

    /** The identifier of the associated tag */
    private String tagId;

    /**
     * Constructor
     */
    public AssociationEvent() {
    }

    /**
     * Constructor
     * @param type The type of association event
     * @param subject The identity of the vehicle or driver to which the tag is to be associated
     * @param subjectKind A discriminator determining the semantics of the subject parameter. It may be
     *                    {@code null}, in which case the subject is handled as a vehicle identifier
     * @param associationType The nature of the associated tag
     * @param tagId The identifier of the associated tag
     */
    public AssociationEvent(PassageEventType type, Serializable subject, IdentifierKind subjectKind,
            IdentifierType associationType, String tagId) {
        // The public constructor stamps the event with the current time. The private overload
        // below takes an explicit timestamp.
        this(type, subject, subjectKind, new Date(), associationType, tagId);
    }

    /**
     * Constructor
     * @param type The type of association event
     * @param subject The identity of the vehicle or driver to which the tag is to be associated
     * @param subjectKind A discriminator determining the semantics of the subject parameter. It may be
     *                    {@code null}, in which case the subject is handled as a vehicle identifier
     * @param timestamp The observation date and time
     * @param associationType The nature of the associated tag
     * @param tagId The identifier of the associated tag
     */
    private AssociationEvent(PassageEventType type, Serializable subject, IdentifierKind subjectKind,
            Date timestamp, IdentifierType associationType, String tagId) {
        super(type, subject, subjectKind, timestamp);

        // A null association type is rejected because populateDto switches on it, and switching on
        // a null enum throws. A null tag id is accepted.
        if (associationType == null) {
            throw new NullPointerException("The association type is required");
        }

        this.associationType = associationType;
        this.tagId = tagId;
    }

    @Override
    protected final void fromDtoDetails(Dto dto) {
        super.fromDtoDetails(dto);

        // Only single-item arrays are read. An array that is missing, empty, has several entries
        // or holds a null entry leaves the type, association type and tag id unchanged. If both
        // arrays hold one item, associates wins and disassociates is ignored.
        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;

            if (vehicleObservation.associates != null && vehicleObservation.associates.length == 1
                    && vehicleObservation.associates[0] != null) {
                TireData tireData = vehicleObservation.associates[0];

                // The type becomes ASSOCIATE even if the item is neither NFC nor RFID. In that
                // case the association type and tag id keep their earlier values.
                this.type = PassageEventType.ASSOCIATE;

                if (tireData instanceof NfcItem) {
                    this.associationType = IdentifierType.NFC;
                    this.tagId = ((NfcItem) tireData).getNfcCode();
                } else if (tireData instanceof RfidItem) {
                    this.associationType = IdentifierType.RFID;
                    this.tagId = ((RfidItem) tireData).getRfidCode();
                }
            } else if (vehicleObservation.disassociates != null && vehicleObservation.disassociates.length == 1
                    && vehicleObservation.disassociates[0] != null) {
                Disassociation disassociation = vehicleObservation.disassociates[0];

                // The type becomes DISSOCIATE even for an unrecognised record. Association type
                // and tag id are then left as they were.
                this.type = PassageEventType.DISSOCIATE;

                if (disassociation instanceof NfcRecord) {
                    this.associationType = IdentifierType.NFC;
                    this.tagId = ((NfcRecord) disassociation).getCode();
                } else if (disassociation instanceof RfidRecord) {
                    this.associationType = IdentifierType.RFID;
                    this.tagId = ((RfidRecord) disassociation).getCode();
                }
            }
        }
    }

    @Override
    protected final void populateDto(SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof VehicleObservation) {
            VehicleObservation vehicleObservation = (VehicleObservation) dto;
            if (this.associationType == null) {
                return;
            }

            // Only ASSOCIATE and DISSOCIATE events write anything here. For any other type,
            // associates and disassociates stay as the base class left them.
            boolean isAssociateEvent = PassageEventType.ASSOCIATE.equals(this.type);
            boolean isDissociateEvent = PassageEventType.DISSOCIATE.equals(this.type);
            AbstractValueItem associate = null;
            AbstractAssociable disassociate = null;

            if (isAssociateEvent) {
                switch (this.associationType) {
                    case NFC:
                        associate = new NfcItem(this.tagId);

                        break;

                    case RFID:
                        associate = new RfidItem(this.tagId);
                        break;

                    // Other association types create no item, so associates stays unset rather
                    // than holding a null entry.
                    default:
                        break;
                }

                if (associate != null) {
                    vehicleObservation.associates = new TireData[] { associate };
                }
            } else if (isDissociateEvent) {
                switch (this.associationType) {
                    case NFC:
                        disassociate = new NfcRecord(this.tagId);

                        break;

                    case RFID:
                        disassociate = new RfidRecord(this.tagId);
                        break;

                    default:
                        break;
                }

                // Disassociates is written only when a record was built. An unrecognised
                // association type leaves it unset.
                if (disassociate != null) {
                    vehicleObservation.disassociates = new Disassociation[] { disassociate };
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        AssociationEvent that = (AssociationEvent) o;

        // Enum constants are singletons, so comparing references is enough.
        if (associationType != that.associationType) {
            return false;
        }
        return tagId != null ? tagId.equals(that.tagId) : that.tagId == null;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields compared in equals, so equal events hash alike.
        int result1 = super.hashCode();
        result1 = 31 * result1 + (associationType != null ? associationType.hashCode() : 0);
        result1 = 31 * result1 + (tagId != null ? tagId.hashCode() : 0);
        return result1;
    }
}
