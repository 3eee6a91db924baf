package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;

/** A local history entry as uploaded: its local id, creation time and encrypted command. */
public class HistoryBaseModel {
    /**
     * The values are set only by the constructor. Only the local id is read back; the other two
     * exist to be serialized.
     */
    @SerializedName("local_id") private int mLocalId;
    @SerializedName("created_at") private String mCreatedAt;
    @SerializedName("command") private String mCommand;

    public HistoryBaseModel(int localId, String createdAt, String command) {
        mLocalId = localId;
        mCreatedAt = createdAt;
        mCommand = command;
    }

    public int getLocalId() {
        return mLocalId;
    }
}
