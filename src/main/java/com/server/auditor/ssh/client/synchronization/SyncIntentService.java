/*
 * IntentService handles the queued intents one at a time on a single worker thread, so each
 * blocking execute() runs off the main thread and never overlaps another. onHandleIntent sends the
 * two bulk actions to handleBulk and every other action through createCall, and handleBody then
 * stores or attaches the parsed answer. Both paths fill the same kind of result bundle. They share
 * AppComponents' preferences with BulkResponseHandler and SyncStateStorage.
 */
package com.server.auditor.ssh.client.synchronization;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.CheckUserName;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeUsernameModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.RestoreSubscription;
import com.server.auditor.ssh.client.synchronization.api.models.user.User;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserProfile;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collections;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs one account server request per intent and sends the outcome to the intent's
 * ResultReceiver as (HTTP code, bundle): `bundle_action`, `is_successful`, and on failure
 * `bundle_error_body` (always a JSON object; code NETWORK_ERROR_CODE with {"detail"} when no
 * answer came).
 */
public class SyncIntentService extends IntentService {
    /**
     * Each name is both the intent action that selects the request and the `bundle_action` value
     * sent back with its result.
     */
    public static final String ACTION_LOGIN = "action_login";
    public static final String ACTION_CHECK_USERNAME = "action_check_username";
    public static final String ACTION_REGISTRATION = "action_registration";
    public static final String ACTION_RESET_PASSWORD = "action_reset_password";
    public static final String ACTION_CHANGE_USERNAME = "action_change_username";
    public static final String ACTION_VERIFY_EMAIL = "action_verify_email";
    public static final String ACTION_SUBSCRIPTION = "action_subscription";
    public static final String ACTION_PROFILE = "action_profile";
    public static final String ACTION_PUT_SETTINGS = "action_put_settings";
    public static final String ACTION_PUT_SETTINGS_FIRSTLY = "action_put_settings_firstly";
    public static final String ACTION_ACTIVATE_DEVICE = "action_activate_device";
    public static final String ACTION_RESTORE_SUBSCRIPTION = "action_restore_subscription";

    /** The code reported when the server could not be reached or its answer not read. */
    public static final int NETWORK_ERROR_CODE = 0;

    /**
     * These keys are shared with SyncServiceHelper.startService. The request extra is a
     * Serializable whose type depends on the action, or null for actions without a body. The
     * receiver extra gets the result.
     */
    static final String EXTRA_REQUEST = "sync_request";
    static final String EXTRA_RECEIVER = "sync_result_receiver";

    /** FirstMerge takes the server's records into an empty or reloaded database. */
    public enum MergeType { FirstMerge, DefaultMerge }

