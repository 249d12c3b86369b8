/*
 * Requests and checks a fixed set of Android permissions covering NFC, vibration, network state,
 * phone state, wake lock, Bluetooth and coarse location.
 */
package com.brasano.bib.spotyre.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionHelper {
    public static void requestPermissions(Activity ctx) {
        // The request code 105 is what the activity's permission result callback receives, so a
        // handler must compare against that value. The result arrives asynchronously, after this
        // method returns.
        ActivityCompat.requestPermissions(ctx, new String[]{Manifest.permission.NFC, Manifest.permission.VIBRATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WAKE_LOCK, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION}, 105);
    }

    // WAKE_LOCK is requested but not part of this check
    public static boolean hasPermissions(Context ctx) {
        // True only when each listed permission is granted; a single missing one makes the result
        // false.
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.NFC) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
