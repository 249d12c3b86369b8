package com.brasano.model.entities;

/**
 *Organization object.
 */
public abstract class Organization implements Comparable<Organization> {

    /**
     * Get organization name.
     *
     * @return Organization name.
     */
    public abstract String getName();

    /**
     * Takes a {@code Organization} and returns a negative, zero, or positive
     * number depending on whether the current object is less than, equal to, or
     * greater than the specified object.
     * <p>
     * Sort by name, the preferred brand name sorts lowest.
     * <p>
     * <strong>Implements {@code Comparable} interface</strong>
     * </p>
     *
     * @param other {@code Other object} used for comparison.
     * @return 0 if equals
     */
    @Override
    public int compareTo(final Organization other) {
        // other is read without a null check, so callers must never pass null.
        final String name = getName();
        final String other2 = other.getName();

        // Order: non-null names before null, then the preferred brand name first ignoring case,
        // then case-sensitive String order.
        if ((name != null) && (other2 == null)) {
            return -1;
        }

        if ((name == null) && (other2 != null)) {
            return 1;
        }

        if (name != null) {
            // Two spellings of the preferred name that differ only in case skip both special
            // branches and fall through to compareTo.
            final boolean equalsIgnoreCase = name.equalsIgnoreCase(other2);
            if (name.equalsIgnoreCase("michelin") && !equalsIgnoreCase) {
                return -1;
            }

            if (other2.equalsIgnoreCase("michelin") && !equalsIgnoreCase) {
                return 1;
            }

            // Plain case-sensitive String order, so "B" sorts before "a".
            return name.compareTo(other2);
        }

        return 0;
    }

    /**
     *
     * Implement {@link Object#equals(Object)}.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof Organization) {
            final Organization organization = (Organization) obj;
            if (getName() != null) {
                // Names compare ignoring case, and hashCode lower-cases the name to match.
                return getName().equalsIgnoreCase(organization.getName());
            } else {
                return organization.getName() == null;
            }
        }
        return false;
    }

    /**
     * Implement {@link Object#hashCode()}.
     */
    @Override
    public int hashCode() {
        if (getName() != null) {
            return getName().toLowerCase().hashCode();
        } else {
            return 0;
        }
    }
}
