package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;

/**
 * Base of bulk items: "id" for a record the server has, else "local_id"; and its update time.
 */
public abstract class BulkItem {
    @Expose @SerializedName("id") private Long mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;

    protected BulkItem(SyncableDBModel model) {
        mId = model.getIdOnServer();
        // Exactly one of the two ids is set. A record on the server sends id 42 and no local_id;
        // one not on the server sends its _id as local_id.
        mLocalId = mId == null ? model.getIdInDatabase() : null;
        mUpdatedAt = model.getUpdatedAtTime();
    }
}
