package com.brasano.bib.spotyre.app.viewmodel;

import android.app.ProgressDialog;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.util.ProgressDialogs;
import com.brasano.bib.spotyre.app.rest.queries.QueryCreateOrUpdateTyre;
import com.brasano.bib.spotyre.app.rest.queries.QueryPutVehicleDeviceAssociation;
import com.brasano.tid_widgets.SnackbarUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity who is a child of {@link NfcActivity} that listen to the event coming from a query, allowing the user to continue the script at the end of the execution of a query as long as the user tries to put a tyre on a vehicle.
 */
public abstract class PositionFormBaseActivity extends NfcActivity {

    /**
     * busy is only stored here. Subclasses read it to block input while a query runs.
     */
    protected boolean busy = false;
    protected ProgressDialog progressDialog;

    protected abstract void onSuccess();

    /**
     * Allow to block the user if a query is being executed
     */
    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * A new loading dialog opens only when none is showing, so repeated calls never stack dialogs.
     */
    public final void showProgress() {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialogs.showLoading(this, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreCreateOrUpdateFinish(QueryCreateOrUpdateTyre.CreateOrUpdateTyreEvent event) {
        this.handleResponse(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVehicleDeviceAssociationFinish(QueryPutVehicleDeviceAssociation.Event event) {
        this.handleResponse(event);
    }

    /**
     * The loading dialog is hidden for every outcome. A 401 is left to ReconnectableActivity,
     * which queues the query for replay after login, so neither an error nor onSuccess follows.
     * Otherwise refresh true means success and false shows the callback's error.
     */
    private void handleResponse(QueryEvent<?> event) {
        ProgressDialogs.hideLoading(this.progressDialog);
        if (!isUnauthorized(event)) {
            if (event.success) {
                onSuccess();
            } else {
                SnackbarUtils.showError(this, ErrorMessages.getErrorMessage(this, event.error));
            }
        }
    }
}
