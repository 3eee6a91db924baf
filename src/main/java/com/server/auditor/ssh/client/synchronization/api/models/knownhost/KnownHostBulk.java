/*
 * Turns a local known-host row into a bulk item. It sends exactly one of the two ids: the server
 * id when the row has one, otherwise the local id. The other key is null, and by default Gson
 * leaves null fields out.
 */
package com.server.auditor.ssh.client.synchronization.api.models.knownhost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;

/**
 * Known-host item of a bulk request: "id" when the server has it, else "local_id".
 */
public class KnownHostBulk extends KnownHost {
    @Expose @SerializedName("id") private Long mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;

    public KnownHostBulk(KnownHostsDBModel model) {
        super(model);
        mId = model.getIdOnServer();
        // Example: a row with server id 42 sends id 42 and no local_id. A row not yet on the
        // server sends id null and local_id set to its database id.
        mLocalId = mId == null ? model.getIdInDatabase() : null;
        mUpdatedAt = model.getUpdatedAtTime();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }
}
