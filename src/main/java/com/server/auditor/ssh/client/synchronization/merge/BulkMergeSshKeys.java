/*
 * Builds each ssh key row from the label, the passphrase and both keys. The converter sees the
 * record only after BulkMerge's decrypt call on it, so the row gets the fields as they stand after
 * that call.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.key.SshKeyFullData;

/** Merges the server's ssh keys. */
public class BulkMergeSshKeys extends BulkMerge<SshKeyFullData, SshKeyDBModel> {
    public BulkMergeSshKeys() {
        super(app().getSshKeyDBAdapter(), DeleteSet::getSshKeys, (i, old) -> new SshKeyDBModel(i.mLabel, i.mPassphrase, i.mPrivateKey, i.mPublicKey));
    }
}
