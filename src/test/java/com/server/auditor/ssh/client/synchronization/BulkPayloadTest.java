/*
 * Fills every synced table with rows in chosen states and checks the bulk sync payload that
 * BulkModelCreator builds from them. setUp stores keys and inserts rows with server ids, statuses
 * and cross references. payload sets the option that includes identities and keys, then serialises
 * the bulk model to JSON. refs reduces each set to the fields that are ids or references. Status 1
 * marks rows to send, 0 synced rows and 2 deleted rows, and references to rows with a server id
 * are expected as that number, otherwise as "<set>/<local id>".
 */
package com.server.auditor.ssh.client.synchronization;

import static org.junit.Assert.*;

import android.os.*;

import com.google.gson.*;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.*;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.*;
import com.server.auditor.ssh.client.database.models.config.*;
import com.server.auditor.ssh.client.synchronization.api.models.host.*;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.*;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.*;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.*;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.*;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class BulkPayloadTest {
    private final AppComponents c = AppComponents.getInstance();

    /**
     * Server id and status are set before insert so the adapter stores them as given.
     */
    private static <T extends SyncableDBModel> void add(DbAdapterAbstract<T> adapter, T m, Long serverId, int status) {
        m.setIdOnServer(serverId);
        m.setStatus(status);
        adapter.add(m);
    }

    @Before
    public void setUp() {
        // Keys must exist before any row is added, since adapters and RemoteCryptor use them.
        SecretKeyStore store = new SecretKeyStore(c.getPreferences());
        store.storeKey(SecretKeyStore.KeyType.ENCRIPTION, new byte[32]);
        store.storeKey(SecretKeyStore.KeyType.HMAC, new byte[3]);
        // Server ids (600+) are no local _ids, so mixing them up shows.
        add(c.getSshKeyDBAdapter(), new SshKeyDBModel("key", "pp", "PRIVATE", "pub"), null, 1);
        add(c.getIdentityDBAdapter(), new IdentityDBModel("me", "root", "secret", 1L, true), null, 1);
        // A deleted identity with a server id, expected in delete_sets only when identities are
        // synced.
        add(c.getIdentityDBAdapter(), new IdentityDBModel("old", "u", "p", null, true), 605L, 2);
        add(c.getSnippetDBAdapter(), new SnippetDBModel("ls", "ls -la"), 600L, 0);
        add(c.getSnippetDBAdapter(), new SnippetDBModel("gone", "x"), 604L, 2);
        add(c.getSnippetDBAdapter(), new SnippetDBModel("top", "top"), null, 1);
        add(c.getProxyDBAdapter(), new ProxyDBModel("jump", "proxy", null, 1L), 601L, 1);
        add(c.getSshConfigDBAdapter(), new SshRemoteConfigDBModel("Solarized Dark", null, null, true, false, null, false,
                null, "UTF-8", true, false, null, null, 1L, 1L, 1L), null, 1);
        add(c.getTelnetConfigDBAdapter(), new TelnetRemoteConfigDBModel("Monokai", null, null, null, true, 1L), null, 1);
        add(c.getGroupDBAdapter(), new GroupDBModel("prod", null, null, null), 602L, 0);
        add(c.getGroupDBAdapter(), new GroupDBModel("web", 1L, 1L, null), null, 1);
        add(c.getHostDBAdapter(), new HostDBModel("web1", "h1", "linux", "ubuntu", false, null, 2L, 1L, 1L, null), null, 1);
        add(c.getHostDBAdapter(), new HostDBModel("db", "h2", "linux", null, true, null, 1L, null, null, null), 603L, 1);
        add(c.getTagDBAdapter(), new TagDBModel("db"), null, 1);
        add(c.getTagHostDBAdapter(), new TagHostDBModel(1L, 2L), null, 1);
        add(c.getKnownHostDBAdapter(), new KnownHostsDBModel("kh", "h1", "linux", null), null, 1);
        add(c.getRuleDBAdapter(), new RuleDBModel("pf", "lo", null, null, "L", 1L), null, 1);
    }

    private JsonObject payload(boolean keys) {
        // commit rather than apply, so the builder sees the new value at once.
        c.getPreferences().edit().putBoolean("use_sync_keys_and_passwords", keys).commit();
        return new Gson().toJsonTree(new BulkModelCreator().getBulkModel(false, c, "bulk")).getAsJsonObject();
    }

    /** Each set's items by ids and references (numbers and "<set>/<n>"). */
    private static String refs(JsonObject payload) {
        StringBuilder out = new StringBuilder();
        // Sets are visited in sorted name order and only "_set" keys are kept, which skips
        // delete_sets and other top-level fields.
        for (String set : new TreeSet<>(payload.keySet())) {
            if (!set.endsWith("_set")) continue;
            out.append(set);
            for (JsonElement item : payload.getAsJsonArray(set)) {
                Map<String, String> shown = new TreeMap<>();
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                    String v = e.getValue().getAsString();
                    // Keeps values that are a plain number or a "<set>/<n>" reference; encrypted
                    // text and flags drop out.
                    if (v.matches("\\d+|[a-z]+_set/\\d+")) shown.put(e.getKey(), v);
                }
                out.append(shown);
            }
            out.append(' ');
        }
        return out.toString();
    }

    private static String plain(JsonObject json, String set, String field) {
        // Decrypts one field of the set's first item with the same stored keys.
        return new RemoteCryptor().decrypt(json.getAsJsonArray(set).get(0).getAsJsonObject().get(field).getAsString());
    }

    @Test
    public void payload() {
        JsonObject json = payload(true);
        // Synced rows (group 602, snippet 600) are not resent but are referenced by server id; new
        // rows carry local_id, and host 603 carries its id.
        assertEquals("group_set{local_id=2, parent_group=602, ssh_config=sshconfig_set/1} host_set{group=group_set/2, "
                + "local_id=1, ssh_config=sshconfig_set/1, telnet_config=telnetconfig_set/1}{group=602, id=603} identity_set"
                + "{local_id=1, ssh_key=sshkey_set/1} knownhost_set{local_id=1} pfrule_set{host_id=host_set/1, local_id=1} "
                + "proxycommand_set{id=601, identity=identity_set/1} snippet_set{local_id=3} sshconfig_set{identity="
                + "identity_set/1, local_id=1, proxycommand=601, startup_snippet=600} sshkey_set{local_id=1} tag_set{local_id=1} "
                + "taghost_set{host=603, local_id=1, tag=tag_set/1} telnetconfig_set{identity=identity_set/1, local_id=1} ", refs(json));
        // The regex strips empty lists, leaving only the deleted identity 605 and snippet 604.
        assertEquals("{\"identity_set\":[605],\"snippet_set\":[604],}",
                json.get("delete_sets").toString().replaceAll("\"\\w+\":\\[],?", ""));
        // Labels and secrets go out encrypted; the colour scheme is also normalised, "Solarized
        // Dark" becoming "solarized-dark".
        assertEquals("web1 secret solarized-dark", plain(json, "host_set", "label") + " "
                + plain(json, "identity_set", "password") + " " + plain(json, "sshconfig_set", "color_scheme"));
    }

    @Test
    public void identitySyncOffAndFailedUpdate() {
        // After a failed update, synced rows such as group 602 and snippet 600 are sent again by
        // id.
        c.getSyncStateStorage().markTableAsUpdateFailed();
        JsonObject json = payload(false);
        String r = refs(json);
        // With identity sync off, the identity and key sets are empty and no config or proxy
        // refers to an identity.
        assertTrue(r, r.matches("group_set\\{id=602}\\{local_id=2,.* identity_set .* proxycommand_set\\{id=601} snippet_set"
                + "\\{id=600}\\{local_id=3} sshconfig_set\\{local_id=1, proxycommand=601, startup_snippet=600} sshkey_set .* "
                + "telnetconfig_set\\{local_id=1} "));
        // The deleted identity is not reported either while identities are not synced.
        assertEquals("[]", json.getAsJsonObject("delete_sets").get("identity_set").toString());
    }

    @Test
    public void parcels() {
        Gson gson = new Gson();
        for (Parcelable model : new Parcelable[]{
                new HostBulk("a", "web", "os", "Icon", 5L, null, 1L, "u", "i", true),
                new HostChangePasswordModel("a", "web", "os", "icon", 42, "i", false),
                new KnownHostChangePasswordModel(new KnownHostsDBModel("kh", "a", "os", "icon"), 43),
                new RuleChangePasswordModel(new RuleDBModel("pf", "a", 80, 8080, "L", 1L), 44),
                new ProxyChangePasswordModel(new ProxyDBModel("jump", "a", 22, null), 45),
                new SnippetChangePasswordModel(new SnippetDBModel("ls", "ls -la"), 46),
                new SshConfigBulkLocal("x", 22, 12, true, false, 30, true, 5, "c", true, false, "m", 3L, null, 4L, 9L, "u", "A=1"),
                new SshConfigBulkRemote("x", null, null, null, null, null, null, null, null, null, null, null, null, 6L, null, 47L, "u", null),
                new SshConfigChangePasswordModel("x", 22, 12, true, false, 30, true, 5, "c", true, false, "m", 48, "A=1"),
                new SshConfigWithForeign("x", 22, 12, true, false, 30, true, 5, "c", true, false, "m", 1L, null, 2L, "A=1")}) {
            Parcel p = Parcel.obtain();
            // Written and then read back from position 0; class name plus Gson JSON must match, so
            // every field has to survive the parcel.
            p.writeParcelable(model, 0);
            p.setDataPosition(0);
            Parcelable back = p.readParcelable(getClass().getClassLoader());
            assertEquals(model.getClass() + gson.toJson(model), back.getClass() + gson.toJson(back));
        }
    }
}
