package com.brasano.bib.spotyre.app.viewmodel.stock;


import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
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
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreensTest.chooseAction;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreensTest.openSheet;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The TPMS association and the retread declaration from the tyre sheet of the stock screen, with
 * an iProbe+ reader stand-in (it reads RFIDs and TPMS sensors) and the REST stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class SensorAndRetreadTest {

    private StockHome screen;

    @Before
    public void openHome() throws Exception {
        screen = new StockHome("TLOGIK D0 4711", true);
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test(timeout = 120000)
    public void associateTakesTheSensorTheReaderFindsFree() throws Exception {
        final ActivityRfid stock = screen.openStock(StockScreensTest.TYRE_1);
        openSheet(stock, "315/70 R22.5 154L ACME LONGHAUL Z");
        screen.reader.tpms("ABCD0101", 8.0, 20);

        assertTrue(chooseAction(stock, ActionEvent.ASSOCIATE));

        // The sensor, unknown to the backend, is associated with the tyre.
        await("the association", () -> AppSession.get("/tpms/ABCD0101/tyres").contains("\"id\":\"tyre-1\""));
        JsonObject association = observation("tyre-1", "associates");
        assertEquals(StockScreensTest.TYRE_1, association.getAsJsonObject("subject").get("casingRfid").getAsString());
        assertEquals("ABCD0101", association.getAsJsonArray("associates").get(0).getAsJsonObject().get("tpms").getAsString());
        // Back on the sheet, which shows the sensor.
        await("the sheet with the sensor", () -> texts(stock).contains(stock.getString(R.string.rfid_tpms_associated, "ABCD0101")));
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
