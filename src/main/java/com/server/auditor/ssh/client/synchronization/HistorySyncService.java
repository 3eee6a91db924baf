/*
 * Background worker for connection history sync; IntentService runs its intents one at a time. A
 * send action uploads up to fifty local history entries that are not marked deleted, each
 * encrypted, plus the remote ids of deleted entries, and removes all of them locally once the
 * server accepts the request. Any other intent does the same upload first, then downloads one page
 * of remote history into a cache table and posts a HistoryLoadedEvent saying whether another page
 * exists. When an upload pass leaves entries behind, the service queues another send intent for
 * itself.
 */
package com.server.auditor.ssh.client.synchronization;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppSession;
import com.server.auditor.ssh.client.crypto.RemoteCryptor;
import com.server.auditor.ssh.client.database.adapters.LastConnectionCacheDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;
import com.server.auditor.ssh.client.fragments.history.HistoryLoadedEvent;
import com.server.auditor.ssh.client.utils.DateFormatter;
import com.server.auditor.ssh.client.utils.EventBusProvider;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;
import com.server.auditor.ssh.client.utils.logging.DebugLogger;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryBaseModel;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryBulkRequest;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryPageResponse;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryRemote;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

public class HistorySyncService extends IntentService {

    public static final String HISTORY_SEND_ACTION = "history_send_action";
    /**
     * Cap on entries per upload request; a larger backlog goes out over several queued send
     * passes.
     */
    public static final int HISTORY_SEND_MAX_COUNT = 50;

    public static final String HISTORY_LIMIT = "history_limit";
    public static final String HISTORY_OFFSET = "history_offset";
    /**
     * Page size and start used when the intent carries no limit or offset extra. An offset equal
     * to DEFAULT_OFFSET also marks the first page, which clears the cache.
     */
    public static final int DEFAULT_LIMIT = 100;
    public static final int DEFAULT_OFFSET = 0;

    public static final String TAG_SYNC = "History Sync";
    /**
     * JSON key inside the decrypted remote command that gives the payload's layout version.
     */
    public static final String API_MODEL_VERSION_CODE = "version_code";

    private static final String sServiceName = "HistorySyncService";

    private static final Gson sGson =  new Gson ();
    private static final JsonParser sJsonParser = new JsonParser();
    private static final RemoteCryptor sRemoteCryptor = new RemoteCryptor();

    /**
     * The static adapters are taken from AppComponents once, when the class is first loaded, and
     * shared by every instance. onHandleIntent fetches the main adapter again locally for its
     * pending counts.
     */
    private static final LastConnectionCacheDBAdapter sLastConnectionCacheDBAdapter =
            AppComponents.getInstance().getLastConnectionCacheDBAdapter();

    private static final LastConnectionDBAdapter sLastConnectionDbAdapter =
            AppComponents.getInstance().getLastConnectionDBAdapter();

    public HistorySyncService() {
        super(sServiceName);
    }

    public HistorySyncService(String name) {
        super(name);
    }

    /**
     * Turns one downloaded entry into a cache row. The command is decrypted and parsed as a JSON
     * object, and it is converted only when it has version_code 1 and its remote id is in neither
     * the cache nor the main table, so an entry already held in either table is not added twice.
     * Anything that fails these checks is skipped without error.
     */
    private void parseRemoteHistoryModel(HistoryRemote remoteModel) {
        long remoteId = remoteModel.getId();
        String remoteApiModel = sRemoteCryptor.decrypt(remoteModel.getCommand());

        LastConnectionDbModel model = null;

        if (!TextUtils.isEmpty(remoteApiModel)) {
            JsonObject parsedObject = sJsonParser.parse(remoteApiModel).getAsJsonObject();

            if (parsedObject.has(API_MODEL_VERSION_CODE)) {
                int versionCode = parsedObject.get(API_MODEL_VERSION_CODE).getAsInt();

                // Only api model version 1 is supported
                if (versionCode == 1) {
                    HistoryApiModel apiModel = sGson.fromJson(parsedObject, HistoryApiModel.class);

                    // check, if model with current remote id doesnt exist in db already.
                    if (apiModel !=  null &&
                            sLastConnectionCacheDBAdapter.getItemByRemoteId(remoteId) == null &&
                            sLastConnectionDbAdapter.getItemByRemoteId(remoteId) == null) {

                        model = new LastConnectionDbModel(apiModel);
                    }
                }
            }
        }

        // The server id set here is what the duplicate check above looks up when later pages
        // arrive.
        if (model != null) {
            model.setIdOnServer(remoteId);
            model.setDeviceId(remoteModel.getDevice().getId());
            model.setStatus(SyncableDBModel.STATUS_SYNCED);

            sLastConnectionCacheDBAdapter.add(model);
        }
    }

