/*
 * Builds each ssh config row, copying the terminal and connection settings as sent and mapping the
 * identity, proxy and startup snippet server ids to local ids. A reference whose row is not stored
 * yet becomes null, so those three tables must be merged first for the links to hold.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.ssh.config.SshConfigFullData;

/** Merges the server's ssh configs. */
public class BulkMergeSshConfigs extends BulkMerge<SshConfigFullData, SshRemoteConfigDBModel> {
    public BulkMergeSshConfigs() {
        super(app().getSshConfigDBAdapter(), DeleteSet::getSshConfigs, (i, old) -> new SshRemoteConfigDBModel(i.mColorScheme, i.mPort, i.mFontSize,
                i.mStrictHostKeyCheck, i.mUseSshKey, i.mTimeout, i.mIsForwardPorts, i.mKeepAlivePackages, i.mCharset,
                i.mCursorBlink, i.mUseMosh, i.mMoshServerCommand, i.mEnvVariables, local(app().getIdentityDBAdapter(), i.mIdentityId),
                local(app().getProxyDBAdapter(), i.mProxyId), local(app().getSnippetDBAdapter(), i.mStartupSnippetId)));
    }
}
