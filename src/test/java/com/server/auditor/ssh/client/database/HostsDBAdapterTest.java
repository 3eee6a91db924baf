/*
 * Builds a host linked to a group, ssh, telnet and local configs, identities, a key, a proxy and a
 * snippet through the adapters. It then checks how HostsDBAdapter reassembles them for the UI and
 * for the API. addFullHost records the local ids of the key, ssh config, telnet config and group
 * in fields so the tests can compare against them. Server ids set on the telnet config and the
 * group show up in the API model, while rows without one are referred to by local id.
 */
package com.server.auditor.ssh.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.config.LocalConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostWithForeign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Host queries over rows written through the adapters; each test runs in a fresh Application. */
@RunWith(RobolectricTestRunner.class)
public class HostsDBAdapterTest {
    private final AppComponents mApp = AppComponents.getInstance();
    private final HostsDBAdapter mHosts = mApp.getHostDBAdapter();
    /**
     * Filled by addFullHost; a test must call it before reading them.
     */
    private long mKey, mSsh, mTelnet, mGroup;

    /** A host in a synced group whose ssh and telnet configs use different identities. */
    private long addFullHost() {
        // The key id is kept to check that the ssh identity resolves to this exact row.
        mKey = mApp.getSshKeyDBAdapter().add(new SshKeyDBModel("key", "phrase", "PRIVATE", "PUBLIC"));
        long sshIdentity = mApp.getIdentityDBAdapter().add(new IdentityDBModel("a", "root", "secret1", mKey, true));
        // The telnet identity has no key, so its resolved key must be null.
        long telnetIdentity = mApp.getIdentityDBAdapter().add(new IdentityDBModel("b", "admin", "secret2", null, true));
        long proxy = mApp.getProxyDBAdapter().add(new ProxyDBModel("jump", "jump.test", 22, null));
        long snippet = mApp.getSnippetDBAdapter().add(new SnippetDBModel("hi", "echo hi"));
        mSsh = mApp.getSshConfigDBAdapter().add(new SshRemoteConfigDBModel(null, 2222, null, null, null, null,
                null, null, null, null, null, null, null, sshIdentity, proxy, snippet));
        TelnetRemoteConfigDBModel telnet = new TelnetRemoteConfigDBModel(null, 23, null, null, null, telnetIdentity);
        // Server id 90 is what getModelForApi should report instead of the local telnet id.
        telnet.setIdOnServer(90L);
        mTelnet = mApp.getTelnetConfigDBAdapter().add(telnet);
        long local = mApp.getLocalConfigDBAdapter().add(new LocalConfigDBModel(null, null, null, null, "/bin/sh", null));
        GroupDBModel group = new GroupDBModel("prod", null, null, null);
        // Server id 70 is what getModelForApi should report for the host's group.
        group.setIdOnServer(70L);
        mGroup = mApp.getGroupDBAdapter().add(group);
        return mHosts.add(new HostDBModel("web", "web.test", null, null, null, null, mGroup, mSsh, mTelnet, local));
    }

    @Test
    public void applicationModelMergesConfigsWithTheirOwnIdentities() {
        // One call joins host, group, configs, identities, key, proxy and snippet into a single
        // Host.
        Host host = mHosts.getApplicationModel(addFullHost());

        Identity ssh = host.getSshProperties().getIdentity();
        assertEquals("root", ssh.getUsername());
        assertEquals("secret1", ssh.getPassword());
        assertEquals("PRIVATE", ssh.getSshKey().getPrivateKey());
        assertEquals("phrase", ssh.getSshKey().getPassphrase());
        assertEquals(mKey, ssh.getSshKey().getIdInDatabase());
        assertEquals("jump.test", host.getSshProperties().getProxy().getAddress());
        assertEquals("echo hi", host.getSshProperties().getStartUpSnippet().getExpression());
        Identity telnet = host.getTelnetProperties().getIdentity();
        assertEquals("admin", telnet.getUsername());
        assertEquals("secret2", telnet.getPassword());
        assertNull(telnet.getSshKey());
        assertEquals("/bin/sh", host.getLocalProperties().getShellPath());
        assertEquals("prod", host.getGroup().getTitle());

        // Reads the column straight through the content provider, bypassing the adapter, to show
        // the private key is not stored as the plain text the adapter returns.
        Cursor raw = RuntimeEnvironment.getApplication().getContentResolver().query(
                DataProvider.getContentUri("ssh_key"), new String[]{"private_key"}, null, null, null);
        raw.moveToFirst();
        assertNotEquals("PRIVATE", raw.getString(0));
        raw.close();
    }

    @Test
    public void listsCountsAndApiModel() {
        long web = addFullHost();
        // A deleted host in the same group, used to separate "not deleted" queries from plain
        // group queries.
        HostDBModel deleted = new HostDBModel("old", "old.test", null, null, null, null, mGroup, null, null, null);
        deleted.setStatus(2);
        mHosts.add(deleted);
        mHosts.add(new HostDBModel("lone", "lone.test", null, null, null, null, null, null, null, null));

        // The deleted host is skipped, so only web and lone remain.
        List<Host> hosts = mHosts.getItemsForBaseAdapter();
        assertEquals(2, hosts.size());
        for (Host host : hosts) {
            if (host.getId() == web) {
                assertEquals("secret2", host.getTelnetProperties().getIdentity().getPassword());
            } else {
                assertEquals("lone", host.getTitle());
            }
        }
        // The group holds web and the deleted host: the not-deleted count sees 1, the plain list
        // sees 2.
        assertEquals(1, mHosts.getItemsCountWhichNotDeleted(mGroup));
        assertEquals(2, mHosts.getItemsListByGroupId(mGroup).size());

        HostWithForeign api = mHosts.getModelForApi(mHosts.getItemByLocalId(web));
        // Synced references become server ids (70 for the group, 90 for telnet); the ssh config
        // has none, so its local id is sent.
        assertEquals(Long.valueOf(70), api.getGroupId());
        assertEquals(Long.valueOf(90), api.getTelnetConfigId());
        assertEquals(Long.valueOf(mSsh), api.getSshConfigId());
        assertEquals("web.test", api.getAddress());
    }
}