    public SyncIntentService() {
        super("SyncIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Bulk actions may run two requests and merge the answers, so they leave the single-call
        // path here and report their own result.
        if (ACTION_PUT_BULK.equals(action) || ACTION_GET_FIRST_BULK.equals(action)) {
            handleBulk(intent);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bundle_action", action);
        int code;
        try {
            // execute() blocks the worker thread until the answer is read. createCall casts the
            // request extra to the type its action needs, so a caller must pass that type.
            Response<?> response = createCall(action, intent.getSerializableExtra(EXTRA_REQUEST)).execute();
            code = response.code();
            bundle.putBoolean("is_successful", response.isSuccessful());
            if (response.isSuccessful()) {
                handleBody(action, response.body(), bundle);
            } else {
                // The error body is read once as text. A JSON object such as {"username": [...]}
                // is passed on unchanged, while a plain-text or array body on a 400 becomes
                // {"detail": "HTTP 400"}.
                bundle.putString("bundle_error_body", toErrorJson(response.errorBody().string(), "HTTP " + code));
            }
        } catch (IOException | JsonParseException e) {
            // Connection and read failures, and a JsonParseException from parsing the
            // change-password text, all report code 0 with the exception message as detail.
            code = NETWORK_ERROR_CODE;
            bundle.putBoolean("is_successful", false);
            bundle.putString("bundle_error_body", toErrorJson("", "Network error: " + e.getMessage()));
        }
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        receiver.send(code, bundle);
    }

    /**
     * Maps an action to its Retrofit call. The first switch covers calls made without an account.
     * Any other action falls through to the authenticated interface, and an action neither switch
     * knows throws IllegalArgumentException.
     */
    private Call<?> createCall(String action, Serializable request) {
        SyncRestInterface api = RetrofitHelper.getSyncRestInterface();
        switch (action) {
            case ACTION_LOGIN:
                return api.login((UserLoginModel) request);
            case ACTION_CHECK_USERNAME:
                return api.checkUserName((String) request);
            case ACTION_REGISTRATION:
                return api.registration((User) request);
            case ACTION_RESET_PASSWORD:
                return api.resetPassword(Collections.singletonMap("email", (String) request));
        }
        // Built with the API key AppSession holds when the intent is handled, not when it was
        // sent.
        SyncRestInterface auth = RetrofitHelper.getAuthSyncRestInterface(AppSession.getInstance().getApiKey());
        switch (action) {
            case ACTION_CHANGE_USERNAME:
                return auth.changeUsername((ChangeUsernameModel) request);
            case ACTION_VERIFY_EMAIL:
                return auth.requestVerifyEmail();
            case ACTION_SUBSCRIPTION:
                return auth.getSubscription();
            case ACTION_PROFILE:
                return auth.getProfile();
            case ACTION_PUT_SETTINGS:
            // Both settings actions make the same request; only the `bundle_action` of their
            // result tells them apart.
            case ACTION_PUT_SETTINGS_FIRSTLY:
                return auth.putSettings((SASettings) request);
            case ACTION_ACTIVATE_DEVICE:
                return auth.activateDevice(Collections.singletonMap("name", Build.MANUFACTURER + " " + Build.MODEL));
            case ACTION_RESTORE_SUBSCRIPTION:
                return auth.restoreSubscription((RestoreSubscription) request);
            case ACTION_CHANGE_PASSWORD:
                // The intent carries the request as the JSON text built by
                // SyncServiceHelper.changePassword, so it is parsed back into an object here.
                return auth.changePassword(JsonParser.parseString((String) request).getAsJsonObject());
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    /**
     * Puts an answer's data where callers look for it. Login and change-password both answer with
     * an ApiKey, which goes into `bundle_api_key`. Subscription and profile answers are stored
     * instead, so their results carry only the action and success flag.
     */
    private void handleBody(String action, Object body, Bundle bundle) {
        SharedPreferences preferences = AppComponents.getInstance().getPreferences();
        switch (action) {
            case ACTION_LOGIN:
            case ACTION_CHANGE_PASSWORD:
                bundle.putParcelable("bundle_api_key", (ApiKey) body);
                break;
            case ACTION_CHECK_USERNAME:
                bundle.putParcelable("bundle_result", (CheckUserName) body);
                break;
            case ACTION_SUBSCRIPTION:
                JsonObject subscription = (JsonObject) body;
                SharedPreferences.Editor editor = preferences.edit();
                // Each field is stored as text, or removed when the answer lacks it or sends null,
                // so no value from an earlier answer stays behind.
                putOrRemove(editor, "SA_SUB_VALID", subscription.get("valid_until"));
                putOrRemove(editor, "SA_SERV_TIME", subscription.get("now"));
                putOrRemove(editor, "SA_UPD_AT_TIME", subscription.get("updated_at"));
                editor.apply();
                break;
            case ACTION_PROFILE:
                UserProfile profile = (UserProfile) body;
                AppSession.getInstance().setUserProfile(profile);
                profile.saveToPreferences(preferences.edit()).apply();
                break;
            default:
                if (body instanceof ResponseBody) {
                    ((ResponseBody) body).close();
                }
        }
    }

    /**
     * getAsString also gives a number's text, so {"now": 1500} stores "1500"; a nested object
     * would throw instead.
     */
    private static void putOrRemove(SharedPreferences.Editor editor, String key, JsonElement value) {
        if (value == null || value.isJsonNull()) {
            editor.remove(key);
        } else {
            editor.putString(key, value.getAsString());
        }
    }

    /** The body when it is a JSON object, else {"detail": fallback}. */
    private static String toErrorJson(String body, String fallback) {
        // An array body such as ["error"] parses but is not an object, so it is replaced too. Text
        // that fails to parse lands in the catch and gets the same replacement.
        try {
            if (JsonParser.parseString(body).isJsonObject()) {
                return body;
            }
        } catch (JsonParseException e) {
            // not JSON: replaced below
        }
        JsonObject error = new JsonObject();
        error.addProperty("detail", fallback);
        return error.toString();
    }

    public static final String ACTION_CHANGE_PASSWORD = "action_change_password";

    public static final String ACTION_PUT_BULK = "action_put_bulk";
    public static final String ACTION_GET_FIRST_BULK = "action_get_first_bulk";

    /**
     * Bulk sync: the upload of the records waiting to be sent (for reloadAllData(true) too), then
     * for a reload the download of all; each answer is merged by BulkResponseHandler. Success
     * stores `last_sync_datetime`; an upload then starts HistorySyncService.
     */
    private void handleBulk(Intent intent) {
        String action = intent.getAction();
        AppComponents components = AppComponents.getInstance();
        SharedPreferences preferences = components.getPreferences();
        SyncRestInterface api = RetrofitHelper.getAuthSyncRestInterface(AppSession.getInstance().getApiKey());
        // A plain sync always uploads. A reload uploads only when reloadAllData(true) put
        // Boolean.TRUE in the request extra, since false and null both fail this test.
        boolean upload = ACTION_PUT_BULK.equals(action) || Boolean.TRUE.equals(intent.getSerializableExtra(EXTRA_REQUEST));
        Bundle bundle = new Bundle();
        int code = 0;
        try {
            if (upload) {
                SyncStateStorage state = components.getSyncStateStorage();
                BulkModel model = new BulkModelCreator().getBulkModel(state.isTableUpdateFailed(), components, "bulk");
                model.setLastSynced(preferences.getString("Last Synced Time for bulk", null));
                code = handleBulkAnswer(ACTION_PUT_BULK, api.putBulk(model).execute(), bundle);
                // The flag is cleared only after an upload the server accepted, so a failed upload
                // keeps it set for the next attempt.
                if (bundle.getBoolean("is_successful")) {
                    state.markTableAsUpdated();
                }
            }
            // After a reload without upload the bundle is still empty, so the default true lets
            // the download run. After a failed upload, the false stored above skips the download
            // and the upload's error is reported.
            if (ACTION_GET_FIRST_BULK.equals(action) && bundle.getBoolean("is_successful", true)) {
                code = handleBulkAnswer(action, api.getBulk(null).execute(), bundle);
            }
        } catch (IOException | JsonParseException e) {
            code = NETWORK_ERROR_CODE;
            bundle.putBoolean("is_successful", false);
            bundle.putString("bundle_error_body", toErrorJson("", "Network error: " + e.getMessage()));
        }
        // This reads the success of the last request made. `last_sync_datetime` gets whatever
        // `Last Synced Time for bulk` holds after the answers were handled.
        if (bundle.getBoolean("is_successful")) {
            preferences.edit().putString("last_sync_datetime", preferences.getString("Last Synced Time for bulk", null)).apply();
            if (upload) {
                startService(new Intent(this, HistorySyncService.class));
            }
        }
        // The intent's own action is reported, so a reload that uploaded first still answers as
        // `action_get_first_bulk`, even though its upload was handled as put_bulk.
        bundle.putString("bundle_action", action);
        ((ResultReceiver) intent.getParcelableExtra(EXTRA_RECEIVER)).send(code, bundle);
    }

    private int handleBulkAnswer(String action, Response<BulkModelFullData> response, Bundle bundle) throws IOException {
        bundle.putBoolean("is_successful", response.isSuccessful());
        if (!response.isSuccessful()) {
            String error = response.errorBody().string();
            bundle.putString("bundle_error_body", toErrorJson(error, "HTTP " + response.code()));
            // string() consumed the error body, so the answer is rebuilt around the same text and
            // raw response for BulkResponseHandler to read again.
            response = Response.error(ResponseBody.create(null, error), response.raw());
        }
        return new BulkResponseHandler(AppComponents.getInstance().getPreferences()).handleBulkResponse(action, response, bundle);
    }
}
