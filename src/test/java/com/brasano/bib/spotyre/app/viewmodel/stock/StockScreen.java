package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityHome;
import com.brasano.tid_bluetooth.connection.ConnectionState;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.viewmodel.MileageScreen.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the seeded user signed in, the home screen open and a reader stand-in (an AT288
 * unless named) connected; a read opens the stock screen, whose list, tyre sheet and action dialogs the steps
 * below drive.
 */
public final class StockScreen {
    final Application app;
    public final ReaderStandIn reader;
    public final ActivityController<ActivityHome> home;
    /** The stock screen opened last. */
    public ActivityController<ActivityRfid> stockScreen;

    /** The reader reads a tag on the app's command, sent on its button (iProbe+), not on its own trigger. */
    private final boolean readsOnButton;

    public StockScreen() throws Exception {
        this("AT288 0001", false);
    }

    StockScreen(String readerName, boolean readsOnButton) throws Exception {
        this.readsOnButton = readsOnButton;
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        home = AppSession.open(ActivityHome.class, null);
        reader = new ReaderStandIn(readerName, "00:11:22:33:44:01");
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(app);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        await("the reader", () -> ConnectionState.STATE_CONNECTED.equals(BluetoothManager.getInstance().getState()));
    }

    public void close() throws Exception {
        AppSession.settle();
        BluetoothManager.clearSession(app);
        reader.close();
    }

    /** Home with the RFID target on tyres: a read opens the stock screen. */
    public ActivityRfid openStock(String rfid) throws Exception {
        home.get().rfidTarget = ActivityHome.RfidTarget.TYRE;
        reader.rfid(rfid);
        if (readsOnButton) {
            reader.buttonPress();
        }
        final Intent[] started = new Intent[1];
        await("the stock screen", () -> (started[0] = shadowOf(home.get()).getNextStartedActivity()) != null);
        assertEquals(ActivityRfid.class.getName(), started[0].getComponent().getClassName());
        stockScreen = AppSession.open(ActivityRfid.class, started[0]);
        final ActivityRfid stock = stockScreen.get();
        home.pause().stop();
        return stock;
    }

    /** The sheet of the tyre whose RFID is first in the card showing the product. */
    public static void openSheet(final ActivityRfid stock, String product) throws Exception {
        final RecyclerView list = (RecyclerView) stock.findViewById(R.id.recyclervw_rfidMultipleFrag);
        await("the card of " + product, () -> texts(stock).contains(product));
        ListView rfids = (ListView) cardWith(list, product).findViewById(R.id.listvw_tyreItem_rfids);
        rfids.performItemClick(null, 0, 0);
        await("the tyre sheet", () -> {
            View content = stock.findViewById(R.id.layout_rfidSingleFrag_content);
            return content != null && content.isShown() && stock.findViewById(R.id.btn_rfidSingleFrag_addEvent).isShown();
        });
    }

    /** Picks the action in the sheet's action dialog; false when the tyre's state does not offer it. */
    public static boolean chooseAction(ActivityRfid stock, ActionEvent action) {
        AlertDialog actions = openActions(stock);
        int row = rowOf(actions, action);
        if (row >= 0) {
            actions.getListView().performItemClick(null, row, row);
        }
        actions.dismiss();
        return row >= 0;
    }

    /** Opens the sheet's "Add an action" dialog. */
    static AlertDialog openActions(ActivityRfid stock) {
        stock.findViewById(R.id.btn_rfidSingleFrag_addEvent).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The row of the action in the dialog's list, or -1 when the dialog does not offer it. */
    static int rowOf(AlertDialog actions, ActionEvent action) {
        ListView rows = actions.getListView();
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            if (rows.getAdapter().getItem(row) == action) {
                return row;
            }
        }
        return -1;
    }

    static void chooseFirstLocation(final ActivityRfid stock) throws Exception {
        await("the locations dialog", () -> stock.getSupportFragmentManager().findFragmentByTag("rfid_dialog_frag_loc") != null);
        DialogFragment locations = (DialogFragment) stock.getSupportFragmentManager().findFragmentByTag("rfid_dialog_frag_loc");
        final RecyclerView list = (RecyclerView) locations.getDialog().findViewById(R.id.recyclervw_locFrag);
        await("the storage locations", () -> {
            layout(list.getRootView());
            return list.getChildCount() > 0;
        });
        list.getChildAt(0).findViewById(R.id.card_locationCell_root).performClick();
    }

    // ---------------------------------------------------------------------------------------------

    /** The card of the list that shows the given text. */
    public static View cardWith(RecyclerView list, String text) {
        layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<String>()).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card shows " + text);
    }

    static View viewWithText(View root, String text) {
        layout(root.getRootView());
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> texts(android.app.Activity activity) {
        layout(activity.getWindow().getDecorView());
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    /** The texts of the shown text views, in layout order. */
    static List<String> texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
