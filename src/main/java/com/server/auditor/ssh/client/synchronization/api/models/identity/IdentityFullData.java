package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** An identity as the server sends it; ssh_key is the key's server id. */
public class IdentityFullData extends BaseFullData {
    @SerializedName("label") public String mLabel;
    @SerializedName("username") public String mUsername;
    @SerializedName("password") public String mPassword;
    /**
     * An identity without a key arrives with null here, not 0.
     */
    @SerializedName("ssh_key") public Long mSshKeyId;
    /**
     * The visibility flag is Boolean, so an absent "is_visible" stays null rather than false.
     */
    @SerializedName("is_visible") public Boolean mIsVisible;
}
