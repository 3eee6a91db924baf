/*
 * Drives the account screen of the navigation drawer activity against a local account server
 * reached through SyncTestHelper. Each test logs in a fresh user and stores keys, then launches
 * the activity. Clicks go through view ids, and the main looper and started services are run by
 * hand so that network-backed work finishes before the assertions. Subscription dates are set on
 * the server's account object, as UTC strings relative to now, and a refresh re-reads them.
 */
package com.server.auditor.ssh.client.fragments.userprofile;

import static android.app.Activity.RESULT_OK;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static com.server.auditor.ssh.client.LoginActivityTest.*;
import static com.server.auditor.ssh.client.SyncTestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.server.auditor.ssh.client.*;
import com.server.auditor.ssh.client.app.*;
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.crypto.SecretKeyStore;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.iaas.base.CloudServersActivity;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.standins.*;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UserProfileFragmentTest {
    /**
     * Milliseconds, for building subscription timestamps relative to now.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    SyncTestHelper t;
    /**
     * Server-side record of the logged-in user; tests change it directly to steer what the app
     * fetches.
     */
    AccountServer.Account account;
    SshNavigationDrawerActivity launcher;
    SyncServiceHelper sync;

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        account = t.server.createUser(EMAIL, "hash");
        t.login(EMAIL, "hash");
        // Key material must exist before screens that encrypt or sync are shown.
        storeKeys();
        sync = AppComponents.getInstance().getSyncServiceHelper();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start its own.
        t.server.stop();
    }

    /** The launcher with the account screen, its subscription asked. */
    void launch() throws Exception {
        launcher = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        // Delivers posted UI work first, so that services the activity started are queued before
        // they are run.
        ShadowLooper.idleMainLooper();
        runStartedServices();
    }

    static String time(long fromNow) {
        // Server timestamp format, in UTC so device time zone does not shift the countdown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + fromNow));
    }

    String text(int id) {
        return ((TextView) launcher.findViewById(id)).getText().toString();
    }

    void click(int id) {
        launcher.findViewById(id).performClick();
    }

    String started() {
        // Only the action is compared; the screens under test signal what to open by action
        // string.
        return shadowOf(launcher).getNextStartedActivity().getAction();
    }

    /** Confirms the latest dialog and runs what it started. */
    static void yes() throws Exception {
        // Runs the main looper and services afterwards because confirming usually starts
        // background work.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices();
    }

    @Test
    public void countdownProgressRedrawAndExpired() throws Exception {
        t.subscribe();
        // Period is 30 days 2 hours with 20 days 1 hour used: 20.04/30.08 is about 0.666, shown as
        // 66 with 10 days left.
        account.validUntil = time(10 * DAY + HOUR);
        account.subscriptionUpdatedAt = time(-20 * DAY - HOUR);
        launch();
        assertEquals("10 days before renewal", text(R.id.textViewToday));
        assertEquals(66, launcher.<ProgressBar>findViewById(R.id.progressBarSubscript).getProgress());
        View goPro = launcher.findViewById(R.id.subsButtonsLinLay);
        assertEquals(View.GONE, goPro.getVisibility());
        // Moves expiry into the past, then re-fetches subscription info so the screen redraws
        // without relaunching.
        account.validUntil = time(-DAY);
        account.subscriptionUpdatedAt = time(-HOUR);
        sync.getUserSubscriptionInfo();
        runStartedServices();
        assertEquals("Expired", text(R.id.textViewToday));
        assertEquals(View.VISIBLE, goPro.getVisibility());
        goPro.performClick();
        assertEquals("action_open_pro", started());
    }

    @Test
    public void proRowsOpenGoProUntilSubscribedThenSyncAndReload() throws Exception {
        launch();
        // Without a subscription, sync and both cloud imports all lead to the go-pro screen.
        for (int id : new int[]{R.id.syncLinLay, R.id.importAWSLinLay, R.id.importDigitalOceanLinLay}) {
            click(id);
            assertEquals("action_open_pro", started());
        }
        click(R.id.reloadButton);
        // Reload does nothing for a free user: no dialog, no service.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());

        t.subscribe();
        // A new subscription runs about a year; rounding of the remaining time allows either 364
        // or 365.
        assertTrue(text(R.id.textViewToday).matches("36[45] days before renewal"));
        HostsDBAdapter hosts = AppComponents.getInstance().getHostDBAdapter();
        long id = hosts.add(new HostDBModel("web", "h", null, null, null, null, null, null, null, null));
        click(R.id.syncLinLay);
        // The text changes as soon as the row is clicked, before the sync service actually runs.
        assertEquals("Sync in progress…", text(R.id.syncTimeTextView));
        runStartedServices();
        // After sync the local row carries the id the server gave it, the first key of the
        // account's host set.
        assertEquals(account.set("host_set").firstKey(), hosts.getItemByLocalId(id).getIdOnServer());
        assertTrue(text(R.id.syncTimeTextView).matches("Last sync: \\d.*"));

        // Local hosts are wiped so the only way "web" returns is the reload pulling it from the
        // server.
        hosts.remove(null);
        click(R.id.reloadButton);
        ShadowAlertDialog.getLatestAlertDialog().<CheckBox>findViewById(R.id.checkbox).setChecked(true);
        yes();
        // Ticking the dialog's checkbox sets the key-and-password sync option both in local
        // preferences and in the account settings on the server.
        assertTrue(prefs().getBoolean("use_sync_keys_and_passwords", false));
        assertTrue(account.settings.get("use_sync_keys_and_passwords").getAsBoolean());
        assertEquals("web", hosts.getItemListWhichNotDeleted().get(0).getTitle());
    }

    @Test
    public void importsChangePasswordAndLogout() throws Exception {
        launch();
        t.subscribe();
        for (int row : new int[]{R.id.importAWSLinLay, R.id.importDigitalOceanLinLay}) {
            click(row);
            ShadowActivity.IntentForResult cloud = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals(CloudServersActivity.class.getName(), cloud.intent.getComponent().getClassName());
            // Both import rows start CloudServersActivity for a result with request code 457; the
            // returned message is shown as a toast.
            assertEquals(457, cloud.requestCode);
            shadowOf(launcher).receiveResult(cloud.intent, RESULT_OK, new Intent().putExtra("message", "m" + row));
            assertEquals("m" + row, ShadowToast.getTextOfLatestToast());
        }
        click(R.id.buttonChangePassword);
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        click(R.id.buttonLogout);
        // Logout needs confirmation, then clears session, API key and stored keys and sends the
        // user back to login.
        yes();
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertNull(AppSession.getInstance().getApiKey());
        assertFalse(new SecretKeyStore(prefs()).hasKeys());
        assertEquals("sa_action_login", shadowOf(launcher).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void verifyEmailAndChangeUsername() throws Exception {
        launch();
        click(R.id.verifyEmailLayout);
        yes();
        assertEquals(1, account.verifyEmailRequests);

        t.server.createUser("taken@example.com", "hash");
        click(R.id.buttonChangeUsername);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A blank address fails local format checks, so the dialog stays open with an error.
        ok(dialog, R.id.editTextDialog, " ");
        assertTrue(dialog.isShowing());
        assertEquals(launcher.getString(R.string.error_incorrect_format), error(dialog.findViewById(R.id.editTextDialog)));
        ok(dialog, R.id.editTextDialog, "taken@example.com");
        assertEquals("This email is already used.", ShadowToast.getTextOfLatestToast());

        // With two-factor on, a second dialog asks for the code before the change goes through.
        t.server.enableTwoFactor(EMAIL, "123456");
        click(R.id.buttonChangeUsername);
        ok(ShadowAlertDialog.getLatestAlertDialog(), R.id.editTextDialog, "new@example.com");
        ok(ShadowAlertDialog.getLatestAlertDialog(), R.id.editTextTwoFactorCode, "123456");
        assertEquals("Username changed", ShadowToast.getTextOfLatestToast());
        assertEquals("new@example.com", AppSession.getInstance().getUserProfile().getUsername());
        assertEquals("new@example.com", prefs().getString("profile_username", null));
        // The server moved the same account object to the new address rather than creating
        // another.
        assertSame(account, t.server.account("new@example.com"));
    }
}
