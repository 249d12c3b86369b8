package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.chooseAction;
import static com.brasano.bib.spotyre.app.viewmodel.MileageScreen.layout;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.openSheet;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The TPMS association and the retread declaration from the tyre sheet of the stock screen, with
 * an iProbe+ reader stand-in (it reads RFIDs and TPMS sensors) and the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class SensorAndRetreadTest {

    private StockScreen screen;

    @Before
    public void openHome() throws Exception {
        screen = new StockScreen("TLOGIK D0 4711", true);
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test(timeout = 120000)
    public void associateTakesTheSensorTheReaderFindsFree() throws Exception {
        final ActivityRfid stock = screen.openStock(StockScreensTest.TYRE_1);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL Z");
        assertTrue(chooseAction(stock, ActionEvent.ASSOCIATE));
        // The sensor screen sends its first scan before it listens: the reading waits until it is on.
        await("the sensor screen", () -> stock.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof FragmentRfidTpms && fragment.isResumed()));
        // A sensor already on a tyre (tyre-3) is not taken: no free sensor found, the scan goes on.
        AppSession.tpmsReading(screen.reader, "ABCD0003", 8.0, 20);
        final String noFree = stock.getString(R.string.rfid_tpms_no_tpms_unassociated);
        await("no free sensor", () -> texts(stock).contains(noFree));
        assertFalse(noFree, noFree.contains("dissociate"));
        AppSession.tpmsReading(screen.reader, "ABCD0101", 8.0, 20);

        // The sensor, unknown to the backend, is associated with the tyre.
        await("the association", () -> AppSession.get("/tpms/ABCD0101/tyres").contains("\"id\":\"tyre-1\""));
        JsonObject association = observation("tyre-1", "associates");
        assertEquals(StockScreensTest.TYRE_1, association.getAsJsonObject("subject").get("casingRfid").getAsString());
        assertEquals("ABCD0101", association.getAsJsonArray("associates").get(0).getAsJsonObject().get("tpms").getAsString());
        // Back on the sheet, which shows the sensor.
        await("the sheet with the sensor", () -> texts(stock).contains(stock.getString(R.string.rfid_tpms_associated, "ABCD0101")));
    }

    @Test(timeout = 120000)
    public void retreadedPostsTheRetreadEventWithTheChosenProduct() throws Exception {
        final ActivityRfid stock = screen.openStock(StockScreensTest.TYRE_4);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL D");

        assertTrue(chooseAction(stock, ActionEvent.RETREADED));

        // The tyre form: brand, pattern, search, the product found, validate.
        final Spinner brands = (Spinner) shown(stock, R.id.spinner_tyreform_brand);
        await("the brands", () -> brands.getAdapter() != null && brands.getAdapter().getCount() > 1);
        brands.setSelection(1);
        ((EditText) stock.findViewById(R.id.autoEdtvw_tyreform_pdtpattern)).setText("LONGHAUL D");
        AppSession.clickSearch(stock, R.id.fab_tyreform_pdtsearch);
        final Spinner products = (Spinner) stock.findViewById(R.id.spinner_tyreform_pdt);
        AppSession.awaitTurning("the products found", () -> products.isShown() && products.getAdapter().getCount() > 1);
        products.setSelection(1);
        assertEquals("product-4", ((Product) products.getSelectedItem()).getRemoteId());
        stock.findViewById(R.id.fab_tyreform_validate).performClick();

        // The backend holds the retread: the tyre now has the retread product.
        await("the retread", () -> AppSession.get("/rfid/" + StockScreensTest.TYRE_4 + "/tyres").contains("\"internationalProductCode\":\"100003\""));
        // The form is closed and the sheet shows again; a new read of the tag shows the retread product.
        await("the sheet", () -> stock.findViewById(R.id.fab_tyreform_validate) == null
                && stock.findViewById(R.id.btn_rfidSingleFrag_addEvent).isShown());
        screen.reader.rfid(StockScreensTest.TYRE_4);
        screen.reader.buttonPress();
        await("the retread product", () -> texts(stock).contains("315/70 R22.5 ACME LONGHAUL D RETREAD"));
    }

    /** The view of the stock screen once it shows. */
    private static View shown(final ActivityRfid stock, final int id) throws Exception {
        await("view " + stock.getResources().getResourceEntryName(id), () -> {
            layout(stock.getWindow().getDecorView());
            View view = stock.findViewById(id);
            return view != null && view.isShown();
        });
        return stock.findViewById(id);
    }

    /** The newest observation the backend holds about the tyre that carries the key. */
    private static JsonObject observation(String tyreId, String key) throws Exception {
        for (JsonElement element : new JsonParser().parse(AppSession.get("/v2/observations?tyreIds=" + tyreId))
                .getAsJsonObject().getAsJsonArray("observations")) {
            if (element.getAsJsonObject().has(key)) {
                return element.getAsJsonObject();
            }
        }
        throw new AssertionError("no observation of " + tyreId + " with " + key);
    }
}
