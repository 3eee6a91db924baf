/*
 * Robolectric tests of the Go Pro purchase dialog, opened by starting the launcher with the
 * "action_open_pro" intent. Each test gets a fresh SyncTestHelper with its account server and a
 * BillingService registered with the price "$4.56". openPro waits until that price reaches the
 * dialog; buy then marks billing as paid, clicks the yearly button and hands the billing result
 * back to the launcher as an activity result before running the services it started. The tests
 * cover a cancelled and an already owned purchase, a restore for a logged-in user, and a
 * registration that carries the purchase token.
 */
package com.server.auditor.ssh.client;

import static android.app.Activity.RESULT_OK;
import static com.server.auditor.ssh.client.LoginActivityTest.*;
import static com.server.auditor.ssh.client.SyncTestHelper.prefs;
import static com.server.auditor.ssh.client.SyncTestHelper.runStartedServices;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.fragments.purchase.PurchaseDialogFragment;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.standins.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoProTest {
    SyncTestHelper t;
    BillingService billing;
    SshNavigationDrawerActivity launcher;
    Dialog dialog;

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        // Registered before openPro starts the launcher; the price set here is the text openPro
        // polls for.
        billing = BillingService.register(RuntimeEnvironment.getApplication());
        billing.setPrice("$4.56");
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start a new one.
        t.server.stop();
    }

    /** Opens Go Pro through the launcher and waits for the price from billing. */
    void openPro() throws Exception {
        launcher = Robolectric.buildActivity(SshNavigationDrawerActivity.class, new Intent("action_open_pro")).setup().get();
        // The Go Pro dialog is the latest dialog once the launcher has been set up with the
        // open-pro intent.
        dialog = ShadowDialog.getLatestDialog();
        // Polls at most 200 times with 10 ms sleeps, about two seconds, idling the main looper
        // each round so posted billing callbacks run; if the price never arrives the loop just
        // ends and the test's own assertion fails.
        for (int i = 0; i < 200 && !text(R.id.tvGoPremiumDescr).contains("$4.56"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void buy() throws Exception {
        billing.setPaid(true);
        dialog.findViewById(R.id.buttonYearly).performClick();
        // Request code 1001 and billing's buy result are handed to the launcher as the purchase
        // flow's activity result; the services this starts are then run.
        shadowOf(launcher).callOnActivityResult(1001, RESULT_OK, billing.buyResult());
        runStartedServices();
    }

    @Test
    public void listsFeaturesShowsPriceUnpaidBuyCancelsOwnedBringsDialog() throws Exception {
        openPro();
        assertTrue(text(R.id.tvGoPremiumDescr).contains("$4.56"));
        ExpandableListView list = dialog.findViewById(R.id.in_app_billing_listView);
        assertEquals(15, list.getExpandableListAdapter().getGroupCount());
        // Clicking position 1 with no view expands group 1, which the next line checks.
        list.performItemClick(null, 1, 0);
        assertTrue(list.isGroupExpanded(1));
        // Billing is not yet paid here, so the click ends in the canceled-purchase toast.
        dialog.findViewById(R.id.buttonYearly).performClick();
        assertEquals(launcher.getString(R.string.purchaes_canceled), ShadowToast.getTextOfLatestToast());
        // Once the subscription sku is owned, the same click shows the already-subscribed alert
        // instead of buying.
        billing.own(PurchaseDialogFragment.subscriptionSku);
        dialog.findViewById(R.id.buttonYearly).performClick();
        assertEquals(launcher.getString(R.string.already_has_this_subscription),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void purchaseIsRestoredForLoggedInUser() throws Exception {
        // "hash" is passed as the password hash both when creating the user and when logging in.
        t.server.createUser(EMAIL, "hash");
        t.login(EMAIL, "hash");
        openPro();
        assertFalse(AppSession.getInstance().hasActiveSubscription());
        buy();
        assertTrue(AppSession.getInstance().hasActiveSubscription());
        assertFalse(dialog.isShowing());
        assertEquals(launcher.getString(R.string.toast_restore_subscription_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseWithNobodyLoggedInRegistersWithTokenAndLogsIn() throws Exception {
        // This address is taken beforehand so the first registration attempt fails with the
        // already-used error.
        t.server.createUser("taken@example.com", "hash");
        openPro();
        buy();
        // With nobody logged in, a paid purchase starts registration and keeps its token under
        // "sa_pro_purchase_tooken" until the account exists.
        Intent registration = shadowOf(launcher).getNextStartedActivity();
        assertEquals("sa_action_registration", registration.getAction());
        assertNotNull(prefs().getString("sa_pro_purchase_tooken", null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, registration).setup().get();
        submit(login, "taken@example.com", PASSWORD);
        assertEquals(login.getString(R.string.this_email_already_used), error(login.findViewById(R.id.editTextPassword)));
        // A free address registers; afterwards the account has settings, the subscription is
        // active and the stored token is gone.
        submit(login, EMAIL, PASSWORD);
        assertEquals(RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(t.server.account(EMAIL).settings.size() > 0);
        assertTrue(AppSession.getInstance().hasActiveSubscription());
        assertFalse(prefs().contains("sa_pro_purchase_tooken"));
    }
}
