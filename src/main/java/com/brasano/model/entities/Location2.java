/*
 * Describes a location through abstract getters for a name, three address lines, a city and a zip
 * code. Sorting goes by city and then by name, and a null field sorts after a present one.
 * Equality requires all six fields to match exactly, with null matching only null. hashCode mixes
 * the same six fields in the same order.
 */
package com.brasano.model.entities;

/**
 * Geographical location.
 */
public abstract class Location2 implements Comparable<Location2> {

    /**
     * Get the name of this location.
     *
     * @return A string
     */
    public abstract String getName();

    /**
     * Get address, first line.
     *
     * @return an String
     */
    public abstract String getAddress1();

    /**
     * Get address, second line.
     *
     * @return an String
     */
    public abstract String getAddress2();

    /**
     * Get address, third line.
     *
     * @return an String
     */
    public abstract String getAddress3();

    /**
     * Get associated city.
     *
     * @return the city name
     */
    public abstract String getCity();

    /**
     * Get associated zip code.
     *
     * @return the zip code
     */
    public abstract String getZipCode();

    /**
     * Implement {@link Comparable} interface
     *
     * @param obj other location to compare to
     * @return 0 if equals
     */
    @Override
    public int compareTo(final Location2 obj) {
        // A null argument sorts after this location instead of throwing.
        if (obj == null) {
            return -1;
        }

        // When both cities are present they are compared with case-sensitive String order, so
        // "Lyon" against "Paris" gives a negative result; a location with no city sorts after one
        // that has a city.
        int result = (getCity() != null) ? (obj.getCity() != null) ? getCity().compareTo(obj.getCity()) : -1 : (obj.getCity() != null) ? 1 : 0;

        if (result == 0) {
            // Name is consulted only when the cities tie, and zip code and address lines never
            // affect ordering.
            result = (getName() != null)
                    ? (obj.getName() != null) ? getName().compareTo(obj.getName()) : -1
                    : (obj.getName() != null) ? 1 : 0;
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
        // instanceof accepts any subclass, so two different concrete subclasses with the same six
        // values are equal.
        if (obj instanceof Location2) {
            final Location2 location = (Location2) obj;

            // Name, city, zip code and the three address lines are checked in turn with
            // case-sensitive String.equals, and the method returns false at the first mismatch.
            if (getName() != null) {
                if (!getName().equals(location.getName())) {
                    return false;
                }
            } else if (location.getName() != null) {
                return false;
            }

            if (getCity() != null) {
                if (!getCity().equals(location.getCity())) {
                    return false;
                }
            } else if (location.getCity() != null) {
                return false;
            }

            if (getZipCode() != null) {
                if (!getZipCode().equals(location.getZipCode())) {
                    return false;
                }
            } else if (location.getZipCode() != null) {
                return false;
            }

            if (getAddress1() != null) {
                if (!getAddress1().equals(location.getAddress1())) {
                    return false;
                }
            } else if (location.getAddress1() != null) {
                return false;
            }

            if (getAddress2() != null) {
                if (!getAddress2().equals(location.getAddress2())) {
                    return false;
                }
            } else if (location.getAddress2() != null) {
                return false;
            }

            if (getAddress3() != null) {
                if (!getAddress3().equals(location.getAddress3())) {
                    return false;
                }
            } else if (location.getAddress3() != null) {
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
        // The chain starts from the name's hash, then for each later field multiplies by 31 and
        // adds; lowercasing makes strings that differ only in case hash alike, and a null field
        // adds 0.
        int hashCode = (getName() != null) ? getName().toLowerCase().hashCode() : 0;
        hashCode = (31 * hashCode) + ((getCity() != null) ? getCity().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getZipCode() != null) ? getZipCode().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getAddress1() != null) ? getAddress1().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getAddress2() != null) ? getAddress2().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getAddress3() != null) ? getAddress3().toLowerCase().hashCode() : 0);
        return hashCode;
    }
}
