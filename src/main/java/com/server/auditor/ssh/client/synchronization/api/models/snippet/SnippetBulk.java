/*
 * Turns a local snippet row into a bulk item. It sends only one of its two ids: the server id when
 * the row has one, otherwise the database id. The update time is sent as well.
 */
package com.server.auditor.ssh.client.synchronization.api.models.snippet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

/**
 * Snippet item of a bulk request: "id" when the server has it, else "local_id".
 */
public class SnippetBulk extends Snippet {
    @Expose @SerializedName("id") private Long mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;

    public SnippetBulk(SnippetDBModel model) {
        super(model);
        mId = model.getIdOnServer();
        // Example: a new row with database id 15 and no server id sends local_id 15. After the row
        // has server id 90, it sends id 90 and local_id null.
        mLocalId = mId == null ? model.getIdInDatabase() : null;
        mUpdatedAt = model.getUpdatedAtTime();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }
}
