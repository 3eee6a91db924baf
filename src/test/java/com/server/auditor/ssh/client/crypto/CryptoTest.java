/*
 * Checks that keys derived from a password and fixed salts are repeatable and separate, and that
 * the cryptors built on them round-trip data and reject anything else. login writes both salts to
 * the shared preferences, then builds an encryption key and an HMAC key into the same
 * SecretKeyStore. Each KeyCreationRequest callback bumps one counter. The tests read keys back
 * from that store, and RemoteCryptor, ModelCryptor and KeyInfoHelper work from the keys that login
 * left behind.
 */
package com.server.auditor.ssh.client.crypto;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.SecretKeyStore.KeyType;
import com.server.auditor.ssh.client.crypto.requests.KeyCreationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    private final SharedPreferences prefs = AppComponents.getInstance().getPreferences();
    private final SecretKeyStore store = new SecretKeyStore(prefs);
    /**
     * Counts KeyCreationRequest callbacks, so one login that stores both keys leaves it at 2.
     */
    private final AtomicInteger stored = new AtomicInteger();

    private void login(String password) {
        // Fixed salts make the derived keys depend only on the password, which lets a second login
        // with the same password be compared byte for byte.
        prefs.edit().putString("api_salt", "s1").putString("api_hmac_salt", "s2").apply();
        KeyBuilder enc = new KeyBuilder(), hmac = new KeyBuilder();
        // Both requests share the store and the counter; only the KeyType decides which slot each
        // key fills.
        enc.setRequest(new KeyCreationRequest(KeyType.ENCRIPTION, store, stored::incrementAndGet));
        hmac.setRequest(new KeyCreationRequest(KeyType.HMAC, store, stored::incrementAndGet));
        enc.buildEncryptionKey(password);
        hmac.buildHmacKey(password);
    }

    /**
     * The parent's field has no SerializedName, yet the test expects it to be encrypted, so
     * inherited fields are walked too.
     */
    static class Base {
        String mAddress = "10.0.0.1";
    }

    /**
     * label is user data and gets encrypted; updated_at, resource_uri, id, local_id, group and the
     * transient field must come back untouched.
     */
    static class Model extends Base {
        @SerializedName("label") String mLabel = "web";
        @SerializedName("updated_at") String mUpdatedAt = "2020-01-01T00:00:00";
        @SerializedName("resource_uri") String mUri = "/api/host/3";
        @SerializedName("id") String mId = "3";
        @SerializedName("local_id") String mLocalId = "4";
        @SerializedName("group") Object mGroup = "group_set/5";
        transient String mTransient = "t";
    }

    @Test
    public void keysFollowPasswordAndSalt() {
        login("secret");
        assertEquals(2, stored.get());
        assertTrue(store.hasKeys());
        byte[] key = store.getKey(KeyType.ENCRIPTION), hmac = store.getKey(KeyType.HMAC);
        assertEquals(32, key.length);
        assertFalse(java.util.Arrays.equals(key, hmac));
        // Same password and same salts, so the stored keys must equal the first ones.
        login("secret");
        assertArrayEquals(key, store.getKey(KeyType.ENCRIPTION));
        assertArrayEquals(hmac, store.getKey(KeyType.HMAC));
        login("other");
        assertFalse(java.util.Arrays.equals(key, store.getKey(KeyType.ENCRIPTION)));
    }

    @Test
    public void remoteCryptorRejectsTamperedDataAndOtherKeys() {
        login("secret");
        RemoteCryptor cryptor = new RemoteCryptor();
        String data = cryptor.encrypt("ls -la ~");
        // Encrypting the same text twice gives different output, yet both decrypt, so each
        // ciphertext carries its own random part.
        assertNotEquals(data, cryptor.encrypt("ls -la ~"));
        assertEquals("ls -la ~", cryptor.decrypt(data));
        char[] chars = data.toCharArray();
        // Picks 'B' when the char is already 'A', so character 2 always changes.
        chars[2] = chars[2] == 'A' ? 'B' : 'A';
        assertNull(cryptor.decrypt(new String(chars)));
        assertNull(cryptor.decrypt("not encrypted"));
        assertNull(cryptor.decrypt(null));
        assertNull(cryptor.encrypt(null));
        // Re-deriving with another password replaces the stored key, so text made under the old
        // key no longer decrypts.
        login("other");
        assertNull(cryptor.decrypt(data));
    }

    @Test
    public void modelCryptorTouchesOnlyUserFields() {
        login("secret");
        Model m = new Model();
        ModelCryptor cryptor = new ModelCryptor(new RemoteCryptor());
        cryptor.encrypt(m, Model.class);
        assertNotEquals("web", m.mLabel);
        assertNotEquals("10.0.0.1", m.mAddress);
        assertEquals("2020-01-01T00:00:00", m.mUpdatedAt);
        assertEquals("/api/host/3", m.mUri);
        assertEquals("3", m.mId);
        assertEquals("4", m.mLocalId);
        assertEquals("group_set/5", m.mGroup);
        assertEquals("t", m.mTransient);
        cryptor.decrypt(m, Model.class);
        assertEquals("web", m.mLabel);
        assertEquals("10.0.0.1", m.mAddress);
        // A plain value that was never encrypted decrypts to null rather than passing through.
        m.mLabel = "plain";
        cryptor.decrypt(m, Model.class);
        assertNull(m.mLabel);
    }

    @Test
    public void keyInfoChecksPassword() {
        KeyInfoHelper helper = new KeyInfoHelper(RuntimeEnvironment.getApplication());
        // A fresh helper has no saved key info, so any password fails.
        assertFalse(helper.checkPassword("secret"));
        helper.saveKeyInfo("secret");
        assertTrue(helper.checkPassword("secret"));
        // The check is case-sensitive.
        assertFalse(helper.checkPassword("Secret"));
    }
}
