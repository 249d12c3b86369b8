/*
 * Package-private base for every item, holding its ItemStatus, which starts as SEEN; equality
 * needs the exact same runtime class and the same status, and the hash is the status hash or 0
 * when status is null.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.a.Dto;

abstract class AbstractItem implements Dto, StatusAware {
    private ItemStatus status;

    protected AbstractItem() {
        this.status = ItemStatus.SEEN;
    }

    /**
     * Calls the overridable setStatus during construction after setting SEEN, so passing null
     * leaves the status null.
     */
    protected AbstractItem(ItemStatus status) {
        this.status = ItemStatus.SEEN;
        this.setStatus(status);
    }

    @Override
    public void setStatus(ItemStatus status) {
        this.status = status;
    }

    @Override
    public ItemStatus getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            AbstractItem that = (AbstractItem)o;
            return this.getStatus() == that.getStatus();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.getStatus() != null ? this.getStatus().hashCode() : 0;
    }
}
