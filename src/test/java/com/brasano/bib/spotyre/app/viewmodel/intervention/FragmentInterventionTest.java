/*
 * Robolectric tests of the intervention screen, opened from a vehicle's mileage screen. RFIDs are
 * fed through the reader and the screen's action buttons are driven; the observations the REST
 * backend received are then read back from "/v2/observations". The seen set holds every
 * observation id already accounted for. The first test fills it with what existed before its
 * actions, and each posted call returns only newer observations and adds them, so calls must
 * follow the actions in order. open enters the mileage and waits for the vehicle to load before
 * any scan.
 */
package com.brasano.bib.spotyre.app.viewmodel.intervention;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.viewmodel.MileageScreen;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;
import com.brasano.tid_widgets.vehicle.VehicleView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Interventions from the mileage screen, with the reader stand-in and the REST stand-in. They
 * move tyres on the REST stand-in, so they run in a sandbox (and with a stand-in) of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class,
        instrumentedPackages = "com.brasano.bib.spotyre.app.viewmodel.intervention")
public class FragmentInterventionTest {
    private MileageScreen screen;
    private ActivityIntervention intervention;
    /**
     * Lives for one test only, since JUnit builds a new instance for each test method.
     */
    private final Set<String> seen = new HashSet<>();

    @After
    public void close() throws Exception {
        screen.close();
    }

    @Test
    public void removalMountAndSwapEachPostTheirObservationsWithTheMileage() throws Exception {
        open("120500");
        // Records the ids present before any action, so the removal batch holds only what the
        // unmount posts.
        for (JsonElement observation : observations()) {
            seen.add(observation.getAsJsonObject().get("id").getAsString());
        }

        // Tyre 4, mounted at axle 2 / casing 2, goes to a storage location.
        scan("3034257BF400B78000000004", R.id.btn_intervFrag_unmount);
        click(R.id.btn_intervFrag_unmount);
        DialogFragment locations = (DialogFragment) intervention.getSupportFragmentManager()
                .findFragmentByTag("iManageApp_locations_dialog");
        RecyclerView list = locations.getDialog().findViewById(R.id.recyclervw_locFrag);
        // RecyclerView only adds rows during layout, so each poll lays out the dialog's root
        // before counting children.
        await("the storage locations", () -> {
            MileageScreen.layout(list.getRootView());
            return list.getChildCount() > 0;
        });
        // Takes the first listed location; the check below only requires its id to start with
        // "location-".
        list.getChildAt(0).findViewById(R.id.card_locationCell_root).performClick();
        // Each action is expected to post two observations, the mileage and the action itself, as
        // the loop below checks.
        List<JsonObject> removal = posted(2);

        // Tyre 5, in stock, is mounted on the freed spot.
        scan("3034257BF400B78000000005", R.id.btn_intervFrag_mount);
        click(R.id.btn_intervFrag_mount);
        // Spot 2/2 is the one the removal above freed.
        spot(2, 2).performClick();
        List<JsonObject> mount = posted(2);

        // Tyres 1 and 2 of the steer axle swap places.
        scan("3034257BF400B78000000001", R.id.btn_intervFrag_swap);
        click(R.id.btn_intervFrag_swap);
        spot(1, 2).performClick();
        List<JsonObject> swap = posted(2);
        // Once its animation has run, the vehicle holds both tyres, exchanged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the swap, tyre 1 is at 1/2 and tyre 2 at 1/1 in the local repository.
        assertEquals(new Position(1, 2), LocalRepository.getSingle(Casing.class, "rfid", "3034257BF400B78000000001").getPosition());
        assertEquals(new Position(1, 1), LocalRepository.getSingle(Casing.class, "rfid", "3034257BF400B78000000002").getPosition());

        // Each batch is the vehicle's mileage (120 500 km) and the action.
        for (List<JsonObject> batch : new List[]{removal, mount, swap}) {
            JsonObject mileage = find(batch, "mileage");
            // The 120500 km entered in open arrives as 120500 × 1000 = 1.205E8 m, checked within
            // 1.
            assertEquals(1.205E8, mileage.getAsJsonObject("mileage").get("value").getAsDouble(), 1);
            assertEquals("vehicle-1", mileage.getAsJsonObject("subject").get("vehicleId").getAsString());
        }
        JsonObject stock = find(removal, "stock");
        // The removal names its tyre by vehicle and mount point rather than by RFID.
        assertEquals("{\"vehicleId\":\"vehicle-1\",\"mountPoint\":{\"axleRank\":2,\"tyreRank\":2}}",
                stock.getAsJsonObject("subject").get("casingMountPoint").toString());
        assertTrue(stock.getAsJsonObject("stock").get("locationId").getAsString().startsWith("location-"));
        JsonObject mounted = find(mount, "mount");
        // The mount names the tyre by RFID and gives the destination spot under mount.
        assertEquals("3034257BF400B78000000005", mounted.getAsJsonObject("subject").get("casingRfid").getAsString());
        assertEquals("{\"axleRank\":2,\"tyreRank\":2}", mounted.getAsJsonObject("mount").get("mountPoint").toString());
        JsonObject swapped = find(swap, "swap");
        // The swap's subject is the scanned tyre's spot 1/1 and its other side is 1/2.
        assertEquals("{\"axleRank\":1,\"tyreRank\":1}",
                swapped.getAsJsonObject("subject").getAsJsonObject("casingMountPoint").get("mountPoint").toString());
        assertEquals("{\"axleRank\":1,\"tyreRank\":2}",
                swapped.getAsJsonObject("swap").getAsJsonObject("casingMountPoint").get("mountPoint").toString());
        // The stand-in put tyre 5 on the vehicle.
        JsonObject tyre5 = new JsonParser().parse(AppSession.get("/rfid/3034257BF400B78000000005/tyres")).getAsJsonObject();
        // The tyre resource names the rank casingRank, where observations use tyreRank.
        assertEquals("{\"axleRank\":2,\"casingRank\":2}", tyre5.get("position").toString());
    }

