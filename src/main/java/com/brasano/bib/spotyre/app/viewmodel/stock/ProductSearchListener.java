/*
 * Receives product search results from EventBus and passes them to the inherited showProducts,
 * with snackbar messages on the given activity for empty results and errors. The instance
 * registers itself when it is constructed. When an activity is given, the instance is also passed
 * with it to UnregisterOnDestroy.watch, and finalize unregisters as a fallback.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.app.Activity;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.rest.queries.QuerySearchProducts;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.bib.spotyre.app.viewmodel.UnregisterOnDestroy;
import com.brasano.bib.spotyre.app.viewmodel.adapters.BrandProductSearchProvider;
import com.brasano.tid_api_rest_interface.http.HttpStatus;
import com.brasano.tid_widgets.SnackbarUtils;

import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ProductSearchListener extends BrandProductSearchProvider {
    /**
     * The snackbar activity
     */
    private Activity activity;

    /**
     * Take the activity for snackbar
     *
     * @param activity
     */
    public ProductSearchListener(Activity activity) {
        // A null activity is allowed: results are still passed on, but no snackbar appears.
        this.activity = activity;
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (activity != null) {
            UnregisterOnDestroy.watch(activity, this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            // Any exception from unregistering, for example when it is no longer registered, is
            // ignored.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            // Event is not registered
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onProductSearchFinish(final QuerySearchProducts.Event event) {
        // Unauthorized results are dropped without touching the product list or showing a message.
        if (ReconnectableActivity.isUnauthorized(event)) {
            return;
        }

        if (event.success) {
            // The TreeSet sorts the products and keeps one of any that compare equal; an empty
            // result is still passed on before the empty message.
            showProducts(new TreeSet<>(event.query.getResult()));
            if (CollectionUtils.isEmpty(event.query.getResult())) {
                if (activity != null) {
                    SnackbarUtils.show(activity, activity.getString(R.string.tyreform_product_search_empty));
                }
            }
        } else {
            // On failure, null is passed to showProducts in place of a result set.
            showProducts(null);
            if (activity != null) {
                // A 404 is reported like an empty search; any other error shows the message built
                // by ErrorMessages.
                if (!HttpStatus.NOT_FOUND.equals(event.error.httpStatus)) {
                    SnackbarUtils.showError(activity, ErrorMessages.getErrorMessage(activity, event.error));
                } else {
                    SnackbarUtils.show(activity, activity.getString(R.string.tyreform_product_search_empty));
                }
            }
        }

    }

}
