/*
 * Subject item naming a company; the public subject constructor fixes status to SEEN, and the
 * no-arg one leaves the subject null with status SEEN.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.core.tid.api.identifier.CompanyIdentifier;

public final class UseItem extends AbstractSubjectItem<CompanyIdentifier> implements StatusAware {
    public UseItem() {
    }

    public UseItem(CompanyIdentifier subject) {
        this(subject, ItemStatus.SEEN);
    }

    private UseItem(CompanyIdentifier subject, ItemStatus status) {
        super(subject, status);
    }

}
