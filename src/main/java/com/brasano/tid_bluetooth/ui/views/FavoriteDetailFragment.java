/*
 * Shows either the favorite or the blacklisted Bluetooth devices, chosen by isFavorite, in a list
 * backed by a device list that the fragment and its adapter share. The list is refilled from the
 * manager's event handler on each resume and after a deletion, and every refresh notifies the
 * adapter, whose EmptyStateObserver then shows or hides the empty message. A long press starts an
 * action mode in which taps toggle selected positions; while it is active, paging and the tab bar
 * are disabled, and its delete action passes the selected devices to the dictionary callback.
 * isFavorite and dictionary must be set before onCreateView runs, since the empty label and the
 * adapter's icon are chosen there.
 */
package com.brasano.tid_bluetooth.ui.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.tid_bluetooth.AppResources.Id;
import com.brasano.tid_bluetooth.AppResources.Items;
import com.brasano.tid_bluetooth.AppResources.Layout;
import com.brasano.tid_bluetooth.filter.DeviceFilter;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.ui.DeviceCallback;
import com.brasano.tid_bluetooth.ui.adapter.DeviceAdapter;
import com.brasano.tid_bluetooth.ui.adapter.SelectionListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment used to manage list of favorites devices according to the selected tab.
 *
 * @see FavoriteTabFragment
 * @see DeviceAdapter
 */
public final class FavoriteDetailFragment extends Fragment implements SelectionListener {

