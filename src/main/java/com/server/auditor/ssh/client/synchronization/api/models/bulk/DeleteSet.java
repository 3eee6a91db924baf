/*
 * Carries the server ids of deleted records in twelve lists, one per kind of synced record, under
 * the same *_set keys as the bulk answer. The client builds it once through the positional
 * constructor and Gson writes it. Gson also rebuilds it from an answer's delete_sets, and readers
 * then take each list through its getter. Nothing is copied or checked, so any list may be null.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server ids of deleted records, one list per bulk set; sent with a bulk request and received
 * with its answer as "delete_sets".
 */
public class DeleteSet {
    @Expose @SerializedName("identity_set") private List<Long> mIdentities;
    @Expose @SerializedName("pfrule_set") private List<Long> mRules;
    @Expose @SerializedName("sshkey_set") private List<Long> mSshKeys;
    @Expose @SerializedName("group_set") private List<Long> mGroups;
    @Expose @SerializedName("sshconfig_set") private List<Long> mSshConfigs;
    @Expose @SerializedName("proxycommand_set") private List<Long> mProxies;
    @Expose @SerializedName("tag_set") private List<Long> mTags;
    @Expose @SerializedName("host_set") private List<Long> mHosts;
    @Expose @SerializedName("snippet_set") private List<Long> mSnippets;
    @Expose @SerializedName("taghost_set") private List<Long> mTagHosts;
    @Expose @SerializedName("telnetconfig_set") private List<Long> mTelnetConfigs;
    @Expose @SerializedName("knownhost_set") private List<Long> mKnownHosts;

    /**
     * All twelve parameters have the same type, List<Long>, and their order differs from the order
     * of the keys. A swapped argument still compiles: passing the host ids in the tags slot would
     * send them under tag_set. Callers must follow this parameter order exactly.
     */
    public DeleteSet(List<Long> identities, List<Long> rules, List<Long> sshKeys, List<Long> groups,
                     List<Long> sshConfigs, List<Long> proxies, List<Long> tags, List<Long> hosts,
                     List<Long> snippets, List<Long> tagHosts, List<Long> telnetConfigs, List<Long> knownHosts) {
        // Each list is stored as passed, not copied, so later changes the caller makes to a list
        // appear in this set and in what Gson writes.
        mIdentities = identities;
        mRules = rules;
        mSshKeys = sshKeys;
        mGroups = groups;
        mSshConfigs = sshConfigs;
        mProxies = proxies;
        mTags = tags;
        mHosts = hosts;
        mSnippets = snippets;
        mTagHosts = tagHosts;
        mTelnetConfigs = telnetConfigs;
        mKnownHosts = knownHosts;
    }

    /**
     * Every getter returns the stored list itself, which is null when it was built with null or
     * when the key was missing from the JSON.
     */
    public List<Long> getIdentities() {
        return mIdentities;
    }

    public List<Long> getRules() {
        return mRules;
    }

    public List<Long> getSshKeys() {
        return mSshKeys;
    }

    public List<Long> getGroups() {
        return mGroups;
    }

    public List<Long> getSshConfigs() {
        return mSshConfigs;
    }

    public List<Long> getProxies() {
        return mProxies;
    }

    public List<Long> getTags() {
        return mTags;
    }

    public List<Long> getHosts() {
        return mHosts;
    }

    public List<Long> getSnippets() {
        return mSnippets;
    }

    public List<Long> getTagHosts() {
        return mTagHosts;
    }

    public List<Long> getTelnetConfigs() {
        return mTelnetConfigs;
    }

    public List<Long> getKnownHosts() {
        return mKnownHosts;
    }
}
