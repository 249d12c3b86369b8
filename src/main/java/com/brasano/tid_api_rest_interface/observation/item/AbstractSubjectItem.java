/*
 * Base for items that point at one subject identifier alongside a status. Equality needs the same
 * runtime class, the same status through AbstractItem, and subjects that are both null or equal by
 * their own equals; hashCode mixes the same two parts, so equal items hash alike.
 */
package com.brasano.tid_api_rest_interface.observation.item;

import com.brasano.tid_api_rest_interface.a.Dto;
import com.brasano.tid_api_rest_interface.core.tid.api.identifier.Identifier;

public abstract class AbstractSubjectItem<T extends Identifier> extends AbstractItem implements Dto, SubjectAware<T> {

    public T subject;

    protected AbstractSubjectItem() {
    }

    /**
     * Status is applied through setStatus after AbstractItem's no-arg constructor has set SEEN, so
     * a null status stays null.
     */
    protected AbstractSubjectItem(T subject, ItemStatus status) {
        this.subject = subject;
        this.setStatus(status);
    }

    @Override
    public final T getSubject() {
        return this.subject;
    }

    @Override
    public final void setSubject(T subject) {
        this.subject = subject;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            } else {
                AbstractSubjectItem<?> that = (AbstractSubjectItem)o;
                if (this.subject != null) {
                    if (!this.subject.equals(that.subject)) {
                        return false;
                    }
                } else if (that.subject != null) {
                    return false;
                }

                if (this.getStatus() != null) {
                    return this.getStatus().equals(that.getStatus());
                } else {
                    return that.getStatus() == null;
                }
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // E.g. status hash h and subject hash s give 31*h + s; a null subject adds 0.
        result = 31 * result + (this.subject != null ? this.subject.hashCode() : 0);
        return result;
    }
}
