package com.brasano.tid_features.position;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;

import java.util.Set;

/**
 * Provides data for a position Fragment.
 */
public abstract class PositionDataProvider
{
    /**
     * Receives a changed value under its key.
     */
    public interface ValueListener
    {
        public abstract void onValueChanged(String key, Object data);
    }

    /**
     * Receiver of dispatched products; may be null.
     */
    protected PositionFragment delegate;

    /**
     * Gets the list of all brands.
     * 
     * @return list of brands.
     */
    public abstract Set<? extends Organization> getBrands();

    /**
     * Gets the tyre products for the given code.
     * 
     * @return set of tyres.
     */
    public abstract Set<? extends Tyre> getTyres(final String code);

    /**
     * Updates a tyre.
     * 
     * @param serialNumber serial number to update
     */
    public abstract void updateTyre(@NonNull String serialNumber, @Nullable String locale, @Nullable final Double width, @Nullable final String tin);

    /**
     * Clears data.
     */
    public abstract void clear();

    /**
     * Dispatches products to the delegate, if any.
     * 
     * @param tyres tyres to dispatch.
     */
    public final void dispatchTyres(final Set<Tyre> tyres)
    {
        // With no delegate the tyres are dropped without notice.
        if (delegate != null)
            delegate.onProductsLoaded(tyres);
    }

    public abstract void refresh();

}
