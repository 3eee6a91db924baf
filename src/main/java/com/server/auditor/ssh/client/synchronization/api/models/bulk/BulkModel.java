/*
 * Gson serializes this as the body of putBulk. Every field carries @Expose, which matters when the
 * Gson in use skips fields without it. The sets are typed List<?> because each holds its own item
 * class, such as SshConfigBulk items in sshconfig_set. The constructor fills everything except
 * last_synced, which handleBulk sets afterwards from preferences.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a bulk sync request: the pending records of every set, the deletions, and the time of
 * the last sync, so that the answer holds only what changed since then.
 */
public class BulkModel {
    @Expose @SerializedName("full_sync") private boolean mFullSync;
    @Expose @SerializedName("host_set") private List<?> mHosts;
    @Expose @SerializedName("sshconfig_set") private List<?> mSshConfigs;
    @Expose @SerializedName("telnetconfig_set") private List<?> mTelnetConfigs;
    @Expose @SerializedName("proxycommand_set") private List<?> mProxies;
    @Expose @SerializedName("snippet_set") private List<?> mSnippets;
    @Expose @SerializedName("sshkey_set") private List<?> mSshKeys;
    @Expose @SerializedName("group_set") private List<?> mGroups;
    @Expose @SerializedName("tag_set") private List<?> mTags;
    @Expose @SerializedName("taghost_set") private List<?> mTagHosts;
    @Expose @SerializedName("knownhost_set") private List<?> mKnownHosts;
    @Expose @SerializedName("pfrule_set") private List<?> mPfRules;
    @Expose @SerializedName("identity_set") private List<?> mIdentities;
    @Expose @SerializedName("delete_sets") private DeleteSet mDeleteSet;
    @Expose @SerializedName("model_type") private String mModelType;
    @Expose @SerializedName("last_synced") private String mLastSynced;

    public BulkModel(boolean isFullSync, List<?> hosts, List<?> sshConfigs, List<?> telnetConfigs,
                     List<?> proxies, List<?> snippets, List<?> sshKeys, List<?> groups, List<?> tags,
                     List<?> tagHosts, List<?> knownHosts, List<?> pfRules, List<?> identities,
                     DeleteSet deleteSet, String modelType) {
        // The lists are kept as passed, not copied, so changes made to them before serialization
        // show in the request.
        mFullSync = isFullSync;
        mHosts = hosts;
        mSshConfigs = sshConfigs;
        mTelnetConfigs = telnetConfigs;
        mProxies = proxies;
        mSnippets = snippets;
        mSshKeys = sshKeys;
        mGroups = groups;
        mTags = tags;
        mTagHosts = tagHosts;
        mKnownHosts = knownHosts;
        mPfRules = pfRules;
        mIdentities = identities;
        mDeleteSet = deleteSet;
        mModelType = modelType;
    }

    /**
     * Null until a sync time has been stored; with Gson's default settings a null field is left
     * out of the JSON.
     */
    public void setLastSynced(String lastSynced) {
        mLastSynced = lastSynced;
    }
}
