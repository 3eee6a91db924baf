/*
 * Changes the account password. It checks the current password against locally saved key info,
 * then derives new encryption and HMAC keys from the new password into a separate "new_keys"
 * preference file. Next it re-encrypts every synced record of six types with those keys and sends
 * the records, with hashes of both passwords, through the sync service helper. The answer arrives
 * in onServiceCallback. On success, the new keys are copied into the default preferences, the
 * returned API key is saved, and the session and key info are refreshed; on failure, the server's
 * error is shown. Keeping the new keys apart until then leaves the active keys untouched when the
 * server refuses.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.os.Bundle;
import android.widget.*;

import com.google.gson.*;
import com.server.auditor.ssh.client.*;
import com.server.auditor.ssh.client.app.*;
import com.server.auditor.ssh.client.crypto.*;
import com.server.auditor.ssh.client.crypto.requests.KeyCreationRequest;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;
import com.server.auditor.ssh.client.synchronization.SyncIntentService;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.widget.validation.TextFieldValidator;

import java.util.*;

/** Changes the account password, re-encrypting the synced records with the new password's keys. */
public class ChangePasswordActivity extends SshBaseFragmentActivity implements SyncCallbackResultReceiver {
    private EditText mCurrent, mNew, mRepeat;
    /**
     * Staging store in its own preference file. Its keys are only copied to the default
     * preferences after the server reports success.
     */
    private SecretKeyStore mNewKeys;

    /**
     * Receives the server id separately from the item, because synced() has already checked that
     * the id is non-null.
     */
    private interface Converter<T> {
        Object convert(T item, long idOnServer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.change_password_activity);
        mCurrent = (EditText) findViewById(R.id.current_password);
        mNew = (EditText) findViewById(R.id.new_password);
        mRepeat = (EditText) findViewById(R.id.repeat_password);
        findViewById(R.id.change_password_button).setOnClickListener(v -> attemptChange());
        mNewKeys = new SecretKeyStore(getSharedPreferences("new_keys", MODE_PRIVATE));
    }

    private void attemptChange() {
        String current = mCurrent.getText().toString();
        String password = mNew.getText().toString();
        // The &= chaining does not short-circuit, so every check below runs even after an earlier
        // one fails.
        boolean valid = new TextFieldValidator(mCurrent).validate(R.string.chpass_wrong,
                v -> new KeyInfoHelper(this).checkPassword(current));
        valid &= new TextFieldValidator(mNew).validate(R.string.chpass_empty, v -> !v.isEmpty());
        valid &= new TextFieldValidator(mRepeat).validate(R.string.chpass_mismatch,
                v -> password.equals(mRepeat.getText().toString()));
        if (!valid) {
            return;
        }
        // The request must be replaced before each build, because it tells KeyBuilder which key
        // type to write. Both requests point at mNewKeys and have callbacks that do nothing.
        KeyBuilder builder = new KeyBuilder();
        builder.setRequest(new KeyCreationRequest(SecretKeyStore.KeyType.ENCRIPTION, mNewKeys, () -> { }));
        builder.buildEncryptionKey(password);
        builder.setRequest(new KeyCreationRequest(SecretKeyStore.KeyType.HMAC, mNewKeys, () -> { }));
        builder.buildHmacKey(password);
        AppComponents c = AppComponents.getInstance();
        Map<String, List<?>> sets = new HashMap<>();
        // A null backspace type is sent as false.
        sets.put("host_set", synced(c.getHostDBAdapter(), (h, id) -> new HostChangePasswordModel(h.getAddress(),
                h.getTitle(), h.getHostOs(), h.getIcon(), id, h.getInteractionDate(), Boolean.TRUE.equals(h.getBackspaceType()))));
        sets.put("sshconfig_set", synced(c.getSshConfigDBAdapter(), (s, id) -> new SshConfigChangePasswordModel(
                s.getColorScheme(), s.getPort(), s.getFontSize(), s.isStrictCheckHostKey(), s.isUseSshKey(), s.getTimeout(),
                s.isIsPortForwarding(), s.getKeepAlivePackages(), s.getCharset(), s.isIsCursorBlink(), s.isUseMosh(),
                s.getMoshServerCommand(), id, s.getEnvironmentVariables())));
        sets.put("snippet_set", synced(c.getSnippetDBAdapter(), SnippetChangePasswordModel::new));
        sets.put("knownhost_set", synced(c.getKnownHostDBAdapter(), KnownHostChangePasswordModel::new));
        sets.put("pfrule_set", synced(c.getRuleDBAdapter(), RuleChangePasswordModel::new));
        sets.put("proxycommand_set", synced(c.getProxyDBAdapter(), ProxyChangePasswordModel::new));
        // The listener is registered before the request is sent so that the reply cannot be
        // missed. It is removed again in onServiceCallback.
        c.getSyncServiceHelper().addListener(this);
        // Only PasswordHasher hashes of the two passwords are sent, never the plain text.
        c.getSyncServiceHelper().changePassword(PasswordHasher.hash(current), PasswordHasher.hash(password), sets);
    }

