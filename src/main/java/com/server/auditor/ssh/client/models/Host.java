/*
 * Holds one host with its address, title, per-type connection configs, group and usage data, as
 * passed to the constructor. Only the SSH and telnet configs can be replaced after construction,
 * through setConfig; the other fields are exposed, if at all, through read-only getters.
 */
package com.server.auditor.ssh.client.models;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.connections.ConnectionType;
import com.server.auditor.ssh.client.models.properties.ConnectionProperties;
import com.server.auditor.ssh.client.models.properties.LocalProperties;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

/**
 * A host as the app shows and connects to it, with its configs and group.
 */
public class Host {
    /**
     * The configs, group and dates may be null; the constructor stores whatever it is given
     * without checking.
     */
    private String mAddress;
    private String mTitle;
    private SshProperties mSshProperties;
    private TelnetProperties mTelnetProperties;
    private LocalProperties mLocalProperties;
    private GroupDBModel mGroup;
    private String mHostOs;
    private long mId;
    private String mRecentConnectionDate;
    private String mInteractionDate;
    private int mUseCounter;
    /**
     * A Boolean rather than a boolean, so null can stand for "not set", separate from true and
     * false.
     */
    private Boolean mUseBackspace;

    /**
     * Takes every field in this fixed order. The id is the eighth argument and is a long, separate
     * from the config ids held inside the properties.
     */
    public Host(String address, String title, SshProperties sshProperties, TelnetProperties telnetProperties,
                LocalProperties localProperties, GroupDBModel group, String hostOs, long id,
                String recentConnectionDate, String interactionDate, int useCounter, Boolean useBackspace) {
        mAddress = address;
        mTitle = title;
        mSshProperties = sshProperties;
        mTelnetProperties = telnetProperties;
        mLocalProperties = localProperties;
        mGroup = group;
        mHostOs = hostOs;
        mId = id;
        mRecentConnectionDate = recentConnectionDate;
        mInteractionDate = interactionDate;
        mUseCounter = useCounter;
        mUseBackspace = useBackspace;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Replaces the config of that type; the properties must be of the matching class.
     */
    public void setConfig(ConnectionType type, ConnectionProperties properties) {
        // Every type other than ssh, which today means telnet, goes to the telnet slot. Passing
        // properties of the wrong class throws ClassCastException, and the local properties cannot
        // be changed here.
        if (type == ConnectionType.ssh) {
            mSshProperties = (SshProperties) properties;
        } else {
            mTelnetProperties = (TelnetProperties) properties;
        }
    }

    public SshProperties getSshProperties() {
        return mSshProperties;
    }

    public TelnetProperties getTelnetProperties() {
        return mTelnetProperties;
    }

    public LocalProperties getLocalProperties() {
        return mLocalProperties;
    }

    public GroupDBModel getGroup() {
        return mGroup;
    }
}
