package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A tag as the server sends it. */
public class TagFullData extends BaseFullData {
    /**
     * BulkMergeTags turns this back into the TagDBModel title.
     */
    @SerializedName("label") public String mLabel;
}
