package com.brasano.bib.spotyre.app.viewmodel.stock;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.viewmodel.MileageScreen.layout;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The tyre actions of the stock screen's tyre sheet, from the home screen with an RFID reader
 * (stand-in): each posts its observations to the REST backend (stand-in). The backend keeps its
 * store across the tests of this class, so each test acts on a tyre of its own (seeded tyres 5, 6
 * and 7 are in stock, 1 is on vehicle-1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class TyreActionsTest {

    static final String TYRE_6 = "3034257BF400B78000000006";
    static final String TYRE_7 = "3034257BF400B78000000007";
    static final String LONGHAUL_Z = "315/70 R22.5 154L ACME LONGHAUL Z";
    static final String LONGHAUL_D = "315/70 R22.5 154L ACME LONGHAUL D";

    StockScreen screen;

    @Before
    public void openHome() throws Exception {
        screen = new StockScreen();
    }

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test(timeout = 120000)
    public void assembleMountsTheCasingOnItsRim() throws Exception {
        final ActivityRfid stock = sheetOf(TYRE_6, LONGHAUL_Z);
        assertTrue(chooseAction(stock, ActionEvent.ASSEMBLE));

        assertEquals(Arrays.asList("events=[\"MOUNT_ON_RIM\"]"), posted("tyre-6", TYRE_6, 1));
        // The sheet reloads the casing, saved with its new observation, which heads its history.
        await("the observation in the sheet", () -> texts(stock).contains(stock.getString(R.string.obs_assembled)));
    }

    @Test(timeout = 120000)
    public void regroovePostsTheRegroove() throws Exception {
        final ActivityRfid stock = sheetOf(StockScreensTest.TYRE_5, LONGHAUL_D);
        // The SEND_TO_RETREAD row's placeholder icon is not of the "Add an action" dialog's colour.
        AlertDialog actions = openActions(stock);
        layout(actions.getWindow().getDecorView());
        View row = actions.getListView().getChildAt(rowOf(actions, ActionEvent.SEND_TO_RETREAD));
        GradientDrawable icon = (GradientDrawable) ((ImageView) row.findViewById(R.id.imgvw_actionEventItem)).getDrawable();
        GradientDrawable dialog = (GradientDrawable) ((InsetDrawable) actions.getWindow().getDecorView().getBackground()).getDrawable();
        assertNotEquals(dialog.getColor().getDefaultColor(), icon.getColor().getDefaultColor());
        actions.dismiss();
        assertTrue(chooseAction(stock, ActionEvent.REGROOVE));

        assertEquals(Arrays.asList("events=[\"REGROOVE\"]"), posted("tyre-5", StockScreensTest.TYRE_5, 1));
    }

    @Test(timeout = 120000)
    public void trashTakesTheTyreOutOfSiteAndCompanyAndDropsTheLocalCasing() throws Exception {
        final ActivityRfid stock = sheetOf(TYRE_7, LONGHAUL_Z);
        assertNotNull(LocalRepository.getSingle(Casing.class, "rfid", TYRE_7));
        assertTrue(chooseAction(stock, ActionEvent.TRASH));

        // Newest first: out of the signed-in user's company after out of site.
        assertEquals(Arrays.asList("noUse={\"companyId\":\"company-1\"}", "events=[\"OUT_STOCK\"]"), posted("tyre-7", TYRE_7, 2));
        await("the closed sheet", stock::isFinishing);
        assertNull(LocalRepository.getSingle(Casing.class, "rfid", TYRE_7));
    }

    @Test(timeout = 120000)
    public void aTyreOnAVehicleIsOfferedNoneOfThem() throws Exception {
        final ActivityRfid stock = sheetOf(StockScreensTest.TYRE_1, LONGHAUL_Z);
        for (ActionEvent action : new ActionEvent[]{ActionEvent.ASSEMBLE, ActionEvent.REGROOVE, ActionEvent.TRASH}) {
            assertFalse(action.name(), chooseAction(stock, action));
        }
    }

    // ---------------------------------------------------------------------------------------------

    ActivityRfid sheetOf(String rfid, String product) throws Exception {
        final ActivityRfid stock = screen.openStock(rfid);
        openSheet(stock, product);
        return stock;
    }

    /**
     * The observations the backend holds about the tyre, once there are as many as expected, newest
     * first, each as its items other than id, date and subject ("key=json"); each names the RFID as
     * its subject.
     */
    static List<String> posted(String tyreId, String rfid, int expected) throws Exception {
        final JsonArray[] observations = new JsonArray[1];
        await(expected + " observations of " + tyreId, () -> (observations[0] = new JsonParser()
                .parse(AppSession.get("/v2/observations?tyreIds=" + tyreId)).getAsJsonObject()
                .getAsJsonArray("observations")).size() >= expected);
        List<String> items = new ArrayList<>();
        for (JsonElement element : observations[0]) {
            JsonObject observation = element.getAsJsonObject();
            assertEquals(rfid, observation.getAsJsonObject("subject").get("casingRfid").getAsString());
            for (Map.Entry<String, JsonElement> item : observation.entrySet()) {
                if (!Arrays.asList("id", "observedAt", "subject").contains(item.getKey())) {
                    items.add(item.getKey() + "=" + item.getValue());
                }
            }
        }
        return items;
    }
}
