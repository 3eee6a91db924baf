/*
 * Builds each proxy row from label, hostname and port, with the identity's server id mapped to its
 * local id, or null when that identity is not stored here.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.proxy.ProxyFullData;

/** Merges the server's proxies. */
public class BulkMergeProxies extends BulkMerge<ProxyFullData, ProxyDBModel> {
    public BulkMergeProxies() {
        super(app().getProxyDBAdapter(), DeleteSet::getProxies, (i, old) -> new ProxyDBModel(i.mLabel, i.mHostname, i.mPort,
                local(app().getIdentityDBAdapter(), i.mIdentityId)));
    }
}
