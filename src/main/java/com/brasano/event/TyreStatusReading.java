/*
 * Records a status change of a casing, such as entering stock, leaving a store, a swap, or the
 * start or end of use by a company, and maps it to and from the item fields of an
 * InspectionObservation. The type tells which item field is involved, and value holds the
 * identifier of the other party. idType tells which identifier kind value is, which selects the
 * identifier class populateDto builds. fromDtoDetails reads only ID-kind subjects, but populateDto
 * can also write names, codes, RFIDs, barcodes and mount points. Both hooks run the EventBase
 * versions first.
 */
package com.brasano.event;

import com.brasano.observation.ObservationSample;
import com.brasano.event.model.IdentifierKind;
import com.brasano.event.model.ObservationAction;
import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.observation.InspectionObservation;
import com.brasano.tid_api_rest_interface.observation.SubjectObservation;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingBarCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingMountPoint;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingRfid;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingTpms;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyCode;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleId;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleIdentifier;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.VehicleRfid;
import com.brasano.tid_api_rest_interface.observation.item.NoUseItem;
import com.brasano.tid_api_rest_interface.observation.item.OutStoreItem;
import com.brasano.tid_api_rest_interface.observation.item.StockItem;
import com.brasano.tid_api_rest_interface.observation.item.SwapItem;
import com.brasano.tid_api_rest_interface.observation.item.UseItem;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;

import java.io.Serializable;
import java.util.Date;

/**
 * The TyreStatusReading extends {@link EventBase} class to represent the state of observation of
 * a casing or a vehicle (used form tyre status change inspection events).
 */
public class TyreStatusReading extends EventBase {
    /**
     * Filled from the Dto's locationName for stock and out-of-store events; populateDto does not
     * write it back.
     */
    public String reference;

    /**
     * Usually a String identifier. For a swap with CASING_POSITION it must instead be an
     * ObservationSample describing the vehicle and rank.
     */
    public Serializable value;
    /**
     * Package-private, and compared by identity in equals since it is an enum.
     */
    IdentifierKind idType;

    /**
     * Sets no type, so the type must be assigned, by fromDtoDetails or the caller, before
     * populateDto switches on it.
     */
    public TyreStatusReading() {}

    public TyreStatusReading(final ObservationAction type,
                             final Serializable subject, final IdentifierKind subjectType,
                             final Serializable value, final IdentifierKind valuesType) {
        // The timestamp defaults to the moment of construction.
        this(type, subject, subjectType, new Date(), value, valuesType);
    }

    public TyreStatusReading(final ObservationAction type,
                             final Serializable casingId, final IdentifierKind casingType, final Date timestamp,
                             final Serializable value, final IdentifierKind valuesType) {
        super(type, casingId, casingType, timestamp);
        // value and idType are kept as given, with no check that value suits the kind. A mismatch
        // only shows later, as a cast failure or a skipped item in populateDto.
        this.value = value;
        this.idType = valuesType;
    }

    /*
        Constructs all or part of an instance of {@link TyreStatusReading} from the {@link InspectionObservation} Dto.
     */
    @Override
    protected void fromDtoDetails(final Dto dto) {
        super.fromDtoDetails(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation ob = (InspectionObservation)dto;
            // The item fields are checked in a fixed order: stock, then outStore, swap, use and
            // noUse. The first non-null one sets the type and any later ones are ignored. A Dto
            // with none of them leaves type, value and idType as they were.
            if (ob.stock != null) {
                this.type = ObservationAction.IN_STOCK;

                // Only a LocationId subject fills value and idType. A subject of another kind
                // leaves both unchanged while the type still becomes IN_STOCK.
                if (ob.stock.subject instanceof LocationId) {
                    this.value = ((LocationId)ob.stock.subject).getIdentifier();
                    this.idType = IdentifierKind.ID;
                }

                // reference is set only when a location name is present; otherwise its earlier
                // value stays.
                if (ob.locationName != null) {
                    this.reference = ob.locationName;
                }
            } else if (ob.outStore != null) {
                // Handled like stock, including the location name, but this branch sets
                // OUT_OF_STORE and reads outStore.
                this.type = ObservationAction.OUT_OF_STORE;

                if (ob.outStore.subject instanceof LocationId) {
                    this.value = ((LocationId)ob.outStore.subject).getIdentifier();
                    this.idType = IdentifierKind.ID;
                }

                if (ob.locationName != null) {
                    this.reference = ob.locationName;
                }
            } else if (ob.swap != null) {
                this.type = ObservationAction.SWAP;

                // Only a CasingId subject is read; a mount point or other casing identifier leaves
                // value and idType unchanged.
                if (ob.swap.subject instanceof CasingId) {
                    this.value = ((CasingId)ob.swap.subject).getIdentifier();
                    this.idType = IdentifierKind.ID;
                }
            } else if (ob.use != null) {
                this.type = ObservationAction.USE_BY_COMPANY;

                // As for stock, only a CompanyId subject is read; a company code subject leaves
                // value and idType unchanged.
                if (ob.use.subject instanceof CompanyId) {
                    this.value = ((CompanyId)ob.use.subject).getIdentifier();
                    this.idType = IdentifierKind.ID;
                }
            } else if (ob.noUse != null) {
                this.type = ObservationAction.OUT_OF_COMPANY;

                if (ob.noUse.subject instanceof CompanyId) {
                    this.value = ((CompanyId)ob.noUse.subject).getIdentifier();
                    this.idType = IdentifierKind.ID;
                }
            }
        }
    }

