package com.brasano.tid_widgets.adapters;

import com.brasano.model.entities.Tyre2;
import com.brasano.tid_widgets.items.TyreInfoView;

/**
 * Standard tyre info adapter used to display tyre data from a <code>Tyre</code> object.
 * <p>
 * The description, brand and tread pattern are read from the tyre itself or,
 * when missing, from its product.
 * </p>
 *
 * @see TyreInfoView
 */

public final class TyreInfoAdapter extends TyreInfoView.TyreInfoAdapter
{
    /**
     * Public and may be null. Every getter then returns null.
     */
    public Tyre2 tyre;

    /**
     * Constructor used when the <code>Tyre</code> instance is NOT available at the adapter creation.
     */
    public TyreInfoAdapter() { super(); }

    /**
     * Constructor taking a specific <code>Tyre</code> instance.
     *
     * @param _tyre the tyre related to this adapter's instance
     */
    public TyreInfoAdapter(Tyre2 _tyre){
        super();
        tyre = _tyre;
    }

    @Override
    public final String getDescription() {
        // The description is read only from the product, never from the tyre itself.
        return ( tyre != null ) && ( tyre.getProduct() != null ) ? tyre.getProduct().getDescription() : null;
    }

    @Override
    public final String getBrand() {
        String brand = null;
        if( tyre != null ) {
            // The tyre's own brand takes precedence. The product brand is used only when the tyre
            // has no brand object at all. A tyre brand with a null name yields null without
            // falling back.
            if( tyre.getBrand() != null )
                brand = tyre.getBrand().getName();
            else if( tyre.getProduct() != null && tyre.getProduct().getBrand() != null )
                brand = tyre.getProduct().getBrand().getName();
        }
        return brand;
    }

    @Override
    public final String getTreadPattern() {
        String pattern = null;
        if( tyre != null ) {
            // Same precedence as the brand: the tyre tread first, then the product pattern.
            if( tyre.getTread() != null )
                pattern = tyre.getTread().getPattern();
            else if( tyre.getProduct() != null )
                pattern = tyre.getProduct().getTreadPattern();
        }
        return pattern;
    }
}
