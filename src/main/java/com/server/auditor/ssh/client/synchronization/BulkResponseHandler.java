/*
 * Processes the server's reply to a bulk sync call, but only while a user is logged in. A 200 or
 * 201 body has its server timestamp stored in shared preferences under "Last Synced Time for bulk"
 * and is then merged into the local data type by type. A 400 error body is decoded into a
 * BulkBadRequest for the caller's Bundle; if that fails, it is read as a BulkBadRequestWithNow
 * only to store its timestamp. The response code is returned unchanged so the caller can decide
 * what to do next.
 */
package com.server.auditor.ssh.client.synchronization;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequestWithNow;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeGroups;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeHosts;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeIdentities;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeKnownHosts;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeProxies;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeRule;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeSnippets;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeSshConfigs;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeSshKeys;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeTagHosts;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeTags;
import com.server.auditor.ssh.client.synchronization.merge.BulkMergeTelnetConfigs;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

class BulkResponseHandler {
    /**
     * Receives the last bulk sync time, written as text in the yyyy-MM-dd HH:mm:ss form by both
     * the success path and the error path.
     */
    private SharedPreferences mSharedPreferences;

    BulkResponseHandler(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    private void handleBulkBody(String action, Response<BulkModelFullData> response, SimpleDateFormat sdf) {
        BulkModelFullData model = response.body();
        if (model != null) {
            try {
                // The server time has a 'T' between date and time, and replacing it with a space
                // matches the pattern. parse stops after the seconds, so any trailing text is
                // dropped before the value is reformatted and stored. A parse failure is only
                // logged, and the merge below still runs.
                Date now = sdf.parse(model.lastSync.replace('T', ' '));
                DebugLogger.debug("Sync", String.format("Now: %s", model.lastSync));
                mSharedPreferences.edit().putString("Last Synced Time for bulk", sdf.format(now)).apply();
            } catch (ParseException e) {
                Crashlytics.logException(e);
            }

            mergeFromBulk(action, model);
        }
    }

    /**
     * Second reading of a 400 body, used only when it did not decode as a BulkBadRequest. It takes
     * the server's current time from the error and stores it the same way as a successful sync.
     * Parse and conversion errors propagate to the caller, which logs them.
     */
    private void handleErrorBody(String errorJson, SimpleDateFormat sdf)
            throws IOException, ParseException {
        Converter<ResponseBody, BulkBadRequestWithNow> responseBodyConverter = RetrofitHelper
                .getRetrofit().responseBodyConverter(BulkBadRequestWithNow.class, new Annotation[0]);
        // A new ResponseBody is built from the saved text because the original error body has
        // already been consumed.
        BulkBadRequestWithNow errorModel = responseBodyConverter.convert(ResponseBody.create(null, errorJson));
        if (errorModel != null) {
            Date now = sdf.parse(errorModel.mNow.replace('T', ' '));
            DebugLogger.debug("Sync", String.format("Now: %s", errorModel.mNow));
            mSharedPreferences.edit().putString("Last Synced Time for bulk", sdf.format(now)).apply();
        }
    }

    private void mergeFromBulk(String action, BulkModelFullData model) {
        List<SshKeyFullData> keys = model.sshKeys;
        List<IdentityFullData> identities = model.sshIdentities;
        List<SshConfigFullData> sshConfigs = model.sshConfigs;
        List<TelnetConfigFullData> telnetConfigs = model.telnetConfigs;
        List<ProxyFullData> proxyList = model.proxies;
        List<GroupFullData> groups = model.groups;
        List<HostFullData> hosts = model.hosts;
        List<RuleFullData> rules = model.pfRules;
        List<TagFullData> tagsFullData = model.tags;
        List<KnownHostFullData> knownHostFullDataList = model.knownHosts;
        List<TagHostFullData> tagHostFullData = model.tagHosts;
        List<SnippetFullData> snippets = model.snippets;
        DeleteSet deleteSet = model.deleteSet;

        // Starts at DefaultMerge, so an action other than the three named ones still merges with
        // the default rules; only action_get_first_bulk selects FirstMerge.
        SyncIntentService.MergeType mergeType = SyncIntentService.MergeType.DefaultMerge;
        if (action.equals("action_get_first_bulk")) {
            mergeType = SyncIntentService.MergeType.FirstMerge;
        } else if (action.equals("action_get_bulk") || action.equals("action_put_bulk")) {
            mergeType = SyncIntentService.MergeType.DefaultMerge;
        }

        // Keys and identities are merged only when identity sync is on, matching BulkModelCreator,
        // which leaves them out of the request otherwise. Every other type is merged regardless,
        // and each merger receives the same DeleteSet and merge type.
        if (SyncServiceHelper.isIdentitySynced()) {
            new BulkMergeSshKeys().merge(keys, deleteSet, mergeType);
            new BulkMergeIdentities().merge(identities, deleteSet, mergeType);
        }

        new BulkMergeSnippets().merge(snippets, deleteSet, mergeType);
        new BulkMergeProxies().merge(proxyList, deleteSet, mergeType);
        new BulkMergeSshConfigs().merge(sshConfigs, deleteSet, mergeType);
        new BulkMergeTelnetConfigs().merge(telnetConfigs, deleteSet, mergeType);
        new BulkMergeGroups().merge(groups, deleteSet, mergeType);
        new BulkMergeHosts().merge(hosts, deleteSet, mergeType);
        new BulkMergeRule().merge(rules, deleteSet, mergeType);
        new BulkMergeTags().merge(tagsFullData, deleteSet, mergeType);
        new BulkMergeTagHosts().merge(tagHostFullData, deleteSet, mergeType);
        new BulkMergeKnownHosts().merge(knownHostFullDataList, deleteSet, mergeType);
    }

    /**
     * Returns the HTTP code in every case. The body is examined only when the session is logged
     * in, and codes other than 200, 201 and 400 are passed back with no side effect. The bundle is
     * written only on a 400 whose error body decodes to a non-null BulkBadRequest.
     */
    int handleBulkResponse(String action, Response<BulkModelFullData> response, Bundle bundle) {
        int responseCode = response.code();
        if (AppSession.getInstance().isLoggedIn()) {
            // SimpleDateFormat is not thread-safe, so one formatter is created per call and shared
            // only by the parse and format steps of this response.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            if (responseCode == 200 || responseCode == 201) {
                handleBulkBody(action, response, simpleDateFormat);
            } else if (responseCode == 400) {
                if (response.errorBody() != null) {
                    // The error body can be read only once, so it is kept as text for both models.
                    String errorJson = null;
                    try {
                        errorJson = response.errorBody().string();
                        Converter<ResponseBody, BulkBadRequest> responseBodyConverter = RetrofitHelper.getRetrofit()
                                .responseBodyConverter(BulkBadRequest.class, new Annotation[0]);
                        BulkBadRequest errorModel = responseBodyConverter.convert(ResponseBody.create(null, errorJson));
                        if (errorModel != null) {
                            bundle.putParcelable("bad_request_error_model", errorModel);
                        }
                    } catch (Exception e) {
                        // Any failure while reading or decoding the BulkBadRequest lands here,
                        // including a runtime error from the converter. The same saved text is
                        // then tried as BulkBadRequestWithNow, and a failure there is logged too,
                        // so no exception leaves this method.
                        Crashlytics.logException(e);

                        try {
                            handleErrorBody(errorJson, simpleDateFormat);
                        } catch (Exception e1) {
                            Crashlytics.logException(e1);
                        }
                    }
                }
            }
        }

        return responseCode;
    }

}
