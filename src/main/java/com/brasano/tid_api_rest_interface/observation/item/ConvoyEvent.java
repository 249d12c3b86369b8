package com.brasano.tid_api_rest_interface.observation.item;

/**
 * This class represents a convoy event.
 */
public final class ConvoyEvent extends AbstractItem implements StatusAware {

     public ConvoyStatus convoyStatus;

    /**
     * This constructor creates an empty convoy event.
     */
    @SuppressWarnings("unused")
    public ConvoyEvent() {
    }

    /**
     * This constructor creates a convoy event with the SEEN status.
     */
    public ConvoyEvent(final ConvoyStatus convoyStatus) {
        // Events built through this public constructor always start in the SEEN status.
        this(convoyStatus, ItemStatus.SEEN);
    }

    /**
     * This private constructor encapsulate the creation of a new convoy event.
     */
    private ConvoyEvent(final ConvoyStatus convoyStatus, final ItemStatus status) {
        super(status);
        this.convoyStatus = convoyStatus;
    }

    @Override
    public final boolean equals(final Object that) {
        if (this == that) {
            return true;
        }
        // The base-class state must match before the convoy status is compared, and an event never
        // equals an item of another class.
        if (that == null || getClass() != that.getClass() || !super.equals(that)) {
            return false;
        }

        final ConvoyEvent other = (ConvoyEvent) that;

        // Two null convoy statuses count as equal.
        if (this.convoyStatus != null ? !this.convoyStatus.equals(other.convoyStatus) : other.convoyStatus != null) {
            return false;
        }

        // A null status equals only another null status.
        return super.getStatus() != null ? super.getStatus().equals(other.getStatus()) : other.getStatus() == null;
    }

    @Override
    public final int hashCode() {
        // A null convoy status hashes as 0, in step with equals treating two null statuses as
        // equal.
        return 31 * super.hashCode() + (this.convoyStatus != null ? this.convoyStatus.hashCode() : 0);
    }
}
