/*
 * Robolectric tests that run full bulk sync and reload through SyncServiceHelper against the
 * in-process account server held by SyncTestHelper. Before each test, setUp logs in a pro user and
 * sets use_sync_keys_and_passwords to true. One test uploads a row of every kind, wipes the local
 * tables, reloads, and checks that each cross-reference is rebuilt; it then syncs a deletion. The
 * other tests cover a row whose server id the server does not know, and a reload that must first
 * upload a pending identity without creating a duplicate.
 */
package com.server.auditor.ssh.client.synchronization;

import static com.server.auditor.ssh.client.SyncTestHelper.prefs;
import static org.junit.Assert.*;

import com.server.auditor.ssh.client.SyncTestHelper;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.*;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.standins.AccountServer;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkBadRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BulkSyncTest {
    /**
     * The same address is used to log in and to look up the account on the server afterwards.
     */
    private static final String EMAIL = "a@example.com";
    /**
     * Holds the server that tearDown stops after each test.
     */
    private SyncTestHelper t;
    private AppComponents c;
    private SyncServiceHelper helper;

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        t.proLogin(EMAIL);
        // commit() writes synchronously, so the flag is stored before any sync in the test reads
        // preferences.
        prefs().edit().putBoolean("use_sync_keys_and_passwords", true).commit();
        c = AppComponents.getInstance();
        helper = c.getSyncServiceHelper();
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    /**
     * Takes row 0 of the unfiltered list; on an empty table get(0) throws, which fails the test.
     */
    private static <T extends SyncableDBModel> T first(DbAdapterAbstract<T> adapter) {
        return adapter.getItemList(null).get(0);
    }

    @Test
    public void fullSyncUploadsAllKindsReloadJoinsReferencesAgainAndDeletionReachesServer() throws Exception {
        // With an Arabic default locale, a timestamp formatted through the default locale may not
        // use ASCII digits; the pattern check on last_sync_datetime below needs ASCII.
        Locale.setDefault(new Locale("ar"));
        // Each add returns the new local id, which the following models use as their reference to
        // this row.
        long key = c.getSshKeyDBAdapter().add(new SshKeyDBModel("key", "phrase", "PRIVATE", "PUBLIC"));
        long identity = c.getIdentityDBAdapter().add(new IdentityDBModel("me", "root", "secret", key, true));
        long snippet = c.getSnippetDBAdapter().add(new SnippetDBModel("list", "ls -la"));
        long proxy = c.getProxyDBAdapter().add(new ProxyDBModel("jump", "jump.example.com", 22, identity));
        long ssh = c.getSshConfigDBAdapter().add(new SshRemoteConfigDBModel("monokai", 2222, 12, true, false, 10,
                false, 0, "UTF-8", true, false, null, null, identity, proxy, snippet));
        long telnet = c.getTelnetConfigDBAdapter().add(new TelnetRemoteConfigDBModel(null, 23, 12, "UTF-8", true, identity));
        long group = c.getGroupDBAdapter().add(new GroupDBModel("child", null, ssh, telnet));
        long parent = c.getGroupDBAdapter().add(new GroupDBModel("parent", null, null, null));
        // Editing the child to point at a group created after it gives the upload a reference to a
        // row with a higher local id.
        c.getGroupDBAdapter().editByLocalId(group, new GroupDBModel("child", parent, ssh, telnet)); // parent comes after
        long host = c.getHostDBAdapter().add(new HostDBModel("web", "10.0.0.1", "linux", null, true, null, group, ssh, telnet, null));
        c.getRuleDBAdapter().add(new RuleDBModel("rule", "127.0.0.1", 80, 8080, "L", host));
        long tag = c.getTagDBAdapter().add(new TagDBModel("prod"));
        c.getTagHostDBAdapter().add(new TagHostDBModel(tag, host));
        c.getKnownHostDBAdapter().add(new KnownHostsDBModel("known", "10.0.0.1", "linux", null));
        // Every adapter filled above, so that each one is checked for sync state and then emptied.
        DbAdapterAbstract<?>[] tables = {c.getSshKeyDBAdapter(), c.getIdentityDBAdapter(), c.getSnippetDBAdapter(),
                c.getProxyDBAdapter(), c.getSshConfigDBAdapter(), c.getTelnetConfigDBAdapter(), c.getGroupDBAdapter(),
                c.getHostDBAdapter(), c.getRuleDBAdapter(), c.getTagDBAdapter(), c.getTagHostDBAdapter(), c.getKnownHostDBAdapter()};

        helper.startFullSync();
        t.result("action_put_bulk", 201);
        AccountServer.Account account = t.server.account(EMAIL);
        for (String set : AccountServer.SETS) {
            // group_set holds the child and the parent; every other set should hold exactly the
            // one row added.
            assertEquals(set, set.equals("group_set") ? 2 : 1, account.set(set).size());
        }
        // 19 characters, the length of a value such as 2020-01-01 00:00:00.
        assertTrue(prefs().getString("last_sync_datetime", "").matches("[0-9 :-]{19}"));
        for (DbAdapterAbstract<?> table : tables) {
            // After a successful upload, every row must have status 0 and a server id.
            assertEquals(0, table.getItemCount("status != 0 OR id_on_server IS NULL"));
            // Empties the table, so the reload below has to rebuild every row and reference from
            // the server.
            table.remove(null);
        }
        // Has no server id, so it was never uploaded; the reload must keep it (checked below with
        // status 1).
        c.getSnippetDBAdapter().add(new SnippetDBModel("draft", "never sent"));
        SnippetDBModel gone = new SnippetDBModel("gone", "deleted on the server");
        // The server has no row 999, so the reload must drop this local copy.
        gone.setIdOnServer(999L);
        c.getSnippetDBAdapter().add(gone);

        helper.reloadAllData(false);
        t.result("action_get_first_bulk", 200);
        HostDBModel h = first(c.getHostDBAdapter());
        assertEquals("web", h.getTitle());
        assertTrue(h.getBackspaceType());
        // Local ids change on reload, so references are checked by following ids from row to row
        // rather than by comparing them to the old ids.
        GroupDBModel g = c.getGroupDBAdapter().getItemByLocalId(h.getGroupId());
        assertEquals("parent", c.getGroupDBAdapter().getItemByLocalId(g.getParentGroupId()).getTitle());
        // The host and its group were both given the same SSH config before upload.
        assertEquals(h.getSshConfigId(), g.getSshConfigId());
        SshRemoteConfigDBModel s = c.getSshConfigDBAdapter().getItemByLocalId(h.getSshConfigId());
        IdentityDBModel i = c.getIdentityDBAdapter().getItemByLocalId(s.getIdentityId());
        assertEquals("secret", i.getPassword());
        assertEquals("PRIVATE", c.getSshKeyDBAdapter().getItemByLocalId(i.getSshKeyId()).getPrivateKey());
        assertEquals(s.getIdentityId(), c.getProxyDBAdapter().getItemByLocalId(s.getProxyId()).getIdentityId());
        assertEquals("ls -la", c.getSnippetDBAdapter().getItemByLocalId(s.getStartupSnippetId()).getExpression());
        assertEquals(s.getIdentityId(), c.getTelnetConfigDBAdapter().getItemByLocalId(h.getTelnetConfigId()).getIdentityId());
        assertEquals(h.getIdInDatabase(), (long) first(c.getRuleDBAdapter()).getHostId());
        TagHostDBModel link = first(c.getTagHostDBAdapter());
        assertEquals("prod", c.getTagDBAdapter().getItemByLocalId(link.getTagId()).getTitle());
        assertEquals(h.getIdInDatabase(), (long) link.getHostId());
        assertEquals("known", first(c.getKnownHostDBAdapter()).getTitle());
        assertEquals(1, c.getSnippetDBAdapter().getItemCount("title = 'draft' AND status = 1"));
        // The row whose server id the server did not return is gone after the reload.
        assertEquals(0, c.getSnippetDBAdapter().getItemCount("title = 'gone'"));

        // Marking the link deleted and syncing again must remove it on the server and then
        // locally.
        link.setStatus(SyncableDBModel.STATUS_DELETED);
        c.getTagHostDBAdapter().editByLocalId(link.getIdInDatabase(), link);
        helper.startFullSync();
        t.result("action_put_bulk", 201);
        assertTrue(account.set("taghost_set").isEmpty());
        assertEquals(0, c.getTagHostDBAdapter().getItemCount(null));
    }

    @Test
    public void unknownServerIdHandsBackBadRequest() throws Exception {
        SnippetDBModel snippet = new SnippetDBModel("x", "y");
        // A server id the server never issued makes the whole bulk put answer 400.
        snippet.setIdOnServer(999L);
        c.getSnippetDBAdapter().add(snippet);
        helper.startFullSync();
        // The bad-request model travels as a Parcelable in the result Bundle, and its detail names
        // the offending id.
        BulkBadRequest error = t.result("action_put_bulk", 400).getParcelable("bad_request_error_model");
        assertTrue(error.getDetail().contains("999"));
        assertTrue(t.server.account(EMAIL).set("snippet_set").isEmpty());
    }

    @Test
    public void reloadWithKeysUploadsThemFirstWithoutDuplicates() throws Exception {
        c.getIdentityDBAdapter().add(new IdentityDBModel("me", "root", "secret", null, true));
        // The failed-update mark together with reloadAllData(true) makes the reload push the local
        // identity before downloading.
        c.getSyncStateStorage().markTableAsUpdateFailed();
        helper.reloadAllData(true);
        t.result("action_get_first_bulk", 200);
        assertEquals(1, t.server.account(EMAIL).set("identity_set").size());
        // The uploaded identity comes back marked as synced, and the count on the next line shows
        // it was not added a second time.
        assertEquals(1, c.getIdentityDBAdapter().getItemCount("status = 0"));
        assertEquals(1, c.getIdentityDBAdapter().getItemCount(null));
    }
}
