package com.brasano.tid_bluetooth.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasano.tid_bluetooth.AppResources.Id;
import com.brasano.tid_bluetooth.AppResources.Layout;
import com.brasano.tid_bluetooth.AppResources.Mipmap;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.device2.Device2;
import com.brasano.tid_bluetooth.device2.DeviceRegistry;

import java.util.List;

/**
 * Adapter definition to display Bluetooth devices marked as favorite or blacklisted.
 */
public final class DeviceAdapter extends BaseListAdapter {

    /**
     * Holder to manage the views displaying bt device.
     */
    protected static final class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /** Reference on the parent adapter. */
        DeviceAdapter adapter;

        /** Icon view. */
        ImageView icon;

        /** Icon shown by the layout before any device type is applied. */
        Drawable defaultIcon;

        /** Favorite or blacklist icon view. */
        ImageView favoriteIcon;

        /** Name view. */
        TextView name;

        /** Host view. */
        TextView host;

        /**
         * Construct a view holder from a view.
         *
         * @param view
         *            wrapped item view.
         * @param adapter
         *            parent adapter.
         */
        public DeviceViewHolder(View view, final DeviceAdapter adapter) {

            super(view);
            // Kept so that clicks can reach the adapter's listener.
            this.adapter = adapter;
            // Initialize views.
            this.icon = (ImageView) view.findViewById(Id.imgvw_item_btdevice_icon);
            this.defaultIcon = this.icon.getDrawable();
            this.favoriteIcon = (ImageView) view.findViewById(Id.imgvw_item_btdevice_favorite_icon);
            this.name = (TextView) view.findViewById(Id.txtvw_item_btdevice_name);
            this.host = (TextView) view.findViewById(Id.txtvw_item_btdevice_host);
            // Assign listeners.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (this.adapter.listener != null) {
                // getLayoutPosition can be -1 while the holder is not laid out;
                // FavoriteDetailFragment skips negative positions when toggling.
                this.adapter.listener.toggleSelection(getLayoutPosition(), false);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (this.adapter.listener != null) {
                this.adapter.listener.toggleSelection(getLayoutPosition(), true);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /**
     * Listener notified of clicks on the items.
     */
    private SelectionListener listener;

    /** List of devices to be used in adapter. */
    private List<BtDevice> devices;

    /** True for favorite devices, false for blacklisted ones. */
    private final boolean isFavorite;

    /**
     * Constructor uses to build this adapter.
     *
     * @param listener
     *            click listener.
     * @param isFavorite
     *            true to show the favorite icon, false to show the blacklist icon.
     * @param devices
     *            reference on the list of devices.
     */
    public DeviceAdapter(SelectionListener listener, List<BtDevice> devices, final boolean isFavorite) {
        this.listener = listener;
        // The list is kept by reference, so the owner's reloads show up after a notify call
        // without a new adapter.
        this.devices = devices;
        this.isFavorite = isFavorite;
    }

    @Override
    public final int getItemCount() {

        return this.devices.size();
    }

    @Override
    public final int getItemViewType(final int position) {

        // A single row layout, so every position shares one view type.
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        final BtDevice device = this.devices.get(position);
        // Init view.
        viewHolder.name.setText(device.name);
        viewHolder.host.setText(device.address);
        // Activated state drives the selected look; contains boxes the position and compares by
        // value.
        viewHolder.itemView.setActivated(this.selectedPositions.contains(position));
        // Update logo.
        final Device2 registered = DeviceRegistry.findDevice(device.name);
        // Adjust component.
        if ((registered != null) && (registered.getType() != null)) {
            viewHolder.icon.setImageResource(registered.getType());
        } else {
            viewHolder.icon.setImageDrawable(viewHolder.defaultIcon);
        }
        // Star for favorites, block symbol for blacklisted devices, always tinted black.
        viewHolder.favoriteIcon.setImageResource(this.isFavorite ? Mipmap.ic_star_white_24dp : Mipmap.ic_block_white_24dp);
        viewHolder.favoriteIcon.setColorFilter(Color.BLACK);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(Layout.bthmod_layout_item_btdevice, parent, false),
                this);
    }
}
