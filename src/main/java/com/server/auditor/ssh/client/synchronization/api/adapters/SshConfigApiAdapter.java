/*
 * Both item creators run withExternalIds first and then the SshConfigBulk local or remote creator,
 * which BulkApiAdapter picks by whether the record has a server id. The database record itself is
 * left unchanged; only the copy carries the rewritten identity, proxy and startup snippet
 * references.
 */
package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulk;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkLocal;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigBulkRemote;

/**
 * Api adapter of ssh configs: the item creators get a copy of each record with its references
 * given as externalId does.
 */
public class SshConfigApiAdapter extends BulkApiAdapter<SshConfigBulk, SshRemoteConfigDBModel> {

    public SshConfigApiAdapter(SshConfigDBAdapter dbAdapter) {
        super(dbAdapter, item -> SshConfigBulkLocal.BULK_CREATOR.createItem(withExternalIds(item)),
                item -> SshConfigBulkRemote.BULK_CREATOR.createItem(withExternalIds(item)));
    }

    private static SshRemoteConfigDBModel withExternalIds(SshRemoteConfigDBModel item) {
        AppComponents components = AppComponents.getInstance();
        // The identity, proxy and snippet ids become the referenced record's server id, or stay
        // local while it has none. For example, identity _id 7 with server id 120 gives 120, and
        // without one gives 7. A null or unknown id gives null.
        SshRemoteConfigDBModel copy = new SshRemoteConfigDBModel(item.getColorScheme(), item.getPort(), item.getFontSize(),
                item.isStrictCheckHostKey(), item.isUseSshKey(), item.getTimeout(), item.isIsPortForwarding(),
                item.getKeepAlivePackages(), item.getCharset(), item.isIsCursorBlink(), item.isUseMosh(),
                item.getMoshServerCommand(), item.getEnvironmentVariables(),
                externalId(components.getIdentityDBAdapter(), item.getIdentityId()),
                externalId(components.getProxyDBAdapter(), item.getProxyId()),
                externalId(components.getSnippetDBAdapter(), item.getStartupSnippetId()));
        // The constructor takes only settings and references, so the local id, server id and
        // update time are set afterwards; without this the copy would carry none of them.
        copy.setIdInDatabase(item.getIdInDatabase());
        copy.setIdOnServer(item.getIdOnServer());
        copy.setUpdatedAtTime(item.getUpdatedAtTime());
        return copy;
    }
}
