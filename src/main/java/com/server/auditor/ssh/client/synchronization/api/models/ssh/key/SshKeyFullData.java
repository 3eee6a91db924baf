/*
 * Gson fills these public fields from a server key record by JSON name, and BulkMergeSshKeys
 * copies all four straight into a new SshKeyDBModel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.key;

import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;

/** An ssh key as the server sends it. */
public class SshKeyFullData extends BaseFullData {
    @SerializedName("label") public String mLabel;
    @SerializedName("passphrase") public String mPassphrase;
    @SerializedName("private_key") public String mPrivateKey;
    @SerializedName("public_key") public String mPublicKey;
}
