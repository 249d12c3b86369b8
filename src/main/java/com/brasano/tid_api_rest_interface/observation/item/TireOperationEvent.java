package com.brasano.tid_api_rest_interface.observation.item;

/**
 * This class represents a tyre operation event.
 */
public final class TireOperationEvent extends AbstractItem implements StatusAware {

    public TireOperation operation;

    /**
     * This constructor creates an empty tire operation event.
     */
    @SuppressWarnings("unused")
    public TireOperationEvent() {
    }

    /**
     * This constructor creates a tire operation event with the SEEN status.
     */
    public TireOperationEvent(final TireOperation tireOperation) {
        // Events built through this public constructor always start in the SEEN status.
        this(tireOperation, ItemStatus.SEEN);
    }

    /**
     * This private constructor encapsulate the creation of a new tire operation event.
     */
    private TireOperationEvent(final TireOperation tireOperation, final ItemStatus status) {
        super(status);
        this.operation = tireOperation;
    }

    @Override
    public final boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        // The base-class state must match before the operation is compared, and an event never
        // equals a subclass or other item type.
        if (that == null || getClass() != that.getClass() || !super.equals(that)) {
            return false;
        }

        final TireOperationEvent other = (TireOperationEvent) that;

        // Two null operations count as equal.
        if (this.operation != null ? !this.operation.equals(other.operation) : other.operation != null) {
            return false;
        }

        // A null status equals only another null status.
        return super.getStatus() != null ? super.getStatus().equals(other.getStatus()) : other.getStatus() == null;
    }

    @Override
    public final int hashCode() {
        // A null operation hashes as 0, in step with equals treating two null operations as equal.
        return 31 * super.hashCode() + (this.operation != null ? this.operation.hashCode() : 0);
    }
}
