/*
 * Submits, from its own thread, a fixed series of reference-data queries through QueryDispatcher.
 * The series covers the device by serial number, rules, brands, vehicle groups, locations, company
 * products when none are stored, and finally one settings query. run only submits: it waits for no
 * result and handles no response. The settings keys are four fixed names, plus UNIT_PREF while
 * preferences are not yet synchronized.
 */
package com.brasano.bib.spotyre.app.async;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetBrands;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetCompanyProducts;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetDeviceByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetLocations;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetRules;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetSettings;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetVehicleGroups;

import java.util.ArrayList;
import java.util.List;

public final class ReferenceDataThread extends Thread {
    /**
     * Passed unchanged to every submit call.
     */
    private Context context;

    public ReferenceDataThread(@NonNull final Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        // Device query
        QueryDispatcher.submit(
                context,
                new QueryGetDeviceByProperty(
                        QueryGetDeviceByProperty.IdType.SERIAL_NUMBER,
                        ApplicationSpotyre.getInstance().getTelephonyDeviceId(),
                        true));

        // Settings
        QueryDispatcher.submit(context, new QueryGetRules());

        // Reference Data
        QueryDispatcher.submit(context, new QueryGetBrands());
        QueryDispatcher.submit(context, new QueryGetVehicleGroups());
        QueryDispatcher.submit(context, new QueryGetLocations(true));

        // Products are requested only when no Product is stored locally. A count of 0 triggers the
        // query, and 1 or more skips it, so stored products are not refreshed here.
        if (LocalRepository.count(Product.class) < 1) {
            QueryDispatcher.submit(context, new QueryGetCompanyProducts());
        }

        // Settings
        final List<String> keys = new ArrayList<>();
        keys.add("MAX_DAYS_WITHOUT_MILEAGE_INPUT");
        keys.add("INSP");
        keys.add("VEHICLE");
        keys.add("NB_DAYS_OBSERVATIONS_HISTORY");

        // Preferences
        if (!ApplicationSpotyre.getInstance().getPreferenceSet().isSynchronized()) {
            // Added only when isSynchronized is false, making five keys instead of four.
            keys.add("UNIT_PREF");
        }

        // All keys go in a single query, built as an array sized to the list.
        QueryDispatcher.submit(
                context,
                new QueryGetSettings(keys.toArray(new String[keys.size()])));
    }
}
