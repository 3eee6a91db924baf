/*
 * Copies an ssh key row's title, passphrase, private key and public key into the fields that Gson
 * writes under label, passphrase, private_key and public_key, after the super constructor has
 * taken the same row.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Ssh key item of a bulk request.
 */
public class SshKeyBulk extends BulkItem {
    @Expose @SerializedName("label") private String mLabel;
    @Expose @SerializedName("passphrase") private String mPassphrase;
    @Expose @SerializedName("private_key") private String mPrivateKey;
    @Expose @SerializedName("public_key") private String mPublicKey;

    public SshKeyBulk(SshKeyDBModel model) {
        super(model);
        // The database title is sent under the JSON name label.
        mLabel = model.getTitle();
        mPassphrase = model.getPassphrase();
        mPrivateKey = model.getPrivateKey();
        mPublicKey = model.getPublicKey();
    }
}
