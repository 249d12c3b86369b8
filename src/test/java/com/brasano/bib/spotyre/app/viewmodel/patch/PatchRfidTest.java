package com.brasano.bib.spotyre.app.viewmodel.patch;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.ActionEvent;
import com.brasano.bib.spotyre.app.viewmodel.stock.ActivityRfid;
import com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen;
import com.brasano.epc.EpcCode;
import com.brasano.epc.coding.Sgtin96Code;
import com.brasano.model.entities.Organization;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.AppSession.awaitTurning;
import static com.brasano.bib.spotyre.app.viewmodel.MileageScreen.layout;
import static com.brasano.bib.spotyre.app.viewmodel.stock.StockScreen.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The RFID patch, reached from the home screen through the stock sheet of a read RFID, with the
 * reader and REST backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class PatchRfidTest {

    /**
     * SGTIN-96 RFIDs of no tyre, whose product code (999999) no product has; one a test, as the
     * tests of the class share the backend stand-in.
     */
    static final String NEW_RFID = "3034257BF7D08FC000000007";
    static final String FREE_RFID = "3034257BF7D08FC000000008";
    static final String OTHER_NEW_RFID = "3034257BF7D08FC000000009";

    StockScreen stock;

    @Before
    public void openHome() throws Exception {
        stock = new StockScreen();
    }

    @After
    public void close() throws Exception {
        stock.close();
    }

    /** Reads a new RFID from home: its sheet offers the patch, which opens the patch form. */
    ActivityPatchRfid openPatch(String newRfid) throws Exception {
        final ActivityRfid rfid = stock.openStock(newRfid);
        StockScreen.openSheet(rfid, rfid.getString(R.string.unknown));
        assertTrue(StockScreen.chooseAction(rfid, ActionEvent.PATCH_RFID));
        final Intent[] started = new Intent[1];
        await("the patch screen", () -> (started[0] = shadowOf(rfid).getNextStartedActivity()) != null);
        assertEquals(ActivityPatchRfid.class.getName(), started[0].getComponent().getClassName());
        final ActivityPatchRfid patch = AppSession.open(ActivityPatchRfid.class, started[0]).get();
        stock.stockScreen.pause().stop();
        await("the brands", () -> {
            Spinner brands = (Spinner) patch.findViewById(R.id.spinner_tyreform_brand);
            return brands.getAdapter() != null && brands.getAdapter().getCount() > 1;
        });
        return patch;
    }

    @Test(timeout = 120000)
    public void aNewRfidOfAnUnknownProductIsCreatedInTheChosenLocation() throws Exception {
        final ActivityPatchRfid patch = openPatch(NEW_RFID);

        // The product: brand ACME, pattern LONGHAUL Z, searched at the backend.
        Spinner brands = (Spinner) patch.findViewById(R.id.spinner_tyreform_brand);
        for (int i = 1; i < brands.getAdapter().getCount(); i++) {
            if ("ACME".equals(((Organization) brands.getAdapter().getItem(i)).getName())) {
                brands.setSelection(i);
            }
        }
        step();
        ((EditText) patch.findViewById(R.id.autoEdtvw_tyreform_pdtpattern)).setText("LONGHAUL Z");
        AppSession.clickSearch(patch, R.id.fab_tyreform_pdtsearch);
        final Spinner products = (Spinner) patch.findViewById(R.id.spinner_tyreform_pdt);
        awaitTurning("the found product", () -> products.isShown() && products.getAdapter().getCount() > 1);
        products.setSelection(1);
        step();
        patch.findViewById(R.id.fab_tyreform_validate).performClick();

        // The location, then the creation.
        await("the locations dialog", () -> patch.getSupportFragmentManager().findFragmentByTag("iManageApp_locations_dialog_patch") != null);
        DialogFragment locations = (DialogFragment) patch.getSupportFragmentManager().findFragmentByTag("iManageApp_locations_dialog_patch");
        final RecyclerView list = (RecyclerView) locations.getDialog().findViewById(R.id.recyclervw_locFrag);
        await("the storage locations", () -> {
            layout(list.getRootView());
            return list.getChildCount() > 0;
        });
        StockScreen.cardWith(list, "Main store").findViewById(R.id.card_locationCell_root).performClick();
        await("the patch success", () -> texts(patch).contains(patch.getString(R.string.patch_success)));

        // The backend holds the tyre with its product, stocked in location-1 (Main store).
        JsonObject tyre = new JsonParser().parse(AppSession.get("/rfid/" + NEW_RFID + "/tyres?ap=product")).getAsJsonObject();
        assertEquals("LONGHAUL Z", tyre.getAsJsonObject("product").get("treadPattern").getAsString());
        String stocked = AppSession.get("/v2/observations?types=stock&tyreIds=" + tyre.get("id").getAsString());
        assertTrue(stocked, stocked.contains("\"stock\":{\"locationId\":\"location-1\"}"));
    }

    @Test(timeout = 120000)
    public void aFreeRfidReadIsTakenAndAnRfidAlreadyUsedIsRefused() throws Exception {
        final ActivityPatchRfid patch = openPatch(OTHER_NEW_RFID);
        final TextView rfid = (TextView) patch.findViewById(R.id.txtvw_tyreform_rfid);

        // A free RFID read on the form replaces the scanned one, shown in decimal.
        stock.reader.rfid(FREE_RFID);
        await("the free RFID", () -> rfid.getText().toString().equals(new Sgtin96Code(FREE_RFID, EpcCode.Radix.HEXA).getValue(EpcCode.Radix.DEC)));

        // A seeded tyre's RFID is refused and the form keeps the free one.
        String shown = rfid.getText().toString();
        stock.reader.rfid("3034257BF400B78000000001");
        await("the refusal", () -> texts(patch).contains(patch.getString(R.string.rfid_already_exist)));
        assertEquals(shown, rfid.getText().toString());
    }

    /** Runs the main looper for a moment, in bounded steps. */
    static void step() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
