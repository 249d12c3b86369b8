package com.brasano.tid_features.identity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;

import java.util.Set;

/**
 * An abstract class providing methods to interact with the tyre entities.
 */
public abstract class TyreFormPresenter {

    /**
     * Set by the fragment's builder constructor; showProducts forwards results only while this is
     * non-null.
     */
    TyreFormFragment view;

    /**
     * Returns brands of the product set identifiable by string name.
     * @return set of brands
     */
    public abstract Set<? extends Organization> getBrands();

    /**
     * Returns tyre products from a specified brand.
     * @param brand the selected brand
     * @return set of tyres
     */
    public abstract Set<? extends Tyre> getProducts(String brand);

    /**
     * Searches for available products.
     * @param brand the specified required brand
     * @param pattern the specified tread pattern
     * @param width the specified width
     * @param condition the specified product condition
     */
    public abstract void search(@NonNull String brand, @Nullable String pattern, @Nullable Double width, @Nullable String condition);

    /**
     * Displays the specified set of products and saves it.
     * @param products the set of resulted products
     */
    public final void showProducts(Set<Tyre> products) {
        // Results arriving with no view attached are dropped, and the fragment also ignores them
        // unless a search it started is still pending.
        if (view != null)
            view.showProducts(products);
    }
}
