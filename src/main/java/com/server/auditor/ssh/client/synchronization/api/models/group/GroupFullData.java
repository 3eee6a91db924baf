package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** A group as the server sends it; references are server ids. */
public class GroupFullData extends BaseFullData {
    @SerializedName("label") public String mLabel;
    /**
     * The references are Long, so an absent or null reference stays null instead of becoming 0.
     */
    @SerializedName("parent_group") public Long mParentGroupId;
    @SerializedName("ssh_config") public Long mSshConfigId;
    @SerializedName("telnet_config") public Long mTelnetConfigId;
}
