/*
 * STAND-IN (test scope) for the Android device that hosts the app, which this machine lacks: a
 * Robolectric run that starts the program as a handset would. Robolectric creates the application
 * (ApplicationSpotyre, also named here while the manifest does not name it); this class grants the
 * permissions the manifest asks for (the user's answer), starts the manifest's MAIN/LAUNCHER
 * activity, follows the activities it opens on top of itself, and leaves the screen on top as
 * target/first-screen.png (native graphics) and its visible texts on the console. The REST backend
 * stand-in runs on 127.0.0.1 (system property spotyre.rest.url) and a reader stand-in is announced
 * to the Bluetooth discovery.
 * Not part of the test run (its name matches no Surefire pattern):
 *   mvn -B -q test -Dtest=AndroidHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.brasano.stubs.host;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasano.bib.spotyre.app.ApplicationSpotyre;
import com.brasano.stubs.backend.RestBackend;
import com.brasano.tid_bluetooth.standin.ReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ApplicationSpotyre.class, shadows = ReaderStandIn.RfcommShadow.class)
public class AndroidHost {

    @Test
    public void start() throws Exception {
        RestBackend backend = new RestBackend().start();
        System.setProperty("spotyre.rest.url", backend.getBaseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            // The handset the backend stand-in knows.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
            Activity top = startActivity(launch);
            new ReaderStandIn("TRIGGER 2 0042", "00:11:22:33:44:01").announce(app);
            // An activity that opens another one on start leaves that one on top, as on a handset.
            for (Intent next; (next = shadowOf(top).getNextStartedActivity()) != null; ) {
                top = startActivity(next);
            }
            shadowOf(Looper.getMainLooper()).idle();

            File png = new File("target", "first-screen.png");
            View screen = top.getWindow().getDecorView();
            draw(screen, png);
            System.out.println("Started " + app.getClass().getName() + " and " + top.getClass().getName());
            System.out.println("Screenshot: " + png.getAbsolutePath());
            System.out.println("Visible texts:");
            for (String text : visibleTexts(screen, new ArrayList<String>())) {
                System.out.println("  " + text);
            }
        } finally {
            backend.stop();
        }
    }

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void draw(View screen, File png) throws Exception {
        DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Texts of the shown text views, in layout order; an empty field gives its hint in brackets. */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null && textView.getHint().length() > 0) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
        return texts;
    }
}
