/*
 * Runs a TPMS sensor scan on the connected Bluetooth reader and associates the sensors found with
 * the tyre in rfid. onViewCreated starts the scan and subscribes to EventBus, and each TPMS
 * DeviceResponse is collected by id. A reader button press or a scan stop either restarts an empty
 * scan or stops the scan and submits the collected sensors for an association check.
 * onTpmsCheckComplete then performs the ASSOCIATE action and leaves the screen, or restarts the
 * scan when the check returns no ids. rfid and listener are read when the check completes.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.util.ActionHandler;
import com.brasano.bib.spotyre.app.util.Analytics;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.rest.queries.QueryCheckTpmsAssociation;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.DeviceResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Scans TPMS sensors to associate one of them to a tyre
 */
public class FragmentRfidTpms extends Fragment {

    /**
     * The tyre sgtin to associate
     */
    public String rfid;
    /**
     * The listener given to the action handler
     */
    public RfidSelectionListener listener;
    /**
     * The progress text
     */
    @BindView(R.id.rfid_tpms_text_step)
    protected TextView mTxtvwInfos;
    /**
     * The butterknife binder unbinder
     */
    private Unbinder unbinder;
    /**
     * A DeviceResponse collection indexed by device id
     */
    private Map<String, DeviceResponse> devicesByAddress;
    /**
     * Logging tag
     */
    private static final String TAG = "FragmentRfidTpms";

    public FragmentRfidTpms() {
        // Created in the constructor, so each new fragment starts with no collected sensors.
        devicesByAddress = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        Analytics.setCustomDimension("TPMS Association");
        getActivity().setTitle(R.string.action_associate);

        final View view = inflater.inflate(R.layout.fragment_rfid_tpms, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the EventBus registration in onViewCreated.
        unbinder.unbind();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(final DeviceResponse response) {
        ToStringBuilder.reflectionToString(response);
        // Only the action string chooses the branch; any other action is ignored.
        switch (response.action) {
            case "BUTTON_CLICKED":
            case "BUTTON_PRESSED":
            case "TPMS_STOPPED":
                // With nothing collected yet, a button press or scan stop starts a fresh scan
                // instead of a check; for example, a scan that stopped empty is restarted.
                if (devicesByAddress.isEmpty()) {
                    mTxtvwInfos.setText(R.string.rfid_progress_text);
                    BluetoothManager.getInstance().sendCommand("SCAN_TPMS");
                    break;
                }
                // Scanning is stopped before the collected sensors are sent off for checking.
                BluetoothManager.getInstance().sendCommand("STOP_TPMS");
                mTxtvwInfos.setText(R.string.rfid_tpms_verifying_tpms);

                QueryDispatcher.submit(getActivity().getApplicationContext(), new QueryCheckTpmsAssociation(new ArrayList<>(devicesByAddress.values())));
                // Cleared after a copy is submitted, so the query keeps its own list and the next
                // scan round starts from no sensors.
                devicesByAddress.clear();
                break;
            case "TPMS":
                // If the device isn't already registered, we add it to the internal collection
                if (!devicesByAddress.containsKey(response.id)) devicesByAddress.put(response.id, response);
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTpmsCheckComplete(final QueryCheckTpmsAssociation.CheckResultEvent event) {
        // The result holds the ids to associate; a null or empty result means no candidate was
        // found.
        final String uids = event.query.getResult();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(uids)) {
            String.format("Associate to tpms : %s", uids);
            // Associates rfid with those ids through ActionHandler, then pops this fragment off
            // the back stack.
            ActionHandler.performAction(getActivity(), ActionEvent.ASSOCIATE, Arrays.asList(rfid), false, false, uids, listener);
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            // The scan restarts so the user can try another sensor.
            mTxtvwInfos.setText(R.string.rfid_tpms_no_tpms_unassociated);
            BluetoothManager.getInstance().sendCommand("SCAN_TPMS");
        }
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Scan for devices
        BluetoothManager.getInstance().sendCommand("SCAN_TPMS");
        // Pairs with the unregistration in onDestroyView.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }
}
