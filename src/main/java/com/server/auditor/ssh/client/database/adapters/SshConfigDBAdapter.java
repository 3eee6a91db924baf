/*
 * Binds ssh_config to SshRemoteConfigDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;

/**
 * SSH configs of hosts and groups.
 */
public class SshConfigDBAdapter extends DbAdapterAbstract<SshRemoteConfigDBModel> {
    /**
     * Hosts and groups point here through ssh_config_id. host_api reports that reference as this
     * row's id_on_server, or as its _id while id_on_server is null.
     */
    public static final String TABLE = "ssh_config";

    public SshConfigDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public SshRemoteConfigDBModel createItemFromCursor(Cursor cursor) {
        return new SshRemoteConfigDBModel(cursor);
    }
}
