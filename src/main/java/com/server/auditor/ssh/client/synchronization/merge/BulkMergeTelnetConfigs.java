/*
 * Builds each telnet config row from the color scheme, port, font size, charset and cursor blink
 * as sent, and maps the identity's server id to a local id, which is null when that identity is
 * unknown.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.telnet.config.TelnetConfigFullData;

/** Merges the server's telnet configs. */
public class BulkMergeTelnetConfigs extends BulkMerge<TelnetConfigFullData, TelnetRemoteConfigDBModel> {
    public BulkMergeTelnetConfigs() {
        super(app().getTelnetConfigDBAdapter(), DeleteSet::getTelnetConfigs, (i, old) -> new TelnetRemoteConfigDBModel(i.mColorScheme, i.mPort, i.mFontSize,
                i.mCharset, i.mCursorBlink, local(app().getIdentityDBAdapter(), i.mIdentityId)));
    }
}