    /**
     * Fetches one page with the given limit and offset and returns whether the response names a
     * next page. It returns false without a request when there is no api key, and false when the
     * response is not successful, leaving the cache untouched. An IOException from the call
     * propagates to onHandleIntent.
     */
    private boolean startLoadingHistory(int limit, int offset) throws IOException {
        ApiKey apiKey = AppSession.getInstance().getApiKey();
        boolean
                isNextPageExist = false;
        if (apiKey != null) {
            SyncRestInterface syncRestInterface = RetrofitHelper.getAuthSyncRestInterface(apiKey);

            Response<HistoryPageResponse> response =
                    syncRestInterface.getHistoryPaginated(limit, offset).execute();

            if (response.isSuccessful()) {
                if (offset == DEFAULT_OFFSET) {
                    // This is the first page, so the cache is cleared
                    sLastConnectionCacheDBAdapter.remove(null);
                }

                HistoryPageResponse historyPage =  response.body();
                for (HistoryRemote historyModel : historyPage.getObjects()) {
                    parseRemoteHistoryModel(historyModel);
                }

                // check, if 'next' page token exist
                isNextPageExist = historyPage.getPageModel().getNext() != null;
            }
        }

        return isNextPageExist;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (FirstLaunchUtils.isFirstLaunchCompleted(this) && AppSession.getInstance().isHistorySyncEnabled()) {
            int limit = intent.getIntExtra(HISTORY_LIMIT, DEFAULT_LIMIT);
            int offset = intent.getIntExtra(HISTORY_OFFSET, DEFAULT_OFFSET);

            try {
                LastConnectionDBAdapter lastConnectionDbAdapter = AppComponents.getInstance().getLastConnectionDBAdapter();
                int pendingCount = lastConnectionDbAdapter.getItemCount(null);
                // A send action only uploads; it loads no page and posts no HistoryLoadedEvent.
                if (HISTORY_SEND_ACTION.equals(intent.getAction())) {
                    if (pendingCount > 0) {
                        startHistorySendSync();
                    }
                } else {
                    if (pendingCount > 0) {
                        startHistorySendSync();
                    }

                    // Upload runs before download, and the event is posted only when loading
                    // returns normally; an IOException from either step skips it.
                    boolean isNextPageExist = startLoadingHistory(limit, offset);
                    EventBusProvider.getInstance().post(new HistoryLoadedEvent(isNextPageExist));
                }

                // If items are still pending after a pass that sent some, for example beyond the
                // per-request cap, another send pass is queued; a pass that sent none (no api key,
                // a failed upload) queues none, so it does not loop.
                int leftCount = lastConnectionDbAdapter.getItemCount(null);
                // Example: with 120 pending entries, a pass sends 50 and leaves 70, which is above
                // 0 and below 120, so a send intent is queued. That pass leaves 20 and queues
                // again, the next leaves 0, and the chain stops.
                if (leftCount > 0 && leftCount < pendingCount) {
                    Intent startSendHistoryIntent = new Intent(this, HistorySyncService.class);
                    startSendHistoryIntent.setAction(HISTORY_SEND_ACTION);
                    startService(startSendHistoryIntent);
                }
            } catch (IOException e) {
                // First launch is checked a second time before the error is logged.
                if (FirstLaunchUtils.isFirstLaunchCompleted(this)) {
                    Crashlytics.logException(e);
                }
            }
        }
    }

    /**
     * Public and callable directly; without an api key it does nothing. Entries come from the main
     * history table in adapter order, and only the first HISTORY_SEND_MAX_COUNT are converted.
     * Each is sent as its local id, a created-at string and the encrypted JSON of its
     * HistoryApiModel.
     */
    public void startHistorySendSync() throws IOException {
        ApiKey apiKey = AppSession.getInstance().getApiKey();
        if (apiKey != null) {
            SyncRestInterface syncRestInterface = RetrofitHelper.getAuthSyncRestInterface(apiKey);

            List<LastConnectionDbModel> itemsToSend =
                    sLastConnectionDbAdapter.getItemListWhichNotDeleted();

            List<HistoryBaseModel> historyBaseModelsList = new ArrayList<>(itemsToSend.size());
            int historyModelsCount = 0;
            for (LastConnectionDbModel dbModel : itemsToSend) {
                // At most HISTORY_SEND_MAX_COUNT items go in one request.
                if (historyModelsCount >= HISTORY_SEND_MAX_COUNT) {
                    break;
                }
                HistoryApiModel apiModel = new HistoryApiModel(dbModel);

                // The created-at date is formatted with 'T' and no time zone, in ASCII digits
                // whatever the device's locale.
                Date date = DateFormatter.parseDate(dbModel.getCreatedAt());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd'T'HH:mm:ss",
                        Locale.US);
                String createdAt = simpleDateFormat.format(date);

                String apiModelJson = sGson.toJson(apiModel);
                String command = sRemoteCryptor.encrypt(apiModelJson);

                historyBaseModelsList.add(
                        new HistoryBaseModel((int)dbModel.getId(), createdAt, command));
                historyModelsCount ++;
            }

            List<Long> deletedModelsList =
                    sLastConnectionDbAdapter.getDeletedRemoteId();

            // A request is made only when there is something to add or delete; with both lists
            // empty no network call happens.
            if (historyBaseModelsList.size() > 0 || deletedModelsList.size() > 0) {
                HistoryBulkRequest request = new HistoryBulkRequest(
                        historyBaseModelsList, deletedModelsList);

                Response<?> response =
                        syncRestInterface.postMultipleHistoryBulk(request).execute();

                // Local rows are removed only after a successful response: deleted entries by
                // remote id, sent entries by local id. On failure nothing is removed, so the same
                // entries are offered again on the next pass, and onHandleIntent sees no drop in
                // the count and queues no further pass.
                if (response.isSuccessful()) {
                    for (Long remoteId : deletedModelsList) {
                        sLastConnectionDbAdapter.removeItemByRemoteId(remoteId);
                    }

                    for (HistoryBaseModel historyBaseModel : historyBaseModelsList) {
                        sLastConnectionDbAdapter.removeItemByLocalId(historyBaseModel.getLocalId());
                    }
                } else {
                    DebugLogger.error(TAG_SYNC, "first hist sync failure");
                }
            }
        }
    }
}
