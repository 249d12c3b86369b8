package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QuerySearchProducts;
import com.brasano.model.entities.Organization;
import com.brasano.model.entities.Tyre;
import com.brasano.tid_features.identity.TyreFormPresenter;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Generic Presenter for Brand & Product fragments.
 */

public class BrandProductSearchProvider extends TyreFormPresenter {

	/**
	 * Get the known brands from the local repository.
	 *
	 * @return the set of brands.
	 */
	@Override
	public final Set<? extends Organization> getBrands() {
		List<Brand> brands = LocalRepository.getAll(Brand.class);
		// Brands are sorted by natural ordering and duplicates are dropped. The set is empty,
		// never null, when the repository returns null.
		Set<Organization> orgs = new TreeSet<Organization>();

		if (brands != null) {
			orgs.addAll(brands);
		}

		return orgs;
	}

	/**
	 * Get the known products of a brand from the local repository.
	 *
	 * @param brandName the brand name used to limit the results.
	 * @return the set of products.
	 */
	@Override
	public final Set<? extends Tyre> getProducts(String brandName) {
		// The arrays are positional and must keep the same length. Index 0 of each describes the
		// single filter: the brand foreign key, compared on Brand's name field with brandName.
		String[] foreignKeys = new String[] { "brand" };
		Boolean[] posParams = null;
		boolean[] sensitiveParams = new boolean[] {true};
		Class<?>[] entitiesParams = new Class<?>[] { Brand.class };
		String[] fieldsParams = new String[] { "name" };
		Object[] valuesParams = new Object[] { brandName };
		boolean strictPosParamSize = true;

		List<Product> tyres = LocalRepository.getLikeForeign(Product.class, foreignKeys, posParams, sensitiveParams,
			entitiesParams, fieldsParams, valuesParams, null, strictPosParamSize);
		// Sorted and de-duplicated like getBrands; empty when the repository returns null.
		Set<Tyre> results = new TreeSet<Tyre>();

		if (tyres != null) {
			results.addAll(tyres);
		}

		return results;
	}

	/**
	 * Submit a product search with the given parameters to the query dispatcher.
	 *
	 * @param brandName the brand name to perform the search with.
	 * @param productName the product name to perform the search with.
	 * @param width the width to perform the search with.
	 * @param loadIndex the load index to perform the search with.
	 */
	@Override
	public final void search(@NonNull String brandName, @Nullable String productName,
	                         @Nullable Double width, @Nullable String loadIndex) {
		// Matching products arrive later as a QuerySearchProducts event, not from this call.
		QuerySearchProducts query = new QuerySearchProducts(brandName, productName, width, loadIndex);
		QueryDispatcher.submit(ApplicationSpotyre.getInstance().getApplicationContext(), query);
	}
}
