/*
 * Catches queries that finished with HTTP 401, queues them, opens the login screen once, and
 * resubmits copies after a successful login. The queue and the reconnecting flag are static, so
 * they are shared by every activity built on this class. Events arrive only between onStart, which
 * subscribes, and onStop, which unsubscribes.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.brasano.bib.spotyre.app.event.QueryEvent;
import com.brasano.bib.spotyre.app.rest.queries.AbstractAppQuery;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityLogin;
import com.brasano.tid_api_rest_interface.http.HttpStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Abstract activity to re-trigger a query when an 401 error occurs during a query
 */
public abstract class ReconnectableActivity extends AppCompatActivity {

    /**
     * Shared by all instances; on a non-OK login result the list is left as is, and its entries
     * are resubmitted after a later successful login.
     */
    static private List<AbstractAppQuery> pendingQueries = new ArrayList<>();
    /**
     * True from launching the login screen until its result arrives, so further 401s only add to
     * the queue.
     */
    static private boolean reconnecting;
    private static final String TAG = "ReconnectableActivity";

    public static boolean isUnauthorized(@Nullable QueryEvent<?> event) {
        // False for a null event or a null error; true only when the error's httpStatus equals
        // UNAUTHORIZED.
        return !(event == null || event.error == null) && HttpStatus.UNAUTHORIZED.equals(event.error.httpStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code used when launching login below; any result for it, OK or not,
        // clears the flag so a later 401 can open login again.
        if (requestCode == 33) {
            reconnecting = false;
        }
        if (requestCode == 33 && resultCode == RESULT_OK) {

            synchronized (this) {
                // Sorting uses AbstractAppQuery's own ordering to decide the resubmission order.
                Collections.sort(pendingQueries);
                // Copying, then clearing, empties the shared queue before the resubmissions start.
                List<AbstractAppQuery> queries = new ArrayList<>(pendingQueries);
                pendingQueries.clear();
                for (AbstractAppQuery query : queries) {
                    // A fresh copy is submitted rather than the finished query object itself.
                    QueryDispatcher.submit(getApplicationContext(), query.copy());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryFinish(QueryEvent<?> event) {

        // Every unauthorized app query is queued. Only the first opens the login screen;
        // reconnecting blocks further launches until the login screen returns.
        if (isUnauthorized(event) && event.query instanceof AbstractAppQuery) {
            pendingQueries.add((AbstractAppQuery) event.query);

            synchronized (this) {
                if (!reconnecting) {
                    reconnecting = true;
                    Intent loginDialog = new Intent(ReconnectableActivity.this, ActivityLogin.class);
                    loginDialog.putExtra("iManageApp_loginExtra_recoOnFly", true);
                    startActivityForResult(loginDialog, 33);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            EventBus eventBus = EventBus.getDefault();
            // The check avoids a double registration when a subclass or another path already
            // registered this instance.
            if (!eventBus.isRegistered(this)) {
                eventBus.register(this);
            }
        }catch (EventBusException e) {
            // registration failure is ignored
        }
    }

    @Override
    protected void onStop() {
        // After this, events posted while the activity is stopped no longer reach it, including
        // 401 results.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
