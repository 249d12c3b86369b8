/*
 * Subject item naming a location; the subject constructor fixes status to SEEN, and the no-arg one
 * leaves the subject null with status SEEN.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationIdentifier;

public final class StockItem extends AbstractSubjectItem<LocationIdentifier> implements StatusAware {
    public StockItem() {
    }

    public StockItem(LocationIdentifier subject) {
        this(subject, ItemStatus.SEEN);
    }

    private StockItem(LocationIdentifier subject, ItemStatus status) {
        super(subject, status);
    }

}
