/*
 * Builds each known host row from label, address, OS name and icon alone, so nothing in it points
 * to another table and the old row is ignored.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.knownhost.KnownHostFullData;

/** Merges the server's known hosts. */
public class BulkMergeKnownHosts extends BulkMerge<KnownHostFullData, KnownHostsDBModel> {
    public BulkMergeKnownHosts() {
        super(app().getKnownHostDBAdapter(), DeleteSet::getKnownHosts, (i, old) -> new KnownHostsDBModel(i.mLabel, i.mAddress, i.mOsName, i.mIcon));
    }
}
