package com.server.auditor.ssh.client.app.changepassword;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.server.auditor.ssh.client.*;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.*;
import com.server.auditor.ssh.client.crypto.requests.KeyCreationRequest;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.*;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.standins.AccountServer;
import com.server.auditor.ssh.client.synchronization.api.models.user.UserLoginModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private SyncTestHelper t;
    private AccountServer.Account account;

    @Before
    public void setUp() throws Exception {
        t = new SyncTestHelper();
        account = t.server.createUser("a@b.c", PasswordHasher.hash("old"));
        t.login("a@b.c", PasswordHasher.hash("old"));
        // Key info saved for "old" is what the activity compares the typed current password
        // against.
        new KeyInfoHelper(RuntimeEnvironment.getApplication()).saveKeyInfo("old");
        AppComponents c = AppComponents.getInstance();
        add(c.getHostDBAdapter(), "host_set", new HostDBModel("t", "h", "l", "u", true, null, null, null, null, null));
        add(c.getSshConfigDBAdapter(), "sshconfig_set", new SshRemoteConfigDBModel(
                "t", 22, 12, true, false, 10, false, 0, "u", true, false, "m", "e", null, null, null));
        add(c.getSnippetDBAdapter(), "snippet_set", new SnippetDBModel("t", "ls"));
        add(c.getKnownHostDBAdapter(), "knownhost_set", new KnownHostsDBModel("t", "k", "l", "d"));
        add(c.getRuleDBAdapter(), "pfrule_set", new RuleDBModel("t", "lo", 80, 8080, "L", null));
        add(c.getProxyDBAdapter(), "proxycommand_set", new ProxyDBModel("t", "px", 3128, null));
    }

    @After
    public void tearDown() {
        t.server.stop();
    }

    private <T extends SyncableDBModel> void add(DbAdapterAbstract<T> adapter, String set, T item) {
        item.setStatus(0);
        // Server ids grow with the number of sets the account already holds, so the first record
        // added gets 100.
        item.setIdOnServer(100L + account.sets.size());
        adapter.add(item);
        // The server entry starts as an empty object; the encrypted fields the second test reads
        // there must come from the upload.
        account.set(set).put(item.getIdOnServer(), new com.google.gson.JsonObject());
    }

    private static ChangePasswordActivity submit(String... texts) {
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        int[] ids = {R.id.current_password, R.id.new_password, R.id.repeat_password};
        // Texts go in order current, new, repeat; fewer than three texts throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            a.<EditText>findViewById(ids[i]).setText(texts[i]);
        }
        a.findViewById(R.id.change_password_button).performClick();
        return a;
    }

    @Test
    public void mistakesAndServerErrorChangeNothing() throws Exception {
        ChangePasswordActivity a = submit("wrong", "new", "new");
        assertEquals("Wrong password", a.<EditText>findViewById(R.id.current_password).getError());
        a = submit("old", "new", "neu");
        assertEquals("The passwords do not match", a.<EditText>findViewById(R.id.repeat_password).getError());
        // Both local mistakes are caught before any service starts.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Changing the server's stored hash makes it reject the request with 400; the preference
        // snapshot then shows nothing was written.
        account.passwordHash = "x";
        Map<String, ?> before = new HashMap<>(SyncTestHelper.prefs().getAll());
        submit("old", "new", "new");
        t.result("action_change_password", 400);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SyncTestHelper.prefs().getAll());
    }

    @Test
    public void changeReencryptsRecords() throws Exception {
        ChangePasswordActivity a = submit("old", "new", "new");
        t.result("action_change_password", 200);
        assertTrue(a.isFinishing());
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertTrue(new KeyInfoHelper(a).checkPassword("new"));
        // A separate "test" preference file holds keys built here from "new", independent of the
        // app's stored keys.
        SecretKeyStore keys = new SecretKeyStore(a.getSharedPreferences("test", 0));
        KeyBuilder b = new KeyBuilder();
        b.setRequest(new KeyCreationRequest(SecretKeyStore.KeyType.ENCRIPTION, keys, () -> { }));
        b.buildEncryptionKey("new");
        b.setRequest(new KeyCreationRequest(SecretKeyStore.KeyType.HMAC, keys, () -> { }));
        b.buildHmacKey("new");
        // Every set's first record must decrypt to "t" both with these keys and with the app's
        // own; ssh config records carry it under color_scheme, the others under label.
        for (String set : account.sets.keySet()) {
            String data = account.set(set).firstEntry().getValue()
                    .get(set.equals("sshconfig_set") ? "color_scheme" : "label").getAsString();
            assertEquals("t", new RemoteCryptor(keys).decrypt(data));
            assertEquals("t", new RemoteCryptor().decrypt(data));
        }
        // After the change the old hash gets 401, while t.login with the new hash must get 200.
        AppComponents.getInstance().getSyncServiceHelper().startLogin(new UserLoginModel("a@b.c", PasswordHasher.hash("old")));
        t.result("action_login", 401);
        t.login("a@b.c", PasswordHasher.hash("new"));
    }
}
