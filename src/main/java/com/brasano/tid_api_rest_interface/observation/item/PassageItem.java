/*
 * Item recording a passage type and a status, with no subject or typed value; equality and hashing
 * cover runtime class, status and passage type.
 */
package com.brasano.tid_api_rest_interface.observation.item;

public final class PassageItem extends AbstractItem implements StatusAware {
    public PassageType passageType;

    public PassageItem() {
    }

    public PassageItem(PassageType passageType) {
        this(passageType, ItemStatus.SEEN);
    }

    private PassageItem(PassageType passageType, ItemStatus status) {
        // The status goes through AbstractItem's constructor, which sets SEEN and then applies the
        // given one.
        super(status);
        this.passageType = passageType;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            } else {
                PassageItem that = (PassageItem)o;
                if (this.passageType != null) {
                    if (!this.passageType.equals(that.passageType)) {
                        return false;
                    }
                } else if (that.passageType != null) {
                    return false;
                }

                return this.getStatus() != null ? this.getStatus().equals(that.getStatus()) : that.getStatus() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        // With PASSAGE as the only constant, two items of the same status hash alike unless one
        // passageType is null, which adds 0.
        result = 31 * result + (this.passageType != null ? this.passageType.hashCode() : 0);
        return result;
    }

}
