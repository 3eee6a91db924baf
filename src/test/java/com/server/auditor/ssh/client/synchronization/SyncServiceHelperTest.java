/*
 * Robolectric tests for the account calls of SyncServiceHelper against the in-process server:
 * login with blocking after wrong passwords, two-factor login, name check, registration, password
 * reset, username change, subscription restore and expiry, profile storage, settings, email
 * verification, device activation, and listener handling. Each test starts a call on the helper
 * and then reads the result Bundle through t.result, which is given the action and the HTTP code
 * the test expects. Failures are decoded from the JSON in bundle_error_body.
 */
package com.server.auditor.ssh.client.synchronization;

import static com.server.auditor.ssh.client.SyncTestHelper.prefs;
import static org.junit.Assert.*;

import android.os.Bundle;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.SyncTestHelper;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.standins.AccountServer;
import com.server.auditor.ssh.client.standins.BillingService;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.CheckUserName;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.user.*;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.*;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceHelperTest {
    /**
     * HASH is both the hash the client sends and the one the server stores for the account.
     */
    private static final String EMAIL = "user@example.com", HASH = "hash";
    private SyncTestHelper t;
    private SyncServiceHelper helper;

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        helper = AppComponents.getInstance().getSyncServiceHelper();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /**
     * Checks that the call failed, then parses the JSON error body into the given model type.
     */
    private static <T> T error(Bundle bundle, Class<T> type) {
        assertFalse(bundle.getBoolean("is_successful"));
        return new Gson().fromJson(bundle.getString("bundle_error_body"), type);
    }

    /**
     * Logs in with the given hash and expects the given code; a 200 would fail inside error,
     * because is_successful would be true.
     */
    private UserLoginErrorModel login(String hash, int code) throws Exception {
        helper.startLogin(new UserLoginModel(EMAIL, hash));
        return error(t.result("action_login", code), UserLoginErrorModel.class);
    }

    @Test
    public void loginGivesKeyOrPasswordErrorAndBlocksAfterFiveWrongPasswords() throws Exception {
        AccountServer.Account account = t.server.createUser(EMAIL, HASH);
        assertNotNull(login("wrong", 401).getDetail());
        // A successful login hands back the account's salts, compared here concatenated.
        ApiKey key = t.login(EMAIL, HASH);
        assertEquals(account.salt + account.hmacSalt, key.getSalt() + key.getHmacSalt());
        // Each of these five wrong attempts still gets 401 without the blocked flag.
        for (int i = 0; i < 5; i++) {
            assertFalse(login("wrong", 401).isAuthBlocked());
        }
        // After them, even the right hash gets 403 with the blocked flag.
        assertTrue(login(HASH, 403).isAuthBlocked());
    }

    @Test
    public void twoFactorLoginAsksForCodeRejectsWrongOneAcceptsRightOne() throws Exception {
        t.server.createUser(EMAIL, HASH);
        t.server.enableTwoFactor(EMAIL, "123456");
        UserLoginModel model = new UserLoginModel(EMAIL, HASH);
        helper.startLogin(model);
        // Without a token, the 487 answer asks for a code.
        assertTrue(error(t.result("action_login", 487), UserLoginErrorModel.class).isAuthiCodeRequired());
        model.setAuthyToken("654321");
        helper.startLogin(model);
        // A wrong token also gets 487, but this time it flags the code and carries an error text.
        UserLoginErrorModel wrongCode = error(t.result("action_login", 487), UserLoginErrorModel.class);
        assertTrue(wrongCode.isAuthyCode());
        assertNotNull(wrongCode.getAuthyError());
        model.setAuthyToken("123456");
        helper.startLogin(model);
        // The right token gives 200 and an API key in the Bundle.
        assertNotNull(t.result("action_login", 200).getParcelable("bundle_api_key"));
    }

    /** A purchase token that the billing stand-in sold, as the test's own call. */
    static String soldToken() throws Exception {
        // The returned purchase JSON carries purchaseToken, which the server accepts for
        // registration and restore.
        return new JSONObject(BillingService.register(RuntimeEnvironment.getApplication()).own("sku")).getString("purchaseToken");
    }

    @Test
    public void nameCheckRegistrationAndPasswordReset() throws Exception {
        helper.checkUserName(EMAIL);
        // An unused name checks as available (true); after registration the same check gives
        // false.
        assertTrue(t.result("action_check_username", 200).<CheckUserName>getParcelable("bundle_result").getResult());
        helper.registration(new User(EMAIL, HASH, HASH, "google_play", soldToken(), "sku", "", "pkg"));
        t.result("action_registration", 201);
        assertEquals(HASH, t.server.account(EMAIL).passwordHash);
        // Registering with a sold token sets the account's validUntil.
        assertNotNull(t.server.account(EMAIL).validUntil);
        helper.checkUserName(EMAIL);
        assertFalse(t.result("action_check_username", 200).<CheckUserName>getParcelable("bundle_result").getResult());
        helper.resetPassword(EMAIL);
        t.result("action_reset_password", 201);
        assertEquals(Collections.singletonList(EMAIL), t.server.resetRequests());
    }

    @Test
    public void usernameChangeSucceedsOrReportsTakenNameAndTwoFactor() throws Exception {
        t.server.createUser(EMAIL, HASH);
        t.server.createUser("taken@example.com", HASH);
        t.login(EMAIL, HASH);
        helper.requestChangeUsername(new ChangeUsernameModel("taken@example.com"));
        // A name already in use gets 400 and this exact message.
        assertEquals("This email is already used.", error(t.result("action_change_username", 400),
                ChangeUserNameErrorModel.class).getUsernameErrorMessage());
        helper.requestChangeUsername(new ChangeUsernameModel("new@example.com"));
        assertTrue(t.result("action_change_username", 200).getBoolean("is_successful"));
        // The account now has the new name, so two-factor is enabled under it.
        t.server.enableTwoFactor("new@example.com", "123456");
        helper.requestChangeUsername(new ChangeUsernameModel("other@example.com"));
        assertTrue(error(t.result("action_change_username", 487), ChangeUserNameErrorModel.class).isAuthiCodeRequired());
        // The same change passed with the code goes through.
        helper.requestChangeUsername(new ChangeUsernameModel("other@example.com", "123456"));
        t.result("action_change_username", 200);
        assertNotNull(t.server.account("other@example.com"));
    }

    @Test
    public void subscriptionIsActiveOnlyAfterRestoreUntilItEndsAndProfileIsStored() throws Exception {
        t.server.createUser(EMAIL, HASH).emailVerified = true;
        t.login(EMAIL, HASH);
        helper.getUserSubscriptionInfo();
        t.result("action_subscription", 200);
        // Until a purchase is restored, the account gives no active subscription.
        assertFalse(AppSession.getInstance().hasActiveSubscription());
        helper.postRestoreSubscription(new RestoreSubscription("google_play", "made-up", "sku", null, "pkg"));
        // A token the billing side never sold is refused with 400.
        t.result("action_restore_subscription", 400);
        helper.postRestoreSubscription(new RestoreSubscription("google_play", soldToken(), "sku", null, "pkg"));
        t.result("action_restore_subscription", 201);
        helper.getUserSubscriptionInfo();
        t.result("action_subscription", 200);
        // Subscription info stores the server's validUntil under SA_SUB_VALID.
        assertEquals(t.server.account(EMAIL).validUntil, prefs().getString("SA_SUB_VALID", null));
        assertTrue(AppSession.getInstance().isHistorySyncEnabled());
        // Moves the end date into the past, so the next refresh must turn the subscription off.
        t.server.account(EMAIL).validUntil = "2000-01-01T00:00:00";
        helper.getUserSubscriptionInfo();
        t.result("action_subscription", 200);
        assertFalse(AppSession.getInstance().hasActiveSubscription());

        helper.getUserProfile();
        t.result("action_profile", 200);
        // Reloads the session from preferences, so the checks read what getUserProfile stored
        // rather than state held in memory.
        AppSession.getInstance().load(prefs());
        assertEquals(EMAIL, AppSession.getInstance().getUserProfile().getUsername());
        assertTrue(AppSession.getInstance().isEmailVerified());
    }

    @Test
    public void settingsVerifyEmailAndDeviceActivationReachTheServer() throws Exception {
        AccountServer.Account account = t.server.createUser(EMAIL, HASH);
        t.login(EMAIL, HASH);
        prefs().edit().putBoolean("use_sync_keys_and_passwords", true).commit();
        // isIdentitySynced follows the preference set on the line above.
        assertTrue(SyncServiceHelper.isIdentitySynced());
        helper.putSettingsFirstly(new SASettings(RuntimeEnvironment.getApplication()));
        t.result("action_put_settings_firstly", 200);
        // The settings built from the app carry the preference to the server.
        assertTrue(account.settings.get("use_sync_keys_and_passwords").getAsBoolean());
        helper.requestVerifyEmail();
        t.result("action_verify_email", 202);
        assertEquals(1, account.verifyEmailRequests);
        helper.activateDevice();
        t.result("action_activate_device", 200);
        // One activation registers exactly one device on the account.
        assertEquals(1, account.devices.size());
    }

    @Test
    public void listenerRemovedInItsCallbackAndUnreachableServer() throws Exception {
        // An array lets the anonymous listener change the count.
        final int[] calls = {0};
        // Removing t and adding it back puts it after the anonymous listener, which removes itself
        // during its own callback.
        helper.removeListener(t);
        helper.addListener(new SyncCallbackResultReceiver() {
            @Override
            public void onServiceCallback(int httpCode, Bundle resultData) {
                calls[0]++;
                helper.removeListener(this);
            }
        });
        helper.addListener(t);
        // With the server stopped, calls end in NETWORK_ERROR_CODE and still carry an error body
        // with a detail.
        t.server.stop();
        helper.checkUserName(EMAIL);
        Bundle failed = t.result("action_check_username", SyncIntentService.NETWORK_ERROR_CODE);
        assertNotNull(error(failed, UserLoginErrorModel.class).getDetail());
        helper.checkUserName(EMAIL);
        t.result("action_check_username", SyncIntentService.NETWORK_ERROR_CODE);
        // The self-removed listener saw only the first of the two calls, while t got both results.
        assertEquals(1, calls[0]);
    }
}
