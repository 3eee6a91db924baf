package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A proxy as the server sends it; identity is the identity's server id. */
public class ProxyFullData extends BaseFullData {
    @SerializedName("hostname") public String mHostname;
    @SerializedName("label") public String mLabel;
    @SerializedName("port") public Integer mPort;
    /**
     * A proxy without an identity arrives with null here.
     */
    @SerializedName("identity") public Long mIdentityId;
}
