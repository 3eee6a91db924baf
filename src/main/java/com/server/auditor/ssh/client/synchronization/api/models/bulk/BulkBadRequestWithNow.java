package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;

/**
 * A refused bulk request's answer read for its server time ("now").
 */
public class BulkBadRequestWithNow {
    @SerializedName("now")
    public String mNow;
}
