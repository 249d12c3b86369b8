/*
 * Asks the server for the tyre with the rfid of a just-created tyre, after flagging the activity.
 * refreshPending is set before the query is submitted, and FragmentRfidSingle reads that flag to
 * keep its loading bar visible.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetTyreByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostTyre;

/**
 * Reloads from the server the tyre associated to the rfid of a created tyre
 */
final class TyreRefreshRunnable implements Runnable {

    private final ActivityRfid activity;

    private final QueryPostTyre.TyreEvent result;

    TyreRefreshRunnable(ActivityRfid activity, QueryPostTyre.TyreEvent result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.refreshPending = true;
        // The rfid comes from the tyre that the creation query sent, not from the activity.
        QueryDispatcher.submit(ApplicationSpotyre.getInstance(), new QueryGetTyreByProperty(QueryGetTyreByProperty.TyreProperty.RFID, result.query.getTyreToCreate().getRfid(), false, true));
    }
}
