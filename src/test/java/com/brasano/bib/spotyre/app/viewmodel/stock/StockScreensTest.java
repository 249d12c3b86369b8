/*
 * Drives the stock screens end to end under Robolectric, with a fresh StockScreen built before
 * each test that signs in, opens the home screen and connects a reader. A read of a seeded tag
 * then opens the stock screen. Each test steers the list, tyre sheet, action dialogs or settings
 * through StockScreen's static helpers. It checks results both in the texts on screen and in what
 * AppSession.get returns from the backend. Reads, posts and loads finish asynchronously, so every
 * check that depends on them polls through await rather than asserting at once.
 */
package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.viewmodel.home.ActivityHome;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.brasano.unit.FahrenheitUnit;
import com.brasano.unit.PsiUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.viewmodel.MileageScreen.layout;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock screens, reached from the home screen with an RFID reader (stand-in) and the REST
 * backend (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class StockScreensTest {

    /** Seeded tyres: 1 and 2 are ACME LONGHAUL Z, 3 and 5 LONGHAUL D; 1 to 4 on vehicle-1. */
    static final String TYRE_1 = "3034257BF400B78000000001";
    /**
     * These tags are package-private so the other stock tests in this package reuse them; they
     * differ only in the last digit, which is the tyre's number.
     */
    static final String TYRE_2 = "3034257BF400B78000000002";
    static final String TYRE_3 = "3034257BF400B78000000003";
    static final String TYRE_4 = "3034257BF400B78000000004";
    static final String TYRE_5 = "3034257BF400B78000000005";

    /**
     * Rebuilt before each test; app, reader and home are copied from it so the tests below reach
     * them directly.
     */
    StockScreen screen;
    Application app;
    ReaderStandIn reader;
    ActivityController<ActivityHome> home;

    @Before
    public void openHome() throws Exception {
        // The constructor returns only once the Bluetooth manager reports the reader connected, so
        // every test starts ready to read.
        screen = new StockScreen();
        app = screen.app;
        reader = screen.reader;
        home = screen.home;
    }

    @After
    public void close() throws Exception {
        // Settles pending work first, then clears the Bluetooth session and closes the reader.
        screen.close();
    }

    ActivityRfid openStock(String rfid) throws Exception {
        return screen.openStock(rfid);
    }

    @Test
    public void scannedTyresAreGroupedByProductAndOneOpensItsSheet() throws Exception {
        final ActivityRfid stock = openStock(TYRE_1);
        // These reads reach the stock screen already open, adding tyres to its list rather than
        // opening another.
        reader.rfid(TYRE_2);
        reader.rfid(TYRE_5);

        // Two cards: the two LONGHAUL Z tyres together, the LONGHAUL D alone.
        final RecyclerView list = (RecyclerView) stock.findViewById(R.id.recyclervw_rfidMultipleFrag);
        // Waiting for the LONGHAUL D title and a count of "2" means all three reads have landed:
        // tyres 1 and 2 share one card, tyre 5 has its own.
        await("two cards", () -> texts(stock).contains("315/70 R22.5 154L ACME LONGHAUL D") && texts(stock).contains("2"));
        assertEquals(2, list.getAdapter().getItemCount());
        View card = cardWith(list, "315/70 R22.5 154L ACME LONGHAUL Z");
        assertEquals("2", ((TextView) card.findViewById(R.id.txtvw_tyreItem_tyreCount)).getText().toString());

        // A tyre of the card opens its sheet: state, product and brand.
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL Z");
        List<String> sheet = texts(stock);
        assertTrue(sheet.toString(), sheet.contains(app.getString(R.string.tyre_state_mounted)));
        assertTrue(sheet.toString(), sheet.contains("315/70 R22.5 154L ACME LONGHAUL Z"));
        assertTrue(sheet.toString(), sheet.contains("ACME"));
    }

    @Test
    public void stockFromTheSheetPostsTheTyreToTheChosenLocation() throws Exception {
        // Precondition: tyre 3 starts mounted, so its tyre record carries a position; the final
        // wait checks that the position is gone.
        assertTrue(AppSession.get("/rfid/" + TYRE_3 + "/tyres").contains("position"));
        final ActivityRfid stock = openStock(TYRE_3);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL D");

        // The result is not checked here; if STOCK were not offered, chooseFirstLocation would
        // wait for a dialog that never opens.
        chooseAction(stock, ActionEvent.STOCK);
        chooseFirstLocation(stock);

        // The backend took the tyre off the vehicle into stock.
        await("the stock observation", () -> !AppSession.get("/rfid/" + TYRE_3 + "/tyres").contains("position"));
    }

    @Test
    public void aLocationsDialogCancelledBeforeItsListLoadsLeavesTheSheet() throws Exception {
        final ActivityRfid stock = openStock(TYRE_2);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL Z");

        // The dialog's stored locations load in an AsyncTask, held here until the dialog is cancelled.
        final List<Runnable> load = new ArrayList<>();
        // From here every AsyncTask is collected instead of run, so the stored locations cannot
        // load before the cancel.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        try {
            assertTrue(chooseAction(stock, ActionEvent.STOCK));
            await("the locations dialog", () -> stock.getSupportFragmentManager().findFragmentByTag("rfid_dialog_frag_loc") != null);
            ((DialogFragment) stock.getSupportFragmentManager().findFragmentByTag("rfid_dialog_frag_loc")).getDialog().cancel();
            await("the dialog gone", () -> stock.getSupportFragmentManager().findFragmentByTag("rfid_dialog_frag_loc") == null);
        } finally {
            // Reset in finally so a failing step does not leave later AsyncTasks of this test
            // held.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // The held loads run on the real pool only after the dialog is gone; casting to FutureTask
        // lets the wait see when each is done, and idling the main looper then delivers their
        // results.
        load.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        await("the locations loaded", () -> load.stream().allMatch(task -> ((FutureTask<?>) task).isDone()));
        shadowOf(Looper.getMainLooper()).idle();

        // The late results must leave the sheet in place, its add button still shown.
        assertTrue(stock.findViewById(R.id.btn_rfidSingleFrag_addEvent).isShown());
    }

    @Test
    public void anObservationOfTheHistoryOpensItsDetail() throws Exception {
        final ActivityRfid stock = openStock(TYRE_4);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL D");
        // A mounted tyre goes to stock, one in stock is regrooved: either gives it an observation.
        if (chooseAction(stock, ActionEvent.STOCK)) {
            chooseFirstLocation(stock);
        } else {
            chooseAction(stock, ActionEvent.REGROOVE);
        }
        final ListView history = (ListView) stock.findViewById(R.id.listvw_tyre_detail_list);
        // Lays out on each poll so the adapter reflects the new observation; item 0 is an
        // ObservationHistory and must hold at least one entry.
        await("the observation in the history", () -> {
            layout(stock.getWindow().getDecorView());
            return history.getAdapter().getCount() > 0
                    && ((com.brasano.bib.spotyre.app.model.ObservationHistory) history.getAdapter().getItem(0)).size() > 0;
        });

        history.performItemClick(null, 0, 0);
        await("the observation detail", () -> stock.findViewById(R.id.recyclervw_obsHistoryFrag) != null);
        final RecyclerView detail = (RecyclerView) stock.findViewById(R.id.recyclervw_obsHistoryFrag);
        // Layout is needed before getChildAt, since the detail's rows exist only once laid out.
        layout(stock.getWindow().getDecorView());
        assertTrue(detail.getAdapter().getItemCount() > 0);
        TextView date = (TextView) detail.getChildAt(0).findViewById(R.id.txtvw_obsItem_date);
        assertFalse(date.getText().toString().isEmpty());

        // A rotation shows the detail again.
        final String header = ((TextView) stock.findViewById(R.id.txtvw_obsHistoryFrag_header)).getText().toString();
        // recreate destroys and rebuilds the activity as a rotation does; the header read
        // beforehand must show again on the new instance.
        final ActivityRfid rotated = screen.stockScreen.recreate().get();
        assertEquals(header, ((TextView) rotated.findViewById(R.id.txtvw_obsHistoryFrag_header)).getText().toString());
    }

    @Test
    public void unitsChosenInTheSettingsArePostedAndUsed() throws Exception {
        shadowOf(home.get()).clickMenuItem(R.id.action_home_settings);
        // Waits until the settings list shows the PSI code, since the rows appear only after the
        // menu click is handled.
        await("the unit rows", () -> texts(home.get()).contains(new PsiUnit().getCode()));
        View units = home.get().findViewById(R.id.recyclervw_settings);
        // The unit buttons are on the screen, to be touched.
        View psi = viewWithText(units, new PsiUnit().getCode());
        // at receives the button's x and y on screen; its left edge plus its width must not pass
        // the display's width in pixels.
        int[] at = new int[2];
        psi.getLocationOnScreen(at);
        assertTrue(psi.getWidth() > 0 && at[0] >= 0 && at[0] + psi.getWidth() <= app.getResources().getDisplayMetrics().widthPixels);
        psi.performClick();
        viewWithText(units, new FahrenheitUnit().getCode()).performClick();
        // Back leaves settings; the wait then looks for both units in the backend, whose stored
        // value is a JSON string inside JSON, hence the escaped quotes.
        home.get().onBackPressed();

        await("the posted units", () -> AppSession.get("/users/settings?application=SPOTYRE&codes=UNIT_PREF")
                .contains("\\\"pressure\\\":\\\"PSI\\\",\\\"temperature\\\":\\\"FAHRENHEIT\\\""));
        // The inspection screen takes its units from this set.
        ApplicationSpotyre spotyre = (ApplicationSpotyre) app;
        // The application's preference set must hold the same units under PRESSURE and
        // TEMPERATURE, compared by equals.
        assertEquals(new PsiUnit(), spotyre.getPreferenceSet().get("PRESSURE"));
        assertEquals(new FahrenheitUnit(), spotyre.getPreferenceSet().get("TEMPERATURE"));
    }
}
