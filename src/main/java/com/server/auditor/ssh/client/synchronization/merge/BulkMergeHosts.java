/*
 * Builds each host row from the server record. Group and config server ids become local ids, and
 * the old row's local config id is kept, or null for a new host.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.host.HostFullData;

/** Merges the server's hosts (a host's local config stays as it is here). */
public class BulkMergeHosts extends BulkMerge<HostFullData, HostDBModel> {
    public BulkMergeHosts() {
        // Backspace is true only for the exact string legacy; any other value or null gives false.
        super(app().getHostDBAdapter(), DeleteSet::getHosts, (i, old) -> new HostDBModel(i.mLabel, i.mAddress, i.mOsName, i.mIcon,
                "legacy".equals(i.mBackspace), i.mInteractionDate, local(app().getGroupDBAdapter(), i.mGroupId),
                local(app().getSshConfigDBAdapter(), i.mSshConfigId), local(app().getTelnetConfigDBAdapter(), i.mTelnetConfigId),
                old == null ? null : old.getLocalConfigId()));
    }
}
