/*
 * Lists discovered Bluetooth devices in a RecyclerView, swapping each raw device name for a known
 * model label and icon when the name contains one of the model keys in a static table. setDevices
 * replaces the backing list and redraws every row. onCreateViewHolder inflates a row and attaches
 * the one shared click listener. onBindViewHolder resolves the model and tags the row view with
 * its BtDevice, so that listener can tell which device was tapped.
 */
package com.brasano.bib.spotyre.app.viewmodel.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brasano.bib.spotyre.R;
import com.brasano.tid_bluetooth.device.at288.At288Device;
import com.brasano.tid_bluetooth.device.BlueTyreDevice;
import com.brasano.tid_bluetooth.device.dotr900.DotR900Device;
import com.brasano.tid_bluetooth.iprobe.IProbePlusDevice;
import com.brasano.tid_bluetooth.devices.ldltrigger.LdlTriggerDevice;
import com.brasano.tid_bluetooth.devices.translogik.TruckProbeG1;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_widgets.connectivity.ConnectivityCard;

import org.apache.commons.collections4.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth Devices list adapter.
 */

public final class BtDeviceAdapter extends ConnectivityCard.DeviceAdapter {

	/**
	 * Keys are lowercase substrings searched for in lowercased device names, which makes matching
	 * case-insensitive; each value holds the label to show and the image resource used for the row
	 * icon.
	 */
	private static final Map<String, DeviceModel> deviceModels;
	/**
	 * The same listener instance is set on every row, so it tells rows apart only through the view
	 * tag set in onBindViewHolder.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Holds the caller's list reference; null is allowed and yields zero rows.
	 */
	private List<BtDevice> devices;

	static {
		deviceModels = new HashMap<String, DeviceModel>();
		deviceModels.put("AT288".toLowerCase(), new DeviceModel("AT288", At288Device.defaultType));
		deviceModels.put("HQ_UHF_READER".toLowerCase(), new DeviceModel("DOTR-900", DotR900Device.deviceId));
		deviceModels.put(TruckProbeG1.MODEL_NAME.toLowerCase(), new DeviceModel("Translogik TruckProbe g1", TruckProbeG1.deviceId));
		deviceModels.put(IProbePlusDevice.DEVICE_CODE.toLowerCase(), new DeviceModel("Translogik iProbe+", IProbePlusDevice.productId));
		deviceModels.put("TRIGGER 2".toLowerCase(), new DeviceModel("LDL Trigger II", LdlTriggerDevice.DEVICE_ID));
		deviceModels.put("BlueTyre".toLowerCase(), new DeviceModel("TyreCheck BlueTyre", BlueTyreDevice.deviceId));
	}

	public BtDeviceAdapter(View.OnClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	public final void setDevices(List<BtDevice> devices) {
		this.devices = devices;
		// Without this the RecyclerView keeps showing the rows of the previous list.
		notifyDataSetChanged();
	}

	@Override
	public final int getItemCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DeviceViewHolder viewHolder = (DeviceViewHolder) holder;

		if (CollectionUtils.isNotEmpty(devices)) {
			final BtDevice device = devices.get(position);
			String newKey = null;

			// the last known model whose key is contained in the device name wins
			for (String key : deviceModels.keySet()) {
				// For example, a device named "AT288-01" becomes "at288-01", which contains the
				// key "at288", so the row shows the label "AT288" with that model's icon.
				if (device.name.toLowerCase().contains(key)) {
					newKey = key;
				}
			}

			if (newKey != null) {
				viewHolder.icon.setImageResource(deviceModels.get(newKey).imageResId);
			} else {
				// Clearing is needed because holders are recycled; otherwise an unknown device
				// could keep the icon of the model last bound to this holder.
				viewHolder.icon.setImageDrawable(null);
			}

			// Devices that match no key fall back to their own advertised name.
			viewHolder.name.setText((newKey != null ? deviceModels.get(newKey).name : device.name));
			viewHolder.host.setText(devices.get(position).address);
			// The favourite marker is hidden on every row.
			viewHolder.favoriteIcon.setVisibility(View.GONE);
			// The shared click listener reads this tag to recover the tapped BtDevice.
			viewHolder.itemView.setTag(device);
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.bthmod_layout_item_btdevice, parent, false);

		view.setOnClickListener(clickListener);

		return new DeviceViewHolder(view);
	}

	/**
	 * Looks up the four child views once, when the row is created, so binding only sets their
	 * content.
	 */
	protected static final class DeviceViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public ImageView favoriteIcon;
		public TextView name;
		public TextView host;

		public DeviceViewHolder(View parent) {
			super(parent);
			icon = (ImageView) ButterKnife.findById(parent, R.id.imgvw_item_btdevice_icon);
			favoriteIcon = (ImageView) ButterKnife.findById(parent, R.id.imgvw_item_btdevice_favorite_icon);
			name = (TextView) ButterKnife.findById(parent, R.id.txtvw_item_btdevice_name);
			host = (TextView) ButterKnife.findById(parent, R.id.txtvw_item_btdevice_host);
			itemView.setBackgroundResource(R.drawable.cell_background);
		}
	}

	/**
	 * Immutable pair of display label and icon resource for one known device model.
	 */
	private static final class DeviceModel {
		public final String name;
		public final Integer imageResId;

		public DeviceModel(String name, Integer imageResId) {
			this.name = name;
			this.imageResId = imageResId;
		}
	}
}
