/*
 * A host as Gson reads it from a bulk answer. The fields are public and are read directly.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A host as the server sends it; references are server ids. */
public class HostFullData extends BaseFullData {
    @SerializedName("address") public String mAddress;
    @SerializedName("label") public String mLabel;
    @SerializedName("os_name") public String mOsName;
    @SerializedName("icon") public String mIcon;
    /**
     * Arrives as a raw string, and no conversion to a flag happens here.
     */
    @SerializedName("backspace") public String mBackspace;
    @SerializedName("interaction_date") public String mInteractionDate;
    /**
     * The reference ids are boxed Long, so each is null when the server sends null or leaves the
     * key out.
     */
    @SerializedName("group") public Long mGroupId;
    @SerializedName("ssh_config") public Long mSshConfigId;
    @SerializedName("telnet_config") public Long mTelnetConfigId;
}
