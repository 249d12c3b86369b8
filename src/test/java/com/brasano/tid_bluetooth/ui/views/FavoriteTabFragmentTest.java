/*
 * Checks that a favourite device, long-pressed in the favourites list and then deleted through a
 * "Delete" text, reaches the fragment's callback. The fragment runs in a Robolectric activity. The
 * Bluetooth manager singleton's event handler is replaced by a ListFilter holding one favourite
 * and one blacklisted device. The Dictionary fake records whatever deleteDevices receives, so the
 * test can compare it with the favourite at the end.
 */
package com.brasano.tid_bluetooth.ui.views;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.tid_bluetooth.AppResources.Id;
import com.brasano.tid_bluetooth.filter.ListFilter;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.model.BtDevice;
import com.brasano.tid_bluetooth.ui.DeviceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTabFragmentTest {

    /** Labels are their keys; deleted devices are kept. */
    private static final class Dictionary implements DeviceCallback {
        /**
         * Collects the devices from every deleteDevices call, in call order; after the single
         * delete in the test it must hold exactly the favourite.
         */
        final List<BtDevice> deleted = new ArrayList<>();

        @Override
        public void deleteDevices(@NonNull List<BtDevice> devices) {
            deleted.addAll(devices);
        }

        @NonNull
        @Override
        public String translate(@NonNull String key, Integer... args) {
            // The key comes back unchanged, so any label the fragment builds through translate
            // appears on screen as that key, and the text search must use the key itself.
            return key;
        }
    }

    /**
     * Depth-first search of the view tree that returns the first TextView whose text equals the
     * given string character for character, or null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        // The view itself is tested before its children, so the first match found is the one that
        // comes first in pre-order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            // Children are visited in index order, and the search stops at the first subtree that
            // yields a match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void favoriteSelectedByLongPressIsDeleted() {
        BtDevice favorite = new BtDevice("00:11:22:33:44:01", "TRIGGER 2 0042", -1);
        BtDevice blacklisted = new BtDevice("00:11:22:33:44:02", "AT288 7", -1);
        Dictionary dictionary = new Dictionary();
        // setupActivity takes the activity through create, start and resume, so it can host a
        // fragment at once.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Set after the first activity, for which the application configures Bluetooth.
        BluetoothManager.getInstance().eventHandler = new ListFilter(Collections.singletonList(favorite),
                Collections.singletonList(blacklisted));
        FavoriteTabFragment tabs = new FavoriteTabFragment();
        tabs.dictionary = dictionary;
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // drained.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        // Runs the work posted to the main looper, which lets the RecyclerView lay out its rows
        // before the test reads child 0.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView favorites = activity.findViewById(Id.recyclervw_favorite_detail);
        // Child 0 is the first laid-out row; the name check below confirms it is the favourite and
        // not the blacklisted device.
        View row = favorites.getChildAt(0);
        assertEquals("TRIGGER 2 0042", ((TextView) row.findViewById(Id.txtvw_item_btdevice_name)).getText().toString());
        // The long press selects the row and brings up the UI that holds the "Delete" text
        // searched for next.
        row.performLongClick();
        findText(activity.getWindow().getDecorView(), "Delete").performClick();

        // List.equals compares element by element, so exactly one device equal to the favourite
        // must have been passed on.
        assertEquals(Collections.singletonList(favorite), dictionary.deleted);
    }
}
