package com.server.auditor.ssh.client.crypto;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Encrypts or decrypts in place the String fields of a sync model that carry the user's data:
 * all but its ids, resource URI and update time. References are Object fields and stay as they are.
 */
public class ModelCryptor {
    private static final Set<String> sPlainFields = new HashSet<>(
            Arrays.asList("updated_at", "resource_uri", "local_id", "id"));

    private final RemoteCryptor mCryptor;

    public ModelCryptor(RemoteCryptor cryptor) {
        mCryptor = cryptor;
    }

    public void encrypt(Object model, Class<?> cls) {
        process(model, cls, true);
    }

    /** A field that does not decrypt is left null. */
    public void decrypt(Object model, Class<?> cls) {
        process(model, cls, false);
    }

    private void process(Object model, Class<?> cls, boolean encrypt) {
        // Walks up the hierarchy so inherited String fields are covered too, stopping at Object.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                SerializedName name = field.getAnnotation(SerializedName.class);
                // Skipped: non-String fields (references included), static, transient and
                // synthetic fields, and the plain-listed names.
                if (field.getType() != String.class || Modifier.isStatic(modifiers)
                        || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || (name != null && sPlainFields.contains(name.value()))) {
                    continue;
                }
                try {
                    // Needed to reach private fields.
                    field.setAccessible(true);
                    String value = (String) field.get(model);
                    if (value != null) {
                        // Null stays null. RemoteCryptor returns null on failure, so a field that
                        // fails to encrypt is also left null.
                        field.set(model, encrypt ? mCryptor.encrypt(value) : mCryptor.decrypt(value));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
