/*
 * Holds the decoded answer of a bulk sync. Gson fills each public field from the JSON key in its
 * annotation, and readers use the fields directly because there are no getters. A key absent from
 * the JSON leaves its field null, so every list, deleteSet and lastSync may be null as well as
 * empty. Records arrive in their FullData shapes, and deletions arrive as a DeleteSet, the same
 * type the client builds for its own request.
 */
package com.server.auditor.ssh.client.synchronization.api.models.bulk;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleFullData;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostFullData;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

import java.util.List;

/**
 * The server's answer to a bulk request: the records of every set changed since the request's
 * last_synced, the deletions, and the server time ("now").
 */
public class BulkModelFullData {
    /**
     * Each key ends in _set and matches the key DeleteSet uses for the same kind of record, so the
     * changed records and the deleted ids of one kind share one name on both sides.
     */
    @SerializedName("sshkey_set") public List<SshKeyFullData> sshKeys;
    @SerializedName("identity_set") public List<IdentityFullData> sshIdentities;
    @SerializedName("sshconfig_set") public List<SshConfigFullData> sshConfigs;
    @SerializedName("telnetconfig_set") public List<TelnetConfigFullData> telnetConfigs;
    @SerializedName("proxycommand_set") public List<ProxyFullData> proxies;
    @SerializedName("group_set") public List<GroupFullData> groups;
    @SerializedName("host_set") public List<HostFullData> hosts;
    @SerializedName("pfrule_set") public List<RuleFullData> pfRules;
    @SerializedName("tag_set") public List<TagFullData> tags;
    @SerializedName("knownhost_set") public List<KnownHostFullData> knownHosts;
    @SerializedName("taghost_set") public List<TagHostFullData> tagHosts;
    @SerializedName("snippet_set") public List<SnippetFullData> snippets;
    /**
     * Deleted records come back as server ids, grouped per set. The object itself is null when the
     * answer carries no delete_sets key.
     */
    @SerializedName("delete_sets") public DeleteSet deleteSet;
    /**
     * The JSON key is "now" but the field is named lastSync. The server time is kept as a raw
     * string and is not parsed here.
     */
    @SerializedName("now") public String lastSync;
}
