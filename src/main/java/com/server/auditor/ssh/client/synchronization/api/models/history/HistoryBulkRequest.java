package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Body of a history upload: new entries and the server ids of deleted ones. */
public class HistoryBulkRequest {
    @SerializedName("history_set") private List<HistoryBaseModel> mHistorySet;
    @SerializedName("delete_set") private List<Long> mDeleteSet;

    /**
     * Both lists are kept without copying. A null list is dropped from the JSON under Gson's
     * default.
     */
    public HistoryBulkRequest(List<HistoryBaseModel> historySet, List<Long> deleteSet) {
        mHistorySet = historySet;
        mDeleteSet = deleteSet;
    }
}
