/*
 * Subject item naming a location; the subject constructor fixes status to SEEN, and this class is
 * not final, so it can be subclassed.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.LocationIdentifier;

public class OutStoreItem extends AbstractSubjectItem<LocationIdentifier> implements StatusAware {

    public OutStoreItem() {
    }

    public OutStoreItem(LocationIdentifier subject) {
        this(subject, ItemStatus.SEEN);
    }

    private OutStoreItem(LocationIdentifier subject, ItemStatus status) {
        super(subject, status);
    }

}