    @Override
    protected void populateDto(final SubjectObservation dto) {
        super.populateDto(dto);

        if (dto instanceof InspectionObservation) {
            final InspectionObservation ob = (InspectionObservation)dto;

            // type must be non-null here, since a switch on a null enum throws
            // NullPointerException. Each case writes only its own item field and leaves the other
            // item fields of the Dto as they are.
            switch ((ObservationAction)this.type) {
                case IN_STOCK:
                    // A missing idType is treated as ID, so a reading built without an identifier
                    // kind still yields a LocationId.
                    if (this.idType == null) {
                        // The cast requires value to be a String; any other type throws
                        // ClassCastException.
                        ob.stock = new StockItem(new LocationId((String)this.value));
                    } else {
                        switch (this.idType) {
                            case ID:
                                ob.stock = new StockItem(new LocationId((String)this.value));
                                break;

                            case NAME:
                                ob.stock = new StockItem(new LocationName((String)this.value));
                                break;

                            // A kind not handled here, such as RFID for a location, writes no
                            // stock item at all.
                            default:
                                break;
                        }
                    }
                    break;

                case OUT_OF_STORE:
                    if (this.idType == null) {
                        ob.outStore = new OutStoreItem(new LocationId((String)this.value));
                    } else {
                        switch (this.idType) {
                            case ID:
                                ob.outStore = new OutStoreItem(new LocationId((String)this.value));
                                break;

                            case NAME:
                                ob.outStore = new OutStoreItem(new LocationName((String)this.value));
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case SWAP:
                    // For swaps a null idType gives a CasingId, matching the only kind
                    // fromDtoDetails reads back.
                    if (this.idType == null) {
                        ob.swap = new SwapItem(new CasingId((String)this.value));
                    } else {
                        switch (this.idType) {
                            case ID:
                                ob.swap = new SwapItem(new CasingId((String)this.value));
                                break;

                            case RFID:
                                ob.swap = new SwapItem(new CasingRfid((String)this.value));
                                break;

                            case TPMS:
                                ob.swap = new SwapItem(new CasingTpms((String)this.value));
                                break;

                            case TMS:
                                ob.swap = new SwapItem(new CasingTms((String)this.value));
                                break;

                            case BAR_CODE_MICHELIN:
                                ob.swap = new SwapItem(new CasingBarCode((String)this.value));
                                break;

                            // Here value is not a String but an ObservationSample giving the
                            // vehicle identifier and the rank range. Any other value type writes
                            // no swap item.
                            case CASING_POSITION:
                                if (this.value instanceof ObservationSample) {
                                    final ObservationSample sample = (ObservationSample)this.value;

                                    VehicleIdentifier identifier = null;

                                    // A sample without a kind is treated as a vehicle ID. A kind
                                    // other than ID or RFID leaves the identifier null, and that
                                    // null is still passed to CasingMountPoint.
                                    if (sample.kind == null) {
                                        identifier = new VehicleId((String)sample.value);
                                    } else {
                                        switch (sample.kind) {
                                            case ID:
                                                identifier = new VehicleId((String)sample.value);
                                                break;

                                            case RFID:
                                                identifier = new VehicleRfid((String)sample.value);
                                                break;

                                            default:
                                                break;
                                        }
                                    }

                                    // The sample's start and end become the axle tyre rank of the
                                    // mount point.
                                    final AxleTyreRank rank = new AxleTyreRank(sample.start, sample.end);

                                    ob.swap = new SwapItem(new CasingMountPoint(identifier, rank));
                                }
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                case USE_BY_COMPANY:
                    if (this.idType == null) {
                        ob.use = new UseItem(new CompanyId((String)this.value));
                    } else {
                        switch (this.idType) {
                            case ID:
                                ob.use = new UseItem(new CompanyId((String)this.value));
                                break;

                            // CODE selects CompanyCode, the only alternative to CompanyId that
                            // company events accept.
                            case CODE:
                                ob.use = new UseItem(new CompanyCode((String)this.value));
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                // Mirrors USE_BY_COMPANY but fills noUse, the item that fromDtoDetails reads back
                // as OUT_OF_COMPANY.
                case OUT_OF_COMPANY:
                    if (this.idType == null) {
                        ob.noUse = new NoUseItem(new CompanyId((String)this.value));
                    } else {
                        switch (this.idType) {
                            case ID:
                                ob.noUse = new NoUseItem(new CompanyId((String)this.value));
                                break;

                            case CODE:
                                ob.noUse = new NoUseItem(new CompanyCode((String)this.value));
                                break;

                            default:
                                break;
                        }
                    }
                    break;

                // Other types write no item field, leaving only what the base class populated.
                default:
                    break;
            }
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final TyreStatusReading that = (TyreStatusReading)o;

        // value, idType and reference all take part, together with the base-class state. hashCode
        // mixes the same three fields with the 31 multiplier, so equal readings hash alike.
        if (value != null ? !value.equals(that.value) : that.value != null) return false;
        if (idType != that.idType) return false;
        if (reference != null ? !reference.equals(that.reference) : that.reference != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (idType != null ? idType.hashCode() : 0);
        result = 31 * result + (reference != null ? reference.hashCode() : 0);
        return result;
    }
}
