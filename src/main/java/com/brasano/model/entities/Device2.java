/*
 * Defines a device through abstract getters for name, model, NFC identifier, serial number and
 * enabled flag, and subclasses supply the data. Sorting goes by model and then by name. Equality
 * compares name, model, serial number and NFC, where a null matches only null. The enabled flag
 * takes no part in ordering, equality or hashing.
 */
package com.brasano.model.entities;

/**
 * Device object.
 */
public abstract class Device2 implements Comparable<Device2> {

    /**
     * Get name.
     *
     * @return name
     */
    public abstract String getName();

    /**
     * Get model.
     *
     * @return model
     */
    public abstract String getModel();

    /**
     * Get NFC identifier.
     *
     * @return nfc
     */
    public abstract String getNfc();

    /**
     * Get serial number.
     *
     * @return sn
     */
    public abstract String getSerialNumber();

    /**
     * The device is enabled.
     *
     * @return {@code true}if enabled.
     */
    public abstract boolean isEnabled();

    /**
     * Implement {@link Comparable} interface
     *
     * @param obj device to compare to
     * @return 0 if equals
     */
    @Override
    public int compareTo(final Device2 obj) {
        if (obj == null) {
            return -1;
        }

        // Both models present compares them in natural String order; only this model present gives
        // -1, only the other gives 1, and both null gives 0, so devices with a model sort before
        // those without.
        int result = (getModel() != null)
                ? (obj.getModel() != null) ? getModel().compareTo(obj.getModel()) : -1
                : (obj.getModel() != null) ? 1 : 0;

        if (result == 0) {
            // Name breaks model ties with the same null rule, and serial number and NFC are not
            // consulted here, so devices that differ only in those compare as 0.
            result = (getName() != null) ? (obj.getName() != null) ? getName().compareTo(obj.getName()) : -1 : (obj.getName() != null) ? 1 : 0;
        }
        return result;
    }

    /**
     * Implement {@link Object#equals(Object)}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof Device2) {
            final Device2 device = (Device2) obj;

            // check name
            if (getName() != null) {
                // String.equals is case-sensitive here, while hashCode lowercases each field;
                // names "Gw1" and "gw1" therefore hash alike but are not equal.
                if (!getName().equals(device.getName())) {
                    return false;
                }
            } else if (device.getName() != null) {
                return false;
            }

            // check model
            if (getModel() != null) {
                if (!getModel().equals(device.getModel())) {
                    return false;
                }
            } else if (device.getModel() != null) {
                return false;
            }

            // check serial number
            if (getSerialNumber() != null) {
                if (!getSerialNumber().equals(device.getSerialNumber())) {
                    return false;
                }
            } else if (device.getSerialNumber() != null) {
                return false;
            }

            // check nfc
            if (getNfc() != null) {
                if (!getNfc().equals(device.getNfc())) {
                    return false;
                }
            } else if (device.getNfc() != null) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Implement {@link Object#hashCode()}
     */
    @Override
    public int hashCode() {
        // Each field adds its lowercased hash, or 0 when null, in the order name, model, serial
        // number, NFC, and the running total is multiplied by 31 before each addition.
        int hashCode = (getName() != null) ? getName().toLowerCase().hashCode() : 0;
        hashCode = (31 * hashCode) + ((getModel() != null) ? getModel().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getSerialNumber() != null) ? getSerialNumber().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getNfc() != null) ? getNfc().toLowerCase().hashCode() : 0);
        return hashCode;
    }
}
