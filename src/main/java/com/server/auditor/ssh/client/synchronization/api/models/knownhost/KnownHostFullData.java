/*
 * A known host as Gson reads it from a bulk answer, with public fields read directly.
 */
package com.server.auditor.ssh.client.synchronization.api.models.knownhost;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A known host as the server sends it. */
public class KnownHostFullData extends BaseFullData {
    @SerializedName("address") public String mAddress;
    @SerializedName("label") public String mLabel;
    /**
     * Named "os_name" in JSON, the same key KnownHost uses when sending.
     */
    @SerializedName("os_name") public String mOsName;
    @SerializedName("icon") public String mIcon;
}