    /**
     * Converts and encrypts, with the staged new keys, only records that are synced and have a
     * server id. Local-only and pending records have nothing on the server to overwrite, so they
     * are skipped, and deleted ones are never read.
     */
    private <T extends SyncableDBModel> List<Object> synced(DbAdapterAbstract<T> adapter, Converter<T> converter) {
        ModelCryptor cryptor = new ModelCryptor(new RemoteCryptor(mNewKeys));
        List<Object> models = new ArrayList<>();
        for (T item : adapter.getItemListWhichNotDeleted()) {
            if (item.getStatus() == SyncableDBModel.STATUS_SYNCED && item.getIdOnServer() != null) {
                Object model = converter.convert(item, item.getIdOnServer());
                // Encrypts the converted model in place, using its runtime class so that inherited
                // String fields are included.
                cryptor.encrypt(model, model.getClass());
                models.add(model);
            }
        }
        return models;
    }

    @Override
    public void onServiceCallback(int httpCode, Bundle resultData) {
        // Replies for other sync actions are ignored, and the listener stays registered until the
        // change-password reply arrives.
        if (!SyncIntentService.ACTION_CHANGE_PASSWORD.equals(resultData.getString("bundle_action"))) {
            return;
        }
        AppComponents.getInstance().getSyncServiceHelper().removeListener(this);
        if (resultData.getBoolean("is_successful")) {
            SecretKeyStore keys = new SecretKeyStore(sharedPreferences);
            // Copies every key type from the staging store into the default preferences,
            // overwriting the old keys.
            for (SecretKeyStore.KeyType type : SecretKeyStore.KeyType.values()) {
                keys.storeKey(type, mNewKeys.getKey(type));
            }
            ApiKey apiKey = resultData.getParcelable("bundle_api_key");
            // The username is taken from the current session's API key before the returned key is
            // saved.
            apiKey.setUsername(AppSession.getInstance().getApiKey().getUsername());
            apiKey.saveToPreferences(sharedPreferences.edit()).commit();
            // Reloads the session so that its in-memory API key matches what was just saved.
            AppSession.getInstance().load(sharedPreferences);
            // Saves fresh key info for the new password, so later calls to checkPassword accept it
            // and reject the old one.
            new KeyInfoHelper(this).saveKeyInfo(mNew.getText().toString());
            Toast.makeText(this, R.string.chpass_changed, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            String body = resultData.getString("bundle_error_body");
            // The error body is parsed as a JSON object. The "detail" field is shown if present;
            // otherwise the raw body is shown.
            JsonObject error = JsonParser.parseString(body).getAsJsonObject();
            Toast.makeText(this, error.has("detail") ? error.get("detail").getAsString() : body, Toast.LENGTH_LONG).show();
        }
    }
}