    @Test
    public void noMileageOpensNoInterventionAndAnUnknownRfidOffersNoAction() throws Exception {
        screen = new MileageScreen("vehicle-1");
        // With no mileage entered, press returns null and the home screen shows the
        // mileage-required text.
        assertNull(screen.press(R.id.btn_vehHomeFrag_interventions, ActivityIntervention.class));
        assertTrue(AppSession.texts(screen.activity).contains(screen.activity.getString(R.string.vehicle_mileage_required)));

        screen.enterMileage("120500");
        intervention = screen.press(R.id.btn_vehHomeFrag_interventions, ActivityIntervention.class);
        loaded();
        // This RFID's lookup ends with the unusable message, and all four action buttons stay
        // gone.
        screen.reader.rfid("3034257BF400B780000000FF");
        screen.reader.buttonPress();
        TextView infos = intervention.findViewById(R.id.txtvw_intervFrag_infos);
        await("the tyre lookup", () -> intervention.getString(R.string.intervention_info_unusable).equals(infos.getText().toString()));
        for (int button : new int[]{R.id.btn_intervFrag_mount, R.id.btn_intervFrag_unmount, R.id.btn_intervFrag_move, R.id.btn_intervFrag_swap}) {
            assertEquals(View.GONE, intervention.findViewById(button).getVisibility());
        }
    }

    @Test
    public void offlineAnUnknownRfidIsNotTakenForATyreInStock() throws Exception {
        open("120500");
        ConnectivityManager connectivity = (ConnectivityManager) intervention.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the lookup fails with the network-unreachable text instead
        // of reaching the backend.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.reader.rfid("3034257BF400B780000000FE");
        screen.reader.buttonPress();
        String unreachable = intervention.getString(R.string.queryError_networkUnreachable);
        await("the lookup's failure", () -> AppSession.texts(intervention).contains(unreachable));
        // A failed lookup must not be read as a tyre in stock, so the mount button stays gone too.
        for (int button : new int[]{R.id.btn_intervFrag_mount, R.id.btn_intervFrag_unmount, R.id.btn_intervFrag_move, R.id.btn_intervFrag_swap}) {
            assertEquals(View.GONE, intervention.findViewById(button).getVisibility());
        }
    }

    private void open(String mileage) throws Exception {
        screen = new MileageScreen("vehicle-1");
        screen.enterMileage(mileage);
        intervention = screen.press(R.id.btn_vehHomeFrag_interventions, ActivityIntervention.class);
        loaded();
    }

    private void loaded() throws Exception {
        // Displayed child 1 of the switcher is taken as the loaded vehicle.
        await("the vehicle", () -> ((ViewSwitcher) intervention.findViewById(R.id.viewswitcher_intervention)).getDisplayedChild() == 1);
    }

    /** An RFID read by the reader; waits for the action it makes available. */
    private void scan(String rfid, int action) throws Exception {
        screen.reader.rfid(rfid);
        // Every RFID here is followed by a reader button press before its result is awaited.
        screen.reader.buttonPress();
        await("the tyre " + rfid, () -> intervention.findViewById(action).getVisibility() == View.VISIBLE);
    }

    private void click(int button) {
        intervention.findViewById(button).performClick();
        // Idling lets the click's dialog or selection state exist before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View spot(int axle, int casing) {
        return ((VehicleView) intervention.findViewById(R.id.vehvw_intervFrag)).getSpotView(new Position(axle, casing));
    }

    private static JsonArray observations() throws Exception {
        return new JsonParser().parse(AppSession.get("/v2/observations")).getAsJsonObject().getAsJsonArray("observations");
    }

    /** The observations the REST stand-in received since the last call, once there are this many. */
    private List<JsonObject> posted(int count) throws Exception {
        // Only the total count is awaited; if more than count have arrived by the next read, all
        // of them go into this batch.
        await(count + " new observations", () -> observations().size() >= seen.size() + count);
        List<JsonObject> batch = new ArrayList<>();
        for (JsonElement observation : observations()) {
            // Set.add returns false for ids already seen, so only new observations are collected,
            // and they are marked seen for the next call.
            if (seen.add(observation.getAsJsonObject().get("id").getAsString())) {
                batch.add(observation.getAsJsonObject());
            }
        }
        return batch;
    }

    private static JsonObject find(List<JsonObject> batch, String type) {
        for (JsonObject observation : batch) {
            if (observation.has(type)) {
                return observation;
            }
        }
        // The message prints the whole batch, showing what arrived instead.
        throw new AssertionError("no " + type + " in " + batch);
    }
}
