/*
 * A dialog listing Bluetooth devices for the user to choose from. newInstance packs the list into
 * the fragment arguments, onCreate reads it back, and onCreateView shows it in a RecyclerView
 * whose adapter reports clicks to this fragment. A click on a row that carries a BtDevice tag
 * connects to that device and closes the dialog. Cancelling stops the manager and restarts
 * discovery.
 */
package com.brasano.bib.spotyre.app.viewmodel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.viewmodel.adapters.BtDeviceAdapter;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.ui.views.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class BthDeviceChoiceFragment extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Read from the arguments in onCreate; null when no arguments were set.
     */
    private ArrayList<BtDevice> devices;

    public BthDeviceChoiceFragment() {
        super();
    }

    public static BthDeviceChoiceFragment newInstance(List<BtDevice> devices) {
        BthDeviceChoiceFragment result = new BthDeviceChoiceFragment();
        // Arguments are set only when CollectionUtils.isNotEmpty(devices) holds. Otherwise devices stays null and the
        // list is left empty.
        if (CollectionUtils.isNotEmpty(devices)) {
            Bundle args = new Bundle();
            // Copies into an ArrayList because putSerializable needs a Serializable list type. The
            // key used here must match the one read in onCreate.
            ArrayList<BtDevice> list = new ArrayList<>(devices);
            args.putSerializable("iManage_arg_bthDeviceChoiceFragment_deviceList", list);
            result.setArguments(args);
        }
        return result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling counts as rejecting every listed device: the current attempt is stopped and
        // discovery starts again, the same as the bottom bar's reset action.
        BluetoothManager manager = BluetoothManager.getInstance();
        manager.stop();
        manager.startDiscovery();
        super.onCancel(dialog);
    }

    @Override
    public final void onClick(View v) {
        // Only views tagged with a BtDevice trigger a connection; clicks on any other view are
        // ignored and the dialog stays open.
        final Object tag = v.getTag();
        if (tag instanceof BtDevice) {
            BluetoothManager.getInstance().connect((BtDevice)tag);
            this.dismiss();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // Runs before onCreateView, so devices is filled in by the time the list is built.
            devices = (ArrayList<BtDevice>)getArguments().getSerializable("iManage_arg_bthDeviceChoiceFragment_deviceList");
        }
    }

  	@Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.fragment_multiple_bthdevices, container, false);
        // The dialog returned by getDialog() already exists when onCreateView runs, so the title
        // can be set here.
        getDialog().setTitle(R.string.home_bluetooth_card_multiple_devices);

        RecyclerView recyclerView = ButterKnife.findById(dialog, R.id.recyclervw_fragMultiBthDevices);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(dialog.getContext()));

        // With an empty or missing list, no adapter is attached and the dialog shows an empty
        // list.
        if (CollectionUtils.isNotEmpty(devices)) {
            // The adapter receives this fragment as its click listener, which routes row clicks to
            // onClick.
            BtDeviceAdapter adapter = new BtDeviceAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setDevices(devices);
        }

        return dialog;
    }
}
