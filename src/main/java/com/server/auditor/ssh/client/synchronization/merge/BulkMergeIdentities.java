/*
 * Builds each identity row from the server record with its ssh key mapped to a local id.
 * Visibility is true unless the server sends false, so a missing flag means visible.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.identity.IdentityFullData;

/** Merges the server's identities. */
public class BulkMergeIdentities extends BulkMerge<IdentityFullData, IdentityDBModel> {
    public BulkMergeIdentities() {
        super(app().getIdentityDBAdapter(), DeleteSet::getIdentities, (i, old) -> new IdentityDBModel(i.mLabel, i.mUsername, i.mPassword,
                local(app().getSshKeyDBAdapter(), i.mSshKeyId), !Boolean.FALSE.equals(i.mIsVisible)));
    }
}
