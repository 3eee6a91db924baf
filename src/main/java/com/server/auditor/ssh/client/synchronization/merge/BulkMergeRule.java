/*
 * Builds each port-forwarding rule from label, host, both ports and type, and maps the owning
 * host's server id to a local id, which is null when that host is not yet stored.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.pfrule.RuleFullData;

/** Merges the server's port-forwarding rules. */
public class BulkMergeRule extends BulkMerge<RuleFullData, RuleDBModel> {
    public BulkMergeRule() {
        super(app().getRuleDBAdapter(), DeleteSet::getRules, (i, old) -> new RuleDBModel(i.mLabel, i.mHost, i.mRemotePort, i.mLocalPort, i.mType,
                local(app().getHostDBAdapter(), i.mHostId)));
    }
}
