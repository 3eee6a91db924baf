package com.server.auditor.ssh.client.synchronization.api.models.taghost;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A tag-host link as the server sends it: the tag's and the host's server ids. */
public class TagHostFullData extends BaseFullData {
    /**
     * BulkMergeTagHosts maps both back to local ids, and an id not stored here becomes null.
     */
    @SerializedName("tag") public Long mTagId;
    @SerializedName("host") public Long mHostId;
}
