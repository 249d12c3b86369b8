/*
 * Runs a TPMS sensor scan through the connected Bluetooth device and checks the result with the
 * REST API. When the dialog is created it sends SCAN_TPMS and collects TPMS responses keyed by id.
 * A button press or a TPMS_STOPPED event either restarts the scan (if nothing was collected) or
 * stops it and submits the collected responses as a QueryCheckTpmsAssociation. The query's result
 * event then either posts a ScanResultEvent with the serial and closes the dialog, or shows an
 * error in the same view. EventBus registration spans onStart to onStop, and onStop also stops the
 * scan.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.Event;
import com.brasano.bib.spotyre.app.util.ErrorMessages;
import com.brasano.bib.spotyre.app.rest.error.RestError;
import com.brasano.bib.spotyre.app.rest.queries.QueryCheckTpmsAssociation;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.DeviceResponse;
import com.brasano.tid_bluetooth.reader.result.MeasurementType;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TpmsCheckedScanDialogFragment extends AppCompatDialogFragment {
    @BindView(R.id.imgvw_popupTpmsScan_error)
    ImageView mImgvwError;

    @BindView(R.id.progressBar_popupTpmsScan)
    ProgressWheel mProgressBar;

    @BindView(R.id.txtvw_popupTpmsScan_content)
    TextView mTxtvwDirective;

    private Unbinder unbinder;
    /**
     * Holds one response per sensor id. It is cleared after each submission, so every batch sent
     * to the API is separate.
     */
    private Map<String, DeviceResponse> scannedDevices;


    public TpmsCheckedScanDialogFragment() {
        scannedDevices = new HashMap<>();
    }

    /**
     * Posted with the serial from a successful check. This class only posts it with a non-null
     * value.
     */
    public static final class ScanResultEvent extends Event {
        @Nullable
        public final String result;
        public ScanResultEvent(@Nullable String result) {
            super();
            this.result = result;
        }
    }

    private void showErrorResource(@StringRes int resourceId) {
        showError(getString(resourceId));
    }
    /**
     * Each view is null-checked because the views are bound only when the device supports TPMS. In
     * the no-device dialog all three stay null.
     */
    private void showError(String message) {
        if (null != mImgvwError) {
            mImgvwError.setVisibility(View.VISIBLE);
        }
        if (null != mProgressBar) {
            mProgressBar.setVisibility(View.GONE);
        }
        if (null != mTxtvwDirective) {
            mTxtvwDirective.setText(message);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BluetoothManager manager = BluetoothManager.getInstance();
        AlertDialog.Builder builder;
        // Only a connected device that supports TPMS gets the scanning dialog. Otherwise an
        // OK-only message is shown, and no view binding or scan command happens.
        if (manager.connectedDevice != null && manager.connectedDevice.supports(MeasurementType.TPMS)) {
            builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_tpms)
                .setTitle(R.string.popup_tpms_title)
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    BluetoothManager.getInstance().sendCommand("STOP_TPMS");
                    dialog.dismiss();
                });
            final View content = View.inflate(getActivity(), R.layout.fragment_tpms_scan_dialog, null);
            // The bindings last until onDestroyView, which releases them through this unbinder.
            unbinder = ButterKnife.bind(this, content);
            builder.setView(content);
            // The scan begins as soon as the dialog is built, before it is shown.
            BluetoothManager.getInstance().sendCommand("SCAN_TPMS");
        } else {
            builder = new AlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_tpms)
                    .setMessage(R.string.popup_tpms_no_device)
                    .setTitle(R.string.popup_tpms_title)
                    .setNegativeButton(R.string.default_label_ok, (dialog, which) -> dialog.dismiss());
        }
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering first means no further responses reach this dialog once it stops. The scan
        // is then stopped as well.
        EventBus.getDefault().unregister(this);
        BluetoothManager.getInstance().sendCommand("STOP_TPMS");
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothResponse(DeviceResponse event) {
        switch (event.action) {
            case "BUTTON_PRESSED":
            case "BUTTON_CLICKED":
            case "TPMS_STOPPED":
                // With nothing collected, the button or stop event simply restarts the scan. For
                // example, an empty map on TPMS_STOPPED sends SCAN_TPMS again.
                if (scannedDevices.isEmpty()) {
                    BluetoothManager.getInstance().sendCommand("SCAN_TPMS");
                }
                else {
                    BluetoothManager.getInstance().sendCommand("STOP_TPMS");
                    // Update the UI
                    if (mTxtvwDirective != null)
                        mTxtvwDirective.setText(R.string.popup_tpms_load_data);
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.VISIBLE);
                    if (mImgvwError != null)
                        mImgvwError.setVisibility(View.GONE);

                    // Send the list to our API
                    QueryDispatcher.submit(ApplicationSpotyre.getInstance().getApplicationContext(),
                            new QueryCheckTpmsAssociation(new ArrayList<>(scannedDevices.values())));
                    scannedDevices.clear();
                }
                break;

            case "TPMS":
                // Keeps only the first response for each sensor id; later readings from the same
                // sensor are dropped.
                if (!scannedDevices.containsKey(event.id))
                    scannedDevices.put(event.id, event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckTpmsFinish(QueryCheckTpmsAssociation.CheckResultEvent result) {
        // A successful query with a null serial means no matching sensor was found. A failed query
        // is split into an unreachable network and any other error, which gets its text from
        // ErrorMessages.
        if (result.success) {
            String serial = result.query.getResult();
            if (null != serial) {
                EventBus.getDefault().post(new ScanResultEvent(serial));
                dismiss();
            } else {
                showErrorResource(R.string.popup_tpms_noAvailableSensor);
            }
        } else if (RestError.ErrorKind.NETWORK_UNREACHABLE.equals(result.error.kind)) {
            showErrorResource(R.string.popup_tpms_noNetworkToCheck);
        } else {
            showError(ErrorMessages.getErrorMessage(getActivity(), result.error));
        }
    }
}
