/*
 * Declares the account server's endpoints for Retrofit: login, signup and account settings,
 * subscription, profile, device, the terminal bulk upload and download, and paged history. Each
 * method returns a Call that has not started. Typed answers are parsed by the Gson converter that
 * the helper installs, while ResponseBody answers leave the raw body to the caller.
 */
package com.server.auditor.ssh.client.synchronization.retrofit;

import com.google.gson.JsonObject;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.CheckUserName;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryBulkRequest;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryPageResponse;
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeUsernameModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.RestoreSubscription;
import com.server.auditor.ssh.client.synchronization.api.models.user.User;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserProfile;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * The account server's calls. Paths are relative to the `api_server_url` setting; the calls after
 * checkUserName need the Authorization header of RetrofitHelper.getAuthSyncRestInterface.
 */
public interface SyncRestInterface {
    /**
     * Returns the ApiKey that getAuthSyncRestInterface needs afterwards; the model's two-factor
     * and push token fields are sent only when they have been set.
     */
    @POST("api/v1/account/login/")
    Call<ApiKey> login(@Body UserLoginModel model);

    /**
     * Sends the name as a query parameter, which Retrofit URL-encodes.
     */
    @GET("api/v1/account/check_username/")
    Call<CheckUserName> checkUserName(@Query("username") String username);

    @POST("api/v1/account/signup/")
    Call<ResponseBody> registration(@Body User user);

    /** Body {"email": address}. */
    @POST("api/v1/account/reset_password/")
    Call<ResponseBody> resetPassword(@Body Map<String, String> email);

    @PUT("api/v1/account/username/")
    Call<ResponseBody> changeUsername(@Body ChangeUsernameModel model);

    /**
     * Sends no body, so the account is named only by the Authorization header.
     */
    @POST("api/v1/account/verify_email/")
    Call<ResponseBody> requestVerifyEmail();

    /** {"valid_until", "now", "updated_at"}, valid_until and updated_at null without a subscription. */
    @GET("api/v1/subscription/")
    Call<JsonObject> getSubscription();

    /**
     * Sends the same store fields as signup, but for an account that already exists.
     */
    @POST("api/v1/subscription/restore/")
    Call<ResponseBody> restoreSubscription(@Body RestoreSubscription restoreSubscription);

    /**
     * Gson fills the profile's username and its two boolean flags, and any flag that is absent
     * stays false.
     */
    @GET("api/v1/account/profile/")
    Call<UserProfile> getProfile();

    @PUT("api/v1/account/settings/")
    Call<ResponseBody> putSettings(@Body SASettings settings);

    /** Body {"name": device name}. */
    @POST("api/v1/account/device/")
    Call<ResponseBody> activateDevice(@Body Map<String, String> device);

    /** {"old_password", "new_password", "<set>": [records]} -> the new key. */
    @POST("api/v1/account/change_password/")
    Call<ApiKey> changePassword(@Body JsonObject request);

    /**
     * Sends the local changes in one PUT and gets back server records in the same full-data form
     * that getBulk returns.
     */
    @PUT("api/v1/terminal/bulk/")
    Call<BulkModelFullData> putBulk(@Body BulkModel model);

    /** Everything when lastSynced is null, else only what changed since then. */
    @GET("api/v1/terminal/bulk/")
    Call<BulkModelFullData> getBulk(@Query("last_synced") String lastSynced);

    /**
     * Pages are chosen by the limit and offset query parameters, which are sent as plain ints.
     */
    @GET("api/v1/history/")
    Call<HistoryPageResponse> getHistoryPaginated(@Query("limit") int limit, @Query("offset") int offset);

    /**
     * Posts several history entries in a single request body.
     */
    @POST("api/v1/history/bulk/")
    Call<ResponseBody> postMultipleHistoryBulk(@Body HistoryBulkRequest request);
}
