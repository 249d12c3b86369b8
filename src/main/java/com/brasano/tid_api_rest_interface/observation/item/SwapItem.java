/*
 * Subject item naming a casing; the public subject constructor fixes status to SEEN, while the
 * no-arg one leaves the subject null and status SEEN.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CasingIdentifier;

public final class SwapItem extends AbstractSubjectItem<CasingIdentifier> implements StatusAware {

    public SwapItem() {
    }

    public SwapItem(CasingIdentifier subject) {
        this(subject, ItemStatus.SEEN);
    }

    private SwapItem(CasingIdentifier subject, ItemStatus status) {
        super(subject, status);
    }

}
