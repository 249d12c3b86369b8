package com.brasano.model.entities;

/**
 * Axle position on vehicle.
 *
 */
public abstract class AxlePosition implements Comparable<AxlePosition> {

    /**
     * Get index of axle on vehicle.
     *
     * @return an integer
     */
    public abstract int getAxleIndex();

    /**
     * Get index of tire on the axle.
     *
     * @return an integer
     */
    public abstract int getIndexOnAxle();

    /**
     * Implement {@link Comparable} interface
     *
     * @param obj the other object used for comparison
     * @return 0 if equals
     */
    @Override
    public int compareTo(final AxlePosition obj) {
        // A null argument sorts after this position.
        if (obj == null) {
            return -1;
        }

        // Orders by axle, then by position on the axle. For example, axle 1 tire 3 sorts before
        // axle 2 tire 0.
        int result = getAxleIndex() - obj.getAxleIndex();
        if (result == 0) {
            result = getIndexOnAxle() - obj.getIndexOnAxle();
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
        // instanceof lets instances of different subclasses be equal when both indexes match.
        if (obj instanceof AxlePosition) {
            final AxlePosition position = (AxlePosition) obj;
            if (getAxleIndex() != position.getAxleIndex()) {
                return false;
            }

            if (getIndexOnAxle() != position.getIndexOnAxle()) {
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
        // Uses the same two fields as equals. For example, axle 2 with index 1 hashes to 2*31+1 =
        // 63.
        int hashCode = getAxleIndex();
        hashCode = 31 * hashCode + getIndexOnAxle();
        return hashCode;
    }
}
