package com.brasano.bib.spotyre.app.viewmodel.home;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brasano.bib.spotyre.R;
import com.brasano.bib.spotyre.app.AppSession;
import com.brasano.bib.spotyre.app.ApplicationSpotyre;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.brasano.bib.spotyre.app.AppSession.await;
import static com.brasano.bib.spotyre.app.AppSession.logIn;
import static com.brasano.bib.spotyre.app.AppSession.open;
import static com.brasano.bib.spotyre.app.AppSession.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationSpotyre.class)
public class LoginTest {

    /**
     * Runs after each test so background work ends before the next test starts.
     */
    @After
    public void settle() throws Exception {
        AppSession.settle();
    }

    @Test
    public void homeAsksForTheLoginAndWelcomesTheUserByFirstName() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        // With no intent and no session, home starts the login; the next line takes that intent.
        ActivityController<ActivityHome> home = open(ActivityHome.class, null);
        Intent loginIntent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), loginIntent.getComponent().getClassName());
        // Home is stopped while the login shows, and restarts once the result is in.
        home.pause().stop();

        Activity login = open(ActivityLogin.class, loginIntent).get();
        logIn(login, AppSession.USER, AppSession.PASSWORD);
        await("the login screen to close", login::isFinishing);
        // The login finishes with RESULT_OK, and the same code is then handed to home.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        shadowOf(home.get()).receiveResult(loginIntent, Activity.RESULT_OK, null);
        home.restart().resume();
        assertFalse(home.get().isFinishing());
        TextView header = home.get().findViewById(R.id.txtvw_fragHome_header);
        // The header uses the seeded user's first name.
        assertEquals("Welcome Terry", header.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheInvalidCredentialsMessage() throws Exception {
        AppSession.start(AppSession.HANDSET_IMEI);
        // Opened directly, with no intent, rather than through home.
        Activity login = open(ActivityLogin.class, null).get();
        logIn(login, AppSession.USER, "wrong-pass");
        String message = login.getString(R.string.authentication_error_invalid_credentials);
        // The error shows after the REST reply, so the screen's texts are polled for it.
        await("the invalid credentials message", () -> texts(login).contains(message));
        assertFalse(login.isFinishing());
        // After a failure the button is enabled again, so the user can retry.
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void anEmptyFieldKeepsTheLoginButtonDisabled() {
        // No session is started; the test only types into the fields and reads the button's state.
        Activity login = open(ActivityLogin.class, null).get();
        EditText username = login.findViewById(R.id.edtvw_login_username);
        EditText password = login.findViewById(R.id.edtvw_login_password);
        Button button = login.findViewById(R.id.btn_login);
        username.setText(AppSession.USER);
        // A username alone is not enough.
        assertFalse(button.isEnabled());
        // A password of blanks counts as empty.
        password.setText("   ");
        assertFalse(button.isEnabled());
        password.setText(AppSession.PASSWORD);
        assertTrue(button.isEnabled());
        // Clearing either field disables the button again.
        username.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void unknownDeviceIsRegisteredAndRefusedAsUnauthorized() throws Exception {
        AppSession.start("359999000000042");
        Activity login = open(ActivityLogin.class, null).get();
        logIn(login, AppSession.USER, AppSession.PASSWORD);
        String message = login.getString(R.string.authentication_error_device_unauthorized);
        // The refusal arrives asynchronously and is polled.
        await("the unauthorized device message", () -> texts(login).contains(message));
        assertFalse(login.isFinishing());
        await("the device registration", () -> AppSession.get("/devices/serial/359999000000042").contains("\"enabled\":false"));
    }
}
