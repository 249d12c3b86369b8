package com.brasano.model.entities;

import com.brasano.model.codes.AxleFunction;

/**
 * A tire position.
 */
public abstract class TirePosition implements Comparable<TirePosition> {

    /**
     * Get type of axle used on tire.
     *
     * @return an {@code AxleFunction} if any, {@code null} otherwise
     */
    public abstract AxleFunction getType();

    /**
     * Get index of tire on vehicle.
     *
     * @return an integer
     */
    public abstract int getIndex();

    /**
     * Get capacity of axle.
     *
     * @return an integer
     */
    public abstract int getCapacity();

    /**
     * Implement {@link Comparable} interface
     *
     * @param obj the other object used for comparison
     * @return 0 if equals
     */
    @Override
    public int compareTo(final TirePosition obj) {
        // A null argument sorts after this position instead of throwing.
        if (obj == null) {
            return -1;
        }

        // Orders by index, then by capacity; the axle type plays no part in ordering.
        int result = getIndex() - obj.getIndex();
        if (result == 0) {
            result = getCapacity() - obj.getCapacity();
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
        // instanceof lets instances of different subclasses be equal when type, capacity and index
        // agree.
        if (obj instanceof TirePosition) {
            final TirePosition position = (TirePosition) obj;

            // A null type matches only another null type; otherwise the enum's equals decides.
            if (getType() != null) {
                if (!getType().equals(position.getType())) {
                    return false;
                }
            } else if (position.getType() != null) {
                return false;
            }

            if (getCapacity() != position.getCapacity()) {
                return false;
            }

            if (getIndex() != position.getIndex()) {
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
        // Hashes the same three fields that equals checks, with a null type counted as 0.
        int hashCode = (getType() != null) ? getType().hashCode() : 0;
        hashCode = 31 * hashCode + getCapacity();
        hashCode = 31 * hashCode + getIndex();
        return hashCode;
    }
}
