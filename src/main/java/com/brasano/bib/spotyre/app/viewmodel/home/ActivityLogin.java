/*
 * Runs the login screen and handles its exit paths. onCreate reads launch extras: a reconnection
 * flag, which shows a disconnection warning, or an unauthorized-device flag, which shows an error.
 * onResume asks for permissions whenever they are missing, and a denied or empty permission result
 * finishes the activity with RESULT_CANCELED. Back press during a reconnection asks for
 * confirmation before wiping preferences, queued jobs and the local database and handing control
 * back to ActivityHome. In all other cases, back press cancels.
 */
package com.brasano.bib.spotyre.app.viewmodel.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.birbit.android.jobqueue.TagConstraint;
import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.persistence.database.LocalRepository;
import com.brasano.bib.spotyre.app.persistence.preferences.SharedPreferenceProvider;
import com.brasano.bib.spotyre.app.rest.JobManagerProvider;
import com.brasano.bib.spotyre.app.util.PermissionHelper;
import com.brasano.tid_widgets.SnackbarUtils;
import com.brasano.tid_widgets.StyledDialogBuilder;

public class ActivityLogin extends AppCompatActivity {

    //  Members
    private boolean recoOnFly = false;

    @Override
    public void onBackPressed() {

        // A login opened for a reconnection treats leaving it as quitting the app, so the user
        // must confirm the data wipe first.
        if (recoOnFly) {

            StyledDialogBuilder builder = new StyledDialogBuilder();
            builder.title = getString(R.string.warning);
            builder.description = getString(R.string.quit_confirmation);

            StyledDialogBuilder dialogBuilder = builder.setIcon(R.drawable.ic_run_white_96dp, null, true)
                    .setPositive("OK", (dialog, which) -> {
                        // Since app is now quitting, clear the app data
                        SharedPreferenceProvider.getInstance().clearPreferences();
                        // With TagConstraint.ANY, this cancels every queued job that carries the
                        // "JOBS" tag. The null first argument means no cancel result is reported
                        // back.
                        JobManagerProvider.getInstance(getApplicationContext()).jobManager.cancelJobsInBackground(null, TagConstraint.ANY, "JOBS");
                        LocalRepository.clearDatabase();

                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing ActivityHome to the front and
                        // removes the activities above it, including this login screen. The exit
                        // extra is set to true for ActivityHome to read.
                        Intent mainActivityIntent = new Intent(getApplicationContext(), ActivityHome.class);
                        mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainActivityIntent.putExtra("iManageApp_loginExtra_exitapp", true);
                        startActivity(mainActivityIntent);
                    })
                    .setNegative(getString(R.string.cancel), null);
            dialogBuilder.cancelable = true;
            dialogBuilder.showOnBuild = true;
            dialogBuilder.build(this);

        } else {
            // Tells any caller waiting for a result that no login took place.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Extras may be null when the activity is started without any. Both flags then stay false
        // and no snackbar appears.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key defaults to false when absent. The reconnection case takes precedence, so
            // the unauthorized-device error only shows when this flag is false.
            recoOnFly = extras.getBoolean("iManageApp_loginExtra_recoOnFly", false);
            if (recoOnFly)
                SnackbarUtils.showWarning(this, getString(R.string.disconnection));
            else if (extras.getBoolean("iManageApp_loginExtra_deviceUnautorized")) {
                SnackbarUtils.showError(this, getString(R.string.authentication_error_device_unauthorized));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case 105: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // A single non-granted entry is enough to cancel. For example, {GRANTED,
                    // DENIED} finishes on the second entry.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }
                } else
                    finish();
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the activity returns to the foreground, including after the
        // permission dialog closes. The check therefore repeats until every permission is granted
        // or the activity has finished.
        if (!PermissionHelper.hasPermissions(this))
            PermissionHelper.requestPermissions(ActivityLogin.this);
    }
}
