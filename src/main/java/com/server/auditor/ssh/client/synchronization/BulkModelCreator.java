/*
 * Builds the outgoing bulk sync request. It collects the changed records of every entity type from
 * the api adapters and the remote ids of locally deleted records from the database adapters. When
 * identities are not synced, it drops keys and identities and clears identity links. Every
 * remaining list is then passed element by element through a ModelCryptor backed by a
 * RemoteCryptor, and the lists, the DeleteSet and the caller's flags are packed into one
 * BulkModel.
 */
package com.server.auditor.ssh.client.synchronization;

import android.support.annotation.NonNull;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.ModelCryptor;
import com.server.auditor.ssh.client.crypto.RemoteCryptor;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupBulk;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityBulk;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleBulk;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyBulk;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.tag.Tag;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostBulk;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigBulk;

import java.util.ArrayList;
import java.util.List;

class BulkModelCreator {
    /**
     * Runs each element through a fresh ModelCryptor, passing the element's runtime class rather
     * than the list's declared type, so one helper serves every entity list. A null list is
     * skipped, and encrypt's result is not kept, so callers go on to use the same list and element
     * objects.
     */
    private void encryptBulkModel(List<?> list) {
        if (list != null) {
            for (Object model : list) {
                new ModelCryptor(new RemoteCryptor()).encrypt(model, model.getClass());
            }
        }
    }

    @NonNull
    BulkModel getBulkModel(boolean isFullSync, AppComponents appComponents, String model_type) {
        List<SnippetBulk> snippets = appComponents.getSnippetApiAdapter().getUpdateModels();
        // Declared as a raw List, so the compiler does not check which list is later passed in the
        // sshKeys position of BulkModel.
        List sshKeys = appComponents.getSshKeyApiAdapter().getUpdateModels();
        List<IdentityBulk> identities = appComponents.getIdentityApiAdapter().getUpdateModels();
        List<SshConfigBulk> sshConfigs = appComponents.getSshConfigApiAdapter().getUpdateModels();
        List<TelnetConfigBulk> telnetConfigs = appComponents.getTelnetConfigApiAdapter().getUpdateModels();
        List<ProxyBulk> proxies = appComponents.getProxyApiAdapter().getUpdateModels();
        List<HostBulk> hosts = appComponents.getHostApiAdapter().getUpdateModels();
        List<RuleBulk> pfRules = appComponents.getRuleApiAdapter().getUpdateModels();
        List<TagHostBulk> tagHosts = appComponents.getTagHostApiAdapter().getUpdateModels();
        List<KnownHostBulk> knownHosts = appComponents.getKnownHostApiAdapter().getUpdateModels();
        List<Tag> tags = appComponents.getTagApiAdapter().getUpdateModels();
        List<GroupBulk> groups = appComponents.getGroupApiAdapter().getUpdateModels();

        // DeleteSet takes twelve id lists by position: identity, rule, ssh key, group, ssh config,
        // proxy, tag, host, snippet, tag-host, telnet config, known host. The rebuilt set further
        // down must keep this order.
        DeleteSet deleteSet = new DeleteSet(appComponents.getIdentityDBAdapter().getDeletedRemoteId(),
                appComponents.getRuleDBAdapter().getDeletedRemoteId(), appComponents.getSshKeyDBAdapter().getDeletedRemoteId(),
                appComponents.getGroupDBAdapter().getDeletedRemoteId(), appComponents.getSshConfigDBAdapter().getDeletedRemoteId(),
                appComponents.getProxyDBAdapter().getDeletedRemoteId(), appComponents.getTagDBAdapter().getDeletedRemoteId(),
                appComponents.getHostDBAdapter().getDeletedRemoteId(), appComponents.getSnippetDBAdapter().getDeletedRemoteId(),
                appComponents.getTagHostDBAdapter().getDeletedRemoteId(), appComponents.getTelnetConfigDBAdapter().getDeletedRemoteId(),
                appComponents.getKnownHostDBAdapter().getDeletedRemoteId());

        // Without identity sync no keys or identities are sent, and the identity id is nulled on
        // every ssh config, telnet config and proxy, so no outgoing record of these types carries
        // an identity id.
        if (!SyncServiceHelper.isIdentitySynced()) {
            sshKeys = new ArrayList<>();
            identities = new ArrayList<>();

            if (sshConfigs != null) {
                for (SshConfigBulk sshConfigBulk : sshConfigs) {
                    sshConfigBulk.setIdentityId(null);
                }
            }

            if (telnetConfigs != null) {
                for (TelnetConfigBulk telnetConfigBulk : telnetConfigs) {
                    telnetConfigBulk.setIdentityId(null);
                }
            }

            if (proxies != null) {
                for (ProxyBulk proxyBulk : proxies) {
                    proxyBulk.setIdentityId(null);
                }
            }

            // Same order as above, with empty lists in the identity (first) and ssh key (third)
            // slots, so identity and key deletions are held back as well; the other ten lists are
            // fetched again from their adapters.
            deleteSet = new DeleteSet(new ArrayList<Long>(), appComponents.getRuleDBAdapter().getDeletedRemoteId(),
                    new ArrayList<Long>(), appComponents.getGroupDBAdapter().getDeletedRemoteId(),
                    appComponents.getSshConfigDBAdapter().getDeletedRemoteId(), appComponents.getProxyDBAdapter().getDeletedRemoteId(),
                    appComponents.getTagDBAdapter().getDeletedRemoteId(), appComponents.getHostDBAdapter().getDeletedRemoteId(),
                    appComponents.getSnippetDBAdapter().getDeletedRemoteId(), appComponents.getTagHostDBAdapter().getDeletedRemoteId(),
                    appComponents.getTelnetConfigDBAdapter().getDeletedRemoteId(), appComponents.getKnownHostDBAdapter().getDeletedRemoteId());
        }

        // Runs after the identity-sync branch, so the encrypted objects already carry the nulled
        // identity ids, and the emptied key and identity lists encrypt nothing.
        encryptBulkModel(snippets);
        encryptBulkModel(sshKeys);
        encryptBulkModel(identities);
        encryptBulkModel(sshConfigs);
        encryptBulkModel(telnetConfigs);
        encryptBulkModel(proxies);
        encryptBulkModel(hosts);
        encryptBulkModel(pfRules);
        encryptBulkModel(tagHosts);
        encryptBulkModel(knownHosts);
        encryptBulkModel(tags);
        encryptBulkModel(groups);
        // BulkModel's parameters are positional and in a different order from the lists above
        // (hosts first, identities just before the DeleteSet), so a new type has to be placed to
        // match the constructor exactly.
        return new BulkModel(isFullSync, hosts, sshConfigs, telnetConfigs, proxies, snippets, sshKeys, groups,
                tags, tagHosts, knownHosts, pfRules, identities, deleteSet, model_type);
    }
}
