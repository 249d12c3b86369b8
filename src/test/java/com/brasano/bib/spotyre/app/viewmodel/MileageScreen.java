package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.model.Location;
import com.brasano.bib.spotyre.app.rest.queries.QueryDispatcher;
import com.brasano.bib.spotyre.app.rest.queries.QueryGetLocations;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.ActivityMileage;
import com.brasano.bib.spotyre.app.viewmodel.vehicle.FragmentMileage;
import com.brasano.tid_bluetooth.management.BluetoothManager;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the seeded user signed in, the storage locations loaded, the mileage screen of a
 * vehicle of the REST stand-in open, and a reader stand-in (an iProbe+) connected to the app.
 */
public final class MileageScreen {
    public final ActivityController<ActivityMileage> controller;
    public final ActivityMileage activity;
    public final ReaderStandIn reader;

    public MileageScreen(String vehicleId) throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        AppSession.signIn();
        QueryDispatcher.submit(RuntimeEnvironment.getApplication(), new QueryGetLocations(Location.STORAGE_TYPES));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = AppSession.open(ActivityMileage.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMileage.class)
                .putExtra("iManage_vehicleActExtra_vehId", vehicleId));
        activity = controller.get();
        await("the mileage field", () -> {
            layout(activity.getWindow().getDecorView());
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.layout_actVeh_container);
            return shown instanceof FragmentMileage && activity.findViewById(R.id.edtvw_vehHomeFrag_inputMlg) != null;
        });
        reader = new ReaderStandIn("TLOGIK D0 4711", "00:11:22:33:44:01");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        reader.announce(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        await("the reader's connection", () -> BluetoothManager.getInstance().connectedDevice != null);
    }

    public void enterMileage(String kilometres) {
        ((EditText) activity.findViewById(R.id.edtvw_vehHomeFrag_inputMlg)).setText(kilometres);
    }

    /** Presses a button of the screen; the screen it starts, or null. */
    public <T extends Activity> T press(int button, Class<T> next) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : AppSession.open(next, started).get();
    }

    public void close() throws Exception {
        // Animations and the screens' background reloads end while the screens still show.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        reader.close();
        BluetoothManager.clearSession(RuntimeEnvironment.getApplication());
        AppSession.settle();
    }

    /** A layout pass as a drawn screen gets: lists make their rows in it. */
    public static void layout(View screen) {
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
    }
}
