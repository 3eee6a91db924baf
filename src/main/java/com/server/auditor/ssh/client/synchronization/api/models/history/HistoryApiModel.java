/*
 * Gives the JSON shape of one connection-history entry, copied field by field from a local
 * LastConnectionDbModel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.history;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;

/** A history entry as JSON, sent encrypted as a history record's command (version_code 1). */
public class HistoryApiModel {
    /**
     * The constructor never sets this field, so every instance carries version 1.
     */
    @SerializedName("version_code") public int mVersionCode = 1;
    @SerializedName("label") public String mTitle;
    @SerializedName("address") public String mAddress;
    @SerializedName("username") public String mUsername;
    @SerializedName("connection_type") public String mConnectionType;
    @SerializedName("created_at") public String mCreatedAt;

    /**
     * The five values are copied as they are. Null fields in the model stay null here.
     */
    public HistoryApiModel(LastConnectionDbModel model) {
        mTitle = model.getTitle();
        mAddress = model.getAddress();
        mUsername = model.getUsername();
        mConnectionType = model.getConnectionType();
        mCreatedAt = model.getCreatedAt();
    }
}
