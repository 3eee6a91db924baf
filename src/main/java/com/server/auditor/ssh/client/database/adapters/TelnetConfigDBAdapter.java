/*
 * Binds telnet_config to TelnetRemoteConfigDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;

/**
 * Telnet configs of hosts and groups.
 */
public class TelnetConfigDBAdapter extends DbAdapterAbstract<TelnetRemoteConfigDBModel> {
    /**
     * Hosts and groups point here through telnet_config_id. host_app gives these columns a telnet_
     * prefix, and this config's identity_id is one of the two ids the identity join matches.
     */
    public static final String TABLE = "telnet_config";

    public TelnetConfigDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public TelnetRemoteConfigDBModel createItemFromCursor(Cursor cursor) {
        return new TelnetRemoteConfigDBModel(cursor);
    }
}
