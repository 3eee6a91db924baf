package com.server.auditor.ssh.client.synchronization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeUsernameModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.RestoreSubscription;
import com.server.auditor.ssh.client.synchronization.api.models.user.User;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Starts the account server requests in SyncIntentService and hands each result to every
 * registered listener on the main thread.
 */
public class SyncServiceHelper {
    private final Context mContext;
    private final List<SyncCallbackResultReceiver> mListeners = new ArrayList<>();
    /**
     * The main looper's handler delivers every result on the main thread. The one receiver is
     * passed with each intent.
     */
    private final ResultReceiver mResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // A copy, since listeners remove or add themselves from their callbacks.
            for (SyncCallbackResultReceiver listener : new ArrayList<>(mListeners)) {
                listener.onServiceCallback(resultCode, resultData);
            }
        }
    };

    public SyncServiceHelper(Context context) {
        // The application context is kept, so the helper holds no activity.
        mContext = context.getApplicationContext();
    }

    public static boolean isIdentitySynced() {
        // This is false until the preference has been written.
        return AppComponents.getInstance().getPreferences().getBoolean("use_sync_keys_and_passwords", false);
    }

    /** The account server's base URL: the `api_server_url` setting, ending with a slash. */
    public String getServerUrl() {
        String url = AppComponents.getInstance().getPreferences().getString("api_server_url",
                mContext.getString(R.string.default_api_server_url));
        // A URL without a trailing slash gets one appended, so relative API paths resolve below it
        // rather than replacing its last segment.
        return url.endsWith("/") ? url : url + "/";
    }

    public void addListener(SyncCallbackResultReceiver listener) {
        // A repeated registration is ignored, so a listener is called once per result.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SyncCallbackResultReceiver listener) {
        mListeners.remove(listener);
    }

    public void startLogin(UserLoginModel model) {
        startService(SyncIntentService.ACTION_LOGIN, model);
    }

    public void checkUserName(String username) {
        startService(SyncIntentService.ACTION_CHECK_USERNAME, username);
    }

    public void registration(User user) {
        startService(SyncIntentService.ACTION_REGISTRATION, user);
    }

    public void resetPassword(String email) {
        startService(SyncIntentService.ACTION_RESET_PASSWORD, email);
    }

    public void requestChangeUsername(ChangeUsernameModel model) {
        startService(SyncIntentService.ACTION_CHANGE_USERNAME, model);
    }

    public void requestVerifyEmail() {
        startService(SyncIntentService.ACTION_VERIFY_EMAIL, null);
    }

    /** The answer is stored in SA_SUB_VALID, SA_SERV_TIME and SA_UPD_AT_TIME. */
    public void getUserSubscriptionInfo() {
        startService(SyncIntentService.ACTION_SUBSCRIPTION, null);
    }

    /** The answer becomes AppSession's profile and is stored in the preferences. */
    public void getUserProfile() {
        startService(SyncIntentService.ACTION_PROFILE, null);
    }

    public void putSettings(SASettings settings) {
        startService(SyncIntentService.ACTION_PUT_SETTINGS, settings);
    }

    /** The first push of a new account's settings; answered as `action_put_settings_firstly`. */
    public void putSettingsFirstly(SASettings settings) {
        startService(SyncIntentService.ACTION_PUT_SETTINGS_FIRSTLY, settings);
    }

    public void activateDevice() {
        startService(SyncIntentService.ACTION_ACTIVATE_DEVICE, null);
    }

    public void postRestoreSubscription(RestoreSubscription restoreSubscription) {
        startService(SyncIntentService.ACTION_RESTORE_SUBSCRIPTION, restoreSubscription);
    }

    /**
     * The request may be null. Each action then reads it as its own type, so it must be the type
     * SyncIntentService casts to.
     */
    private void startService(String action, Serializable request) {
        Intent intent = new Intent(mContext, SyncIntentService.class).setAction(action)
                .putExtra(SyncIntentService.EXTRA_REQUEST, request)
                .putExtra(SyncIntentService.EXTRA_RECEIVER, mResultReceiver);
        mContext.startService(intent);
    }

    /** Sends the sets' re-encrypted records (…ChangePasswordModels) with both password hashes. */
    public void changePassword(String oldHash, String newHash, Map<String, List<?>> sets) {
        // The sets must serialize to a JSON object. The hashes are added beside the set names and
        // would replace a set named "old_password" or "new_password".
        JsonObject request = new Gson().toJsonTree(sets).getAsJsonObject();
        request.addProperty("old_password", oldHash);
        request.addProperty("new_password", newHash);
        // The request is sent as a string and parsed again in the service.
        startService(SyncIntentService.ACTION_CHANGE_PASSWORD, request.toString());
    }

    /** Uploads the pending records and merges the answer (`action_put_bulk`), then syncs history. */
    public void startFullSync() {
        startService(SyncIntentService.ACTION_PUT_BULK, null);
    }

    /**
     * Downloads every record with FirstMerge (`action_get_first_bulk`); with keys, the records
     * waiting to be sent (keys and identities among them) are uploaded first.
     */
    public void reloadAllData(boolean keys) {
        // The flag is boxed to a Boolean. Only TRUE makes handleBulk upload before downloading.
        startService(SyncIntentService.ACTION_GET_FIRST_BULK, keys);
    }
}
