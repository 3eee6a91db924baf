package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;

/** Base of a bulk answer's records; local_id is echoed for records the request created. */
public abstract class BaseFullData {
    /**
     * This is the server id; local_id is null for records the request did not create.
     */
    @SerializedName("id") public Long mId;
    @SerializedName("updated_at") public String mUpdatedAt;
    @SerializedName("local_id") public Long mLocalId;
}
