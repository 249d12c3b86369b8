/*
 * Holds the identifying details of one tyre (RFID, serial number, TIN, product, brand, axle
 * position), all set once in the constructor, and exposes them through the Tyre2 getters. Equality
 * is decided field by field against any Tyre2, while the tread, sensor and reading getters return
 * fixed values instead of stored data.
 */
package com.brasano.tid_features.identity;

import com.brasano.model.Reading;
import com.brasano.model.entities.AxlePosition;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tread2;
import com.brasano.model.entities.Tyre;
import com.brasano.model.entities.Tyre2;

import java.util.List;

final class TyreIdentity extends Tyre2 {
    private String
        rfid,
        serialNumber,
        tin;
    private Tyre
        product;
    private Organization
        brand;
    private AxlePosition
        position;

    public TyreIdentity(String rfid, String serialNumber, String tin, Tyre product, Organization brand, AxlePosition position) {
        this.rfid = rfid;
        this.serialNumber = serialNumber;
        this.tin = tin;
        this.product = product;
        this.brand = brand;
        this.position = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Any Tyre2 is accepted, not only TyreIdentity, so the other object is read through its
        // getters rather than its fields.
        if (obj == null || !(obj instanceof Tyre2))
            return false;
        final Tyre2 tyre = (Tyre2)obj;
        // Each field pair counts as equal when both are null or when this side's equals accepts
        // the other value; the first mismatch returns false, so later fields are not checked.
        if (rfid != null) {
            if (!rfid.equals(tyre.getRfid()))
                return false;
        } else if (tyre.getRfid() != null)
            return false;
        if (serialNumber != null) {
            if (!serialNumber.equals(tyre.getSerialNumber()))
                return false;
        } else if (tyre.getSerialNumber() != null)
            return false;
        if (tin != null) {
            if (!tin.equals(tyre.getTin()))
                return false;
        } else if (tyre.getTin() != null)
            return false;
        if (product != null) {
            if (!product.equals(tyre.getProduct()))
                return false;
        } else if (tyre.getProduct() != null)
            return false;
        if (brand != null) {
            if (!brand.equals(tyre.getBrand()))
                return false;
        } else if (tyre.getBrand() != null)
            return false;
        // The last field returns its comparison directly; a null position here matches only a
        // Tyre2 whose getPosition() is also null.
        if (position != null)
            return position.equals(tyre.getPosition());
        return tyre.getPosition() == null;
    }

    @Override
    public final Organization getBrand() {
        return brand;
    }

    /**
     * The year argument is not used and no readings are stored, so null comes back for every year.
     */
    @Override
    public final Reading getLastTreadDepth(int year) {
        return null;
    }

    @Override
    public final AxlePosition getPosition() {
        return position;
    }

    @Override
    public final Tyre getProduct() {
        return product;
    }

    @Override
    public final String getRfid() {
        return rfid;
    }

    @Override
    public final String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public final String getTin() {
        return tin;
    }

    /**
     * TMS, TPMS, current tread and tread history are not held by this class and come back as null.
     */
    @Override
    public final String getTms() {
        return null;
    }

    @Override
    public final String getTpms() {
        return null;
    }

    @Override
    public final Tread2 getTread() {
        return null;
    }

    @Override
    public final List<Tread2> getTreadHistory() {
        return null;
    }

    @Override
    public final boolean isRegrooved() {
        return true;
    }
}