    /**
     * Action mode callback to delete the selected devices.
     */
    private final class BluetoothActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Selected positions index into the shared devices list, so they must be read before
            // reloadDevices replaces its content.
            if (item.getItemId() == Id.action_mode_delete) {
                final List<BtDevice> devices = new ArrayList<>();

                if (!FavoriteDetailFragment.this.adapter.selectedPositions.isEmpty()) {

                    for (final Object cursor : FavoriteDetailFragment.this.adapter.selectedPositions) {
                        final BtDevice device = FavoriteDetailFragment.this.devices.get((Integer) cursor);

                        devices.add(device);

                        final BtDevice connected = BluetoothManager.getInstance().device;

                        // In the favorite list, deleting the device the manager currently holds
                        // also clears its detected flag, matched by address ignoring case.
                        if (FavoriteDetailFragment.this.isFavorite && (connected != null) && device.address.equalsIgnoreCase(connected.address)) {
                            // invalid the last device detection.
                            connected.detected = false;
                        }
                    }
                    if (FavoriteDetailFragment.this.dictionary != null) {
                        FavoriteDetailFragment.this.dictionary.deleteDevices(devices);
                    }
                    // Reloading after deletion lets the list show what the filter now holds, and
                    // the resulting change notification updates the empty message.
                    reloadDevices();
                }

                // Finishing the action mode triggers onDestroyActionMode, which clears the
                // selection and restores paging and tabs; this runs even when nothing was
                // selected.
                FavoriteDetailFragment.this.actionMode.finish();
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflate main menu.
            final MenuInflater inflater = mode.getMenuInflater();

            // Entering selection mode: the pager stops swiping and the tab bar, looked up through
            // the activity, is hidden so the user stays on this page.
            inflater.inflate(Items.select_items, menu);
            FavoriteDetailFragment.this.pager.setPagingEnabled(false);
            FavoriteDetailFragment.this.adapter.selectionMode = 2;
            FavoriteDetailFragment.this.getActivity().findViewById(Id.tabLayout_favorite).setVisibility(View.GONE);

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Undoes each change made in onCreateActionMode, in reverse of the selection entry.
            FavoriteDetailFragment.this.adapter.selectionMode = 1;
            FavoriteDetailFragment.this.pager.setPagingEnabled(true);
            FavoriteDetailFragment.this.getActivity().findViewById(Id.tabLayout_favorite).setVisibility(View.VISIBLE);
            // Clear the selection and refresh the deselected items.
            final Iterator iterator = FavoriteDetailFragment.this.adapter.selectedPositions.iterator();

            while (iterator.hasNext()) {
                final int position = (Integer) iterator.next();

                // Each position is removed through the iterator before that row is refreshed, so
                // the rebinding sees it as no longer selected and clears its activated state.
                iterator.remove();
                FavoriteDetailFragment.this.adapter.notifyItemChanged(position);
            }
            // Clearing the reference lets the next long press start a new action mode.
            FavoriteDetailFragment.this.actionMode = null;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            return false;
        }
    }

    /** Dictionary to provide labels. */
    DeviceCallback dictionary;

    /** True for the favorite list, false for the blacklist. */
    boolean isFavorite;

    /** List of favorite devices to be displayed. */
    private List<BtDevice> devices = new ArrayList<>();

    /** Current action mode for selection. */
    private ActionMode actionMode;

    /** Devices list view. */
    private RecyclerView recyclerView;

    /** Information displayed in absence of elements. */
    TextView emptyView;

    /** Parent pager, whose paging is disabled during selection. */
    private DisableableViewPager pager;

    /** Adapter used to manage list of devices. */
    DeviceAdapter adapter;

    /** Defines the callback for action mode. */
    private ActionMode.Callback actionModeCallback = new BluetoothActionModeCallback();

    /**
     * Reload the current list of devices, so that the UI can get updated.
     */
    private void reloadDevices() {

        // load current list of favorite.
        final DeviceFilter filter = BluetoothManager.getInstance().eventHandler;

        // With no filter the current list is kept as it is, but the adapter is still notified
        // below.
        if (filter != null) {
            final List<BtDevice> source;

            if (this.isFavorite) {
                source = filter.getTargets();
            } else {
                source = filter.getExcluded();
            }
            // The list is refilled in place rather than replaced, because the adapter holds a
            // reference to this same list object.
            this.devices.clear();
            if (!source.isEmpty()) {
                this.devices.addAll(source);
            }
        }
        // Requires the adapter created in onCreateView; the notification also drives
        // EmptyStateObserver.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void toggleSelection(int position, boolean longPress) {

        // Only a long press can start the action mode; plain taps do nothing until one is active.
        if (longPress && (this.actionMode == null)) {
            this.actionMode = this.getActivity().startActionMode(this.actionModeCallback);
        }

        if (this.actionMode != null) {

            // Toggle selection then update action mode.
            if (position >= 0) {
                // Toggles by value: with selection [0, 3], tapping position 3 finds index 1 and
                // removes that entry, leaving [0]; tapping 5 appends it.
                final int index = this.adapter.selectedPositions.indexOf(position);

                if (index != -1) {
                    this.adapter.selectedPositions.remove(index);
                } else {
                    this.adapter.selectedPositions.add(position);
                }
                this.adapter.notifyItemChanged(position);
            }

            final int count = this.adapter.selectedPositions.size();

            // Deselecting the last item ends the action mode; otherwise the title shows the count,
            // for example 2 selected items passed as the translation argument.
            if (count == 0) {
                this.actionMode.finish();
            } else {
                String label = "";

                if (this.dictionary != null) {
                    label = this.dictionary.translate("DICTIONARY_PLURAL_ITEM_SELECTED_LABEL", count);
                }
                this.actionMode.setTitle(label);
                this.actionMode.invalidate();
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(Layout.bthmod_fragment_favorite_detail, container, false);

        this.recyclerView = (RecyclerView) view.findViewById(Id.recyclervw_favorite_detail);
        this.emptyView = (TextView) view.findViewById(Id.txtvw_empty_view);
        // Assumes the fragment is hosted directly by a DisableableViewPager, which is passed here
        // as the container; any other container type would make this cast fail.
        this.pager = (DisableableViewPager) container;
        // Update the empty view message.
        if (this.dictionary != null) {
            final String translation = this.dictionary
                    .translate(this.isFavorite ? "DICTIONARY_EMPTY_FAVORITE_LABEL" : "DICTIONARY_EMPTY_BLACKLIST_LABEL");

            if (this.emptyView != null) {
                this.emptyView.setText(translation);
            }
        }

        // Set the adapter
        final Context context = view.getContext();

        if (this.recyclerView != null) {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.recyclerView.setLayoutManager(layoutManager);
            // Add specific divider to split items.
            this.recyclerView.addItemDecoration(new DividerItemDecoration(context));
            // The adapter receives this fragment as its selection listener and the same devices
            // list that reloadDevices fills.
            this.adapter = new DeviceAdapter(this, this.devices, this.isFavorite);
            this.adapter.selectionMode = 1;
            // Check if the list of favorite is empty for displaying an information message.
            this.adapter.registerAdapterDataObserver(new EmptyStateObserver(this));
            this.recyclerView.setAdapter(this.adapter);
        }
        return view;
    }

    @Override
    public final void onResume() {

        super.onResume();
        // Reloading on each resume picks up changes made to the filter while the fragment was not
        // visible.
        reloadDevices();
    }
}
