package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetTyreByProperty;
import com.brasano.bib.spotyre.app.rest.queries.QueryPostTyre;
import com.brasano.bib.spotyre.app.viewmodel.ReconnectableActivity;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.TreeSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Stock screen: hosts the scanned-tyre list, the tyre sheet and the tyre actions in
 * layout_actRfid_content. Each RFID read looks the tyre up at the server and hands the RFID to the
 * fragment on screen.
 */
public class ActivityRfid extends ReconnectableActivity {

    /**
     * The RFID (hex) whose read opened the screen, as ActivityHome sends it.
     */
    public static final String EXTRA_RFID = "iManage_rfidActExtra_rfid";

    /**
     * Set while a created tyre is fetched again from the server; FragmentRfidSingle then keeps its
     * loading bar.
     */
    public boolean refreshPending;

    /**
     * The fragment that takes the RFID reads, set when it resumes. Reads go to it only while it is
     * the fragment on screen.
     */
    private RfidSelectionListener selectionListener;

    /**
     * While the tyre form is open, the reader is left to it.
     */
    private boolean tyreFormOpened;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rfid);

        if (savedInstanceState == null) {
            final FragmentRfidMultiple fragment = new FragmentRfidMultiple();
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_actRfid_content, fragment).commit();

            final String rfid = getIntent().getStringExtra(EXTRA_RFID);
            if (rfid != null) {
                lookUp(rfid);
                final TreeSet<String> rfids = new TreeSet<>();
                rfids.add(rfid);
                fragment.onRfidsSelected(rfids);
            }
        }
    }

    /**
     * The listener on screen, or null when another fragment (form, TPMS scan, history) is shown.
     */
    private RfidSelectionListener visibleListener() {
        final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.layout_actRfid_content);
        return !tyreFormOpened && shown != null && shown == selectionListener ? selectionListener : null;
    }

    private void lookUp(String rfid) {
        QueryDispatcher.submit(ApplicationSpotyre.getInstance(), new QueryGetTyreByProperty(QueryGetTyreByProperty.TyreProperty.RFID, rfid, true, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothEvent(DeviceResponse response) {
        final RfidSelectionListener listener = visibleListener();
        if (listener == null) {
            return;
        }
        switch (response.action) {
            case "BUTTON_CLICKED":
            case "BUTTON_PRESSED":
                BluetoothManager.getInstance().sendCommand("SCAN_RFID");
                break;

            case "RFID_READ":
                lookUp(response.id);
                final TreeSet<String> rfids = new TreeSet<>();
                rfids.add(response.id);
                listener.onRfidsSelected(rfids);
                listener.reload();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreLoaded(QueryGetTyreByProperty.TyreQueryEvent event) {
        if (isUnauthorized(event)) {
            return;
        }
        refreshPending = false;
        final RfidSelectionListener listener = visibleListener();
        if (listener != null) {
            listener.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyreCreated(QueryPostTyre.TyreEvent event) {
        if (event.success) {
            runOnUiThread(new TyreRefreshRunnable(this, event));
        }
    }

    /**
     * Called by the fragments that take RFID reads when they come on screen.
     */
    public void onFragmentResumed() {
        final Fragment shown = getSupportFragmentManager().findFragmentById(R.id.layout_actRfid_content);
        selectionListener = shown instanceof RfidSelectionListener ? (RfidSelectionListener) shown : null;
    }

    public void onTyreFormOpened() {
        tyreFormOpened = true;
    }

    public void onTyreFormClosed() {
        tyreFormOpened = false;
    }
}
