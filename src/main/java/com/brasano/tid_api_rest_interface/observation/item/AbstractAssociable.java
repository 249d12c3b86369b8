/*
 * Base for disassociation items that carry one typed value: it keeps the value's class for getType
 * and narrows AbstractItem equality so two items of the same class are equal only when status and
 * value both match. Subclasses provide getValue, which equals and hashCode call.
 */
package com.brasano.tid_api_rest_interface.observation.item;

public abstract class AbstractAssociable<V> extends AbstractItem implements Disassociation<V> {
    /**
     * Transient, so Gson skips it in both directions; the constructor is its only source.
     */
    private final transient Class<V> valueClass;

    protected AbstractAssociable(Class<V> valueClass) {
        this.valueClass = valueClass;
    }

    @Override
    public final Class<V> getType() {
        return this.valueClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            if (!super.equals(o)) {
                return false;
            } else {
                AbstractAssociable<?> that = (AbstractAssociable)o;
                return this.getValue() != null ? this.getValue().equals(that.getValue()) : that.getValue() == null;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // E.g. status hash h and value hash v give 31*h + v; a null value adds 0.
        result = 31 * result + (this.getValue() != null ? this.getValue().hashCode() : 0);
        return result;
    }
}
