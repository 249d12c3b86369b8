/*
 * Supplies the device-list screens with localized labels and carries out deletion of favorites.
 * translate maps fixed keys to string or plural resources through labels. deleteDevices removes
 * rows by host, shows a snackbar on the current activity, and marks the connected device as no
 * longer connected if it was among those deleted.
 */
package com.brasano.bib.spotyre.app.bluetooth;

import android.support.annotation.NonNull;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.event.BtEvent;
import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.ui.DeviceCallback;
import com.brasano.tid_widgets.SnackbarUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteDictionary implements DeviceCallback {

    /**
     * Maps each key to a resource id; the plural key holds a plurals id, which only the first
     * branch of translate uses.
     */
    private Map<String, Integer> labels = new HashMap<>();

    public FavoriteDictionary() {
        labels.put("DICTIONARY_FAVORITE_TAB_LABEL", R.string.favorite_tab_favorite);
        labels.put("DICTIONARY_BLACKLIST_TAB_LABEL", R.string.favorite_tab_blacklisted);
        labels.put("DICTIONARY_EMPTY_FAVORITE_LABEL", R.string.emptyview_string_favorite);
        labels.put("DICTIONARY_EMPTY_BLACKLIST_LABEL", R.string.emptyview_string_blacklist);
        labels.put("DICTIONARY_PLURAL_ITEM_SELECTED_LABEL", R.plurals.favorite_title_action_mode);
    }

    @NonNull
    @Override
    public final String translate(@NonNull String key, Integer... args) {
        String res;

        if("DICTIONARY_PLURAL_ITEM_SELECTED_LABEL".equals(key)) {
            // args[0] both picks the plural form and fills the format, so a count of 3 gives the
            // form for 3 showing "3"; this key needs at least one argument.
            res = ApplicationSpotyre.getInstance().getResources().getQuantityString(labels.get(key), args[0], args[0]);
        } else {
            res = ApplicationSpotyre.getInstance().getString(labels.get(key));
        }


        // Null becomes an empty string to keep the NonNull contract.
        return res == null ? "" : res;
    }



    @Override
    public final void deleteDevices(@NonNull List<BtDevice> devices) {
        // EXTRACT THE LIST OF TO REMOVE DEVICES HOST
        List<String> hosts = new ArrayList<>();
        for (BtDevice favoriteBthDevice : devices) {
            // Addresses are collected because rows are keyed by the host column, the same column
            // FavoriteDeviceSource queries.
            hosts.add(favoriteBthDevice.address);
        }


        // 1- LOCAL DELETION (DATABASE)
        LocalRepository.delete(FavoriteBthDevice.class, "host", hosts);

        // 2- SNACKBAR
        SnackbarUtils.show(ApplicationSpotyre.getInstance().currentActivity,
                ApplicationSpotyre.getInstance().getResources().getQuantityString(R.plurals.favorite_snackbar_fav_deleted, hosts.size(), hosts.size()));


        // The device is found in the list with contains, which uses BtDevice equality. When it
        // matches, it is flagged as not connected and Idle is posted.
        BtDevice connectedDevice = BluetoothManager.getInstance().device;
        if (connectedDevice != null && devices.contains(connectedDevice)) {
            connectedDevice.connected = false;
            EventBus.getDefault().post(new BtEvent.Idle());
        }
    }
}
