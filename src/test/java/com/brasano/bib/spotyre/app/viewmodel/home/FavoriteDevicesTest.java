package com.brasano.bib.spotyre.app.viewmodel.home;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.FavoriteBthDevice;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.tid_bluetooth.AppResources.Id;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The favourite devices, marked from the home screen's reader card (reader stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class FavoriteDevicesTest {

    /**
     * The first reader's address, used both to find its row in the card and to look up the stored
     * favourite by its "host" column.
     */
    private static final String ADDRESS = "00:11:22:33:44:01";

    private Application app;
    private ReaderStandIn reader;
    private ReaderStandIn other;

    @After
    public void close() throws Exception {
        AppSession.settle();
        BluetoothManager.clearSession(app);
        reader.close();
        other.close();
    }

    /**
     * Depth-first search of a view tree, parent before children and children in index order. It
     * returns the first TextView whose whole text equals the given string, or null when none does.
     */
    private static View findText(View view, String text) {
        // contentEquals compares characters, so styled text such as a Spanned still matches the
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Any other view, and a ViewGroup with no matching child, falls through to null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aReaderMarkedFavouriteFromHomeIsListedAndDeleted() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        app = RuntimeEnvironment.getApplication();
        // The adapter is shadowed as enabled before home opens and the discovery runs.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final ActivityHome home = AppSession.open(ActivityHome.class, null).get();
        reader = new ReaderStandIn("AT288 0001", ADDRESS);
        other = new ReaderStandIn("AT288 0002", "00:11:22:33:44:02");
        // The announcements sit between the discovery started and finished broadcasts, in the
        // order a real scan would send them.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(app);
        other.announce(app);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));

        // Two readers in range: the reader card draws a row for each, and the one picked connects.
        final RecyclerView found = home.findViewById(R.id.recyclervw_connectivity_card_devices);
        // The RecyclerView only creates its row views during a layout pass, so each poll lays out
        // the screen first.
        await("a row per reader", () -> {
            MileageScreen.layout(home.getWindow().getDecorView());
            return found.getChildCount() == 2;
        });
        // findContainingItemView climbs from the matched address text up to its row, so the click
        // goes to the whole row.
        found.findContainingItemView(findText(found, ADDRESS)).performClick();
        // The connection is made asynchronously and is polled through the manager's state.
        await("the reader", () -> ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState()));

        // The reader card's favourite action stores the reader.
        home.findViewById(R.id.btn_bthCardAction_addFavorite).performClick();
        // Checked right after the click, without waiting, so the favourite must already be stored
        // when the click returns.
        assertNotNull(LocalRepository.getSingle(FavoriteBthDevice.class, "host", ADDRESS));

        // The menu's favourites list it.
        shadowOf(home).clickMenuItem(R.id.action_home_favorites);
        // The favourites list is null until the menu's screen has been built, hence the null check
        // before counting rows.
        await("the favourites", () -> {
            RecyclerView list = home.findViewById(Id.recyclervw_favorite_detail);
            return list != null && list.getChildCount() == 1;
        });
        RecyclerView favorites = home.findViewById(Id.recyclervw_favorite_detail);
        View row = favorites.getChildAt(0);
        // The row shows the reader's name, not its address.
        assertEquals("AT288 0001", ((TextView) row.findViewById(Id.txtvw_item_btdevice_name)).getText().toString());

        // Long press selects it; the action mode's delete removes it from the list and the storage.
        row.performLongClick();
        // The action mode's delete is found by its label, searched across the whole window.
        findText(home.getWindow().getDecorView(), app.getString(R.string.bthmod_action_delete)).performClick();
        // The adapter's count is polled rather than the row views, which can linger until the next
        // layout.
        await("the emptied list", () -> favorites.getAdapter().getItemCount() == 0);
        // Deleting from the list also removes the stored favourite.
        assertNull(LocalRepository.getSingle(FavoriteBthDevice.class, "host", ADDRESS));
    }
}
