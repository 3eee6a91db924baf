package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A port-forwarding rule as the server sends it; host_id is the host's server id. */
public class RuleFullData extends BaseFullData {
    @SerializedName("label") public String mLabel;
    /**
     * "host" is the rule's address text. The host record arrives separately as host_id. The ports
     * are Integer, so null when absent.
     */
    @SerializedName("host") public String mHost;
    @SerializedName("remote_port") public Integer mRemotePort;
    @SerializedName("local_port") public Integer mLocalPort;
    @SerializedName("pf_type") public String mType;
    @SerializedName("host_id") public Long mHostId;
}
