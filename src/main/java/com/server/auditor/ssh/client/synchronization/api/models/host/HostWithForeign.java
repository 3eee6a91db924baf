package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Host payload with its references: ssh config, telnet config and group ids, each a server id
 * where the record has one and a local id otherwise.
 */
public class HostWithForeign extends HostWithoutForeign {
    /**
     * Each of these Longs may be a server id or a local id, and the number alone does not tell
     * which.
     */
    @SerializedName("ssh_config")
    @Expose
    private Long mSshConfigId;

    @SerializedName("telnet_config")
    @Expose
    private Long mTelnetConfigId;

    @SerializedName("group")
    @Expose
    private Long mGroupId;

    /**
     * The sshConfigId, telnetConfigId and groupId parameters are all Long, so swapping two of them
     * compiles silently.
     */
    public HostWithForeign(String address, String label, String osName, String icon, Long sshConfigId,
                           Long telnetConfigId, Long groupId, String interactionDate, Boolean legacyBackspace) {
        super(address, label, osName, icon, interactionDate, legacyBackspace);
        mSshConfigId = sshConfigId;
        mTelnetConfigId = telnetConfigId;
        mGroupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getSshConfigId() {
        return mSshConfigId;
    }

    public Long getTelnetConfigId() {
        return mTelnetConfigId;
    }

    public Long getGroupId() {
        return mGroupId;
    }
}
