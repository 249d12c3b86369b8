/*
 * Subject item that adds a mountPoint of type AxleTyreRank to the subject and status; equals and
 * hashCode are inherited unchanged, so the mount point plays no part in them.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;
import com.brasano.tid_api_rest_interface.model.AxleTyreRank;

public abstract class MountPointItem<T extends Identifier> extends AbstractSubjectItem<T> {
    @Expose
    @SerializedName("mountPoint")
    public AxleTyreRank mountPoint;

    protected MountPointItem() {
    }

    protected MountPointItem(T subject, AxleTyreRank mountPoint, ItemStatus status) {
        super(subject, status);
        this.mountPoint = mountPoint;
    }

}
