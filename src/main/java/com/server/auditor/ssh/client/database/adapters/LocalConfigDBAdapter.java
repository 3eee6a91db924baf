/*
 * Binds local_config to LocalConfigDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.config.LocalConfigDBModel;

/**
 * Local shell configs of hosts.
 */
public class LocalConfigDBAdapter extends DbAdapterAbstract<LocalConfigDBModel> {
    /**
     * Hosts point here through local_config_id. host_app shows these columns with a local_ prefix
     * and uses this config's start-up snippet only when the ssh config has none.
     */
    public static final String TABLE = "local_config";

    public LocalConfigDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public LocalConfigDBModel createItemFromCursor(Cursor cursor) {
        return new LocalConfigDBModel(cursor);
    }
}
