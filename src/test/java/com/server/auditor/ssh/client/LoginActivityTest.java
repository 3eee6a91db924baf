/*
 * Robolectric tests of LoginActivity as the launcher starts it. launch builds the launcher, takes
 * the intent it started for a result and builds LoginActivity from it; submit types an email and
 * password, calls attemptLogin and runs the started services so the round trip to the account
 * server and its callback finish before the next line. ok does the same for a dialog field and its
 * positive button. EMAIL, PASSWORD, error, submit and ok are static so GoProTest reuses them. The
 * tests cover a full login with saved credentials, blocking after repeated wrong passwords,
 * two-factor codes and the password reset dialog.
 */
package com.server.auditor.ssh.client;

import static android.app.Activity.RESULT_OK;
import static com.server.auditor.ssh.client.SyncTestHelper.prefs;
import static com.server.auditor.ssh.client.SyncTestHelper.runStartedServices;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.credentials.CredentialStore;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.crypto.PasswordHasher;
import com.server.auditor.ssh.client.crypto.SecretKeyStore;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    public static final String EMAIL = "user@example.com", PASSWORD = "secret";
    SyncTestHelper t;
    ActivityController<SshNavigationDrawerActivity> launcher;
    Intent loginIntent;

    @Before
    public void setUp() throws Exception {
        // Cleared before each test so credentials saved by one test cannot prefill the form of the
        // next.
        CredentialStore.clear();
        t = new SyncTestHelper();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    LoginActivity launch() {
        launcher = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        // The login intent is kept so results can later be delivered back to the launcher with it.
        loginIntent = shadowOf(launcher.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String error(TextView field) {
        // String.valueOf turns a missing error into the text "null", so comparing a field without
        // an error does not throw.
        return String.valueOf(field.getError());
    }

    static void submit(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.editTextLogin)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.attemptLogin();
        // attemptLogin only starts a service; running it here makes the result arrive before
        // submit returns.
        runStartedServices();
    }

    public static void ok(AlertDialog dialog, int field, String text) throws Exception {
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runStartedServices();
    }

    @Test
    public void loginFromLauncherStoresKeysAsksProfileAndSavesCredentials() throws Exception {
        // The server user holds PasswordHasher.hash(PASSWORD) while submit types the plain
        // PASSWORD.
        t.server.createUser(EMAIL, PasswordHasher.hash(PASSWORD));
        LoginActivity login = launch();
        assertEquals("sa_action_login", loginIntent.getAction());
        // Starting the launcher marks the first launch, which stores its time and sets the
        // purchase-dialog event flag checked next.
        assertNotNull(FirstLaunchUtils.getFirstLaunchTime(login));
        assertTrue(prefs().getBoolean("should_send_purchase_dialog_open_event", false));
        submit(login, EMAIL, PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(new SecretKeyStore(prefs()).hasKeys());
        assertEquals(EMAIL, AppSession.getInstance().getUserProfile().getUsername());
        // Delivering RESULT_OK to the launcher and idling its looper makes it show the logged-in
        // screen with the logout button.
        shadowOf(launcher.get()).receiveResult(loginIntent, RESULT_OK, null);
        shadowOf(launcher.get().getMainLooper()).idle();
        assertNotNull(launcher.get().findViewById(R.id.buttonLogout));

        // A second LoginActivity from the same intent shows the credentials saved by the first
        // login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        assertEquals(EMAIL, text(again, R.id.editTextLogin));
        assertEquals(PASSWORD, text(again, R.id.editTextPassword));
    }

    @Test
    public void wrongPasswordShowsServerErrorFiveBlockAndCancelClosesLauncher() throws Exception {
        t.server.createUser(EMAIL, PasswordHasher.hash(PASSWORD));
        LoginActivity login = launch();
        // Five wrong passwords put the server's message on both fields; the sixth try is then
        // blocked even with the right password.
        for (int i = 0; i < 5; i++) {
            submit(login, EMAIL, "wrong");
        }
        assertEquals("Wrong email or password.", error(login.findViewById(R.id.editTextLogin)));
        assertEquals("Wrong email or password.", error(login.findViewById(R.id.editTextPassword)));
        submit(login, EMAIL, PASSWORD);
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.auth_blocked_title), shadowOf(blocked).getTitle());
        // The blocked dialog keeps the activity open; backing out gives a result code that makes
        // the launcher finish.
        assertFalse(login.isFinishing());
        login.onBackPressed();
        shadowOf(launcher.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertTrue(launcher.get().isFinishing());
    }

    @Test
    public void twoFactorPromptShowsWrongCodeErrorAndRetryLogsIn() throws Exception {
        t.server.createUser(EMAIL, PasswordHasher.hash(PASSWORD));
        // With two-factor enabled the correct password leads to a code prompt instead of a
        // finished login.
        t.server.enableTwoFactor(EMAIL, "123456");
        LoginActivity login = launch();
        submit(login, EMAIL, PASSWORD);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ok(prompt, R.id.editTextTwoFactorCode, "000000");
        // A wrong code keeps the prompt open with the server's error on the code field; the right
        // code closes it and finishes with RESULT_OK.
        assertTrue(prompt.isShowing());
        assertEquals("Invalid two-factor code.", error(prompt.findViewById(R.id.editTextTwoFactorCode)));
        ok(prompt, R.id.editTextTwoFactorCode, "123456");
        assertFalse(prompt.isShowing());
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void forgotPasswordKeepsDialogForBadAddressAndSendsReset() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.buttonForgotPassword).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An empty and an incomplete address both keep the dialog open, and no reset request
        // reaches the server until a full address is sent.
        ok(dialog, R.id.editTextDialog, "");
        ok(dialog, R.id.editTextDialog, "user@");
        assertTrue(dialog.isShowing());
        assertTrue(t.server.resetRequests().isEmpty());
        ok(dialog, R.id.editTextDialog, EMAIL);
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList(EMAIL), t.server.resetRequests());
        assertEquals(login.getString(R.string.toast_password_reset_instructions), ShadowToast.getTextOfLatestToast());
    }
}
