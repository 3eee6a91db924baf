package com.server.auditor.ssh.client;

import static org.junit.Assert.assertEquals;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.crypto.SecretKeyStore;
import com.server.auditor.ssh.client.fragments.purchase.PurchaseDialogFragment;
import com.server.auditor.ssh.client.standins.AccountServer;
import com.server.auditor.ssh.client.standins.BillingService;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.user.RestoreSubscription;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * Test support for the sync service: starts the account server stand-in, points the app at it,
 * records every listener result, and runs started services as Android would.
 */
public class SyncTestHelper implements SyncCallbackResultReceiver {
    public final AccountServer server;
    public int code;
    public Bundle bundle;

    public SyncTestHelper() throws Exception {
        server = new AccountServer().start();
        // Points the app's requests at this test's local server.
        prefs().edit().putString("api_server_url", server.url()).commit();
        // Receives every service result. code and bundle hold only the latest one.
        AppComponents.getInstance().getSyncServiceHelper().addListener(this);
    }

    public static SharedPreferences prefs() {
        return AppComponents.getInstance().getPreferences();
    }

    /** Runs each started IntentService (also those started meanwhile), then the main looper. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // onHandleIntent is protected. Calling it through reflection runs the work synchronously
        // on the test thread, without IntentService's worker thread.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // getNextStartedService removes each intent it returns. Services started while the loop
        // runs are picked up too, and the loop ends when the queue is empty.
        for (Intent intent; (intent = application.getNextStartedService()) != null; ) {
            // Implicit intents have no component and are skipped.
            if (intent.getComponent() == null) {
                continue; // a bind to an outside service
            }
            // Every explicit started service is taken to be an IntentService; a service of another
            // type fails at invoke.
            Class<IntentService> type = (Class<IntentService>) Class.forName(intent.getComponent().getClassName());
            ServiceController<IntentService> service = Robolectric.buildService(type, intent).create();
            onHandleIntent.invoke(service.get(), intent);
            service.destroy();
            // Idling after each service lets callbacks posted to the main thread run before the
            // next service starts.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the started services; checks and returns the result this listener got. */
    public Bundle result(String action, int expectedCode) throws Exception {
        // Cleared so that a missing callback fails at getString instead of passing on a stale
        // result.
        bundle = null;
        runStartedServices();
        assertEquals(action, bundle.getString("bundle_action"));
        assertEquals(expectedCode, code);
        return bundle;
    }

    /** Logs in through the service and stores the key as LoginActivity does. */
    public ApiKey login(String email, String passwordHash) throws Exception {
        AppComponents.getInstance().getSyncServiceHelper().startLogin(new UserLoginModel(email, passwordHash));
        ApiKey key = result("action_login", 200).getParcelable("bundle_api_key");
        // The key comes back without a username, so it is set before saving.
        key.setUsername(email);
        key.saveToPreferences(prefs().edit()).commit();
        // Reloads the session from preferences so AppSession sees the login.
        AppSession.getInstance().load(prefs());
        return key;
    }

    @Override
    public void onServiceCallback(int httpCode, Bundle resultData) {
        code = httpCode;
        bundle = resultData;
    }

    /** A logged-in account with an active subscription, sync keys and the first launch done. */
    public void proLogin(String email) throws Exception {
        server.createUser(email, "hash");
        login(email, "hash");
        storeKeys();
        subscribe();
        FirstLaunchUtils.setFirstLaunchCompleted(RuntimeEnvironment.getApplication());
    }

    /** The test pays with billing, links the purchase to the account and asks the subscription. */
    public void subscribe() throws Exception {
        BillingService billing = BillingService.register(RuntimeEnvironment.getApplication());
        billing.setPaid(true);
        String sku = PurchaseDialogFragment.subscriptionSku, app = RuntimeEnvironment.getApplication().getPackageName();
        // Records a paid purchase in billing so getPurchaseData holds its token.
        billing.getBuyIntent(3, app, sku, "subs", "");
        String token = new JSONObject(billing.getPurchaseData()).getString("purchaseToken");
        SyncServiceHelper sync = AppComponents.getInstance().getSyncServiceHelper();
        sync.postRestoreSubscription(new RestoreSubscription("google_play", token, sku, null, app));
        // The restore must answer 201. Fetching the subscription info next lets the session show
        // the subscription as active.
        result("action_restore_subscription", 201);
        sync.getUserSubscriptionInfo();
        runStartedServices();
    }

    /** Stores sync keys, as a login does. */
    public static void storeKeys() {
        SecretKeyStore keys = new SecretKeyStore(prefs());
        // Fixed key bytes, so every run stores the same keys.
        keys.storeKey(SecretKeyStore.KeyType.ENCRIPTION, new byte[32]);
        keys.storeKey(SecretKeyStore.KeyType.HMAC, new byte[]{1});
    }
}
