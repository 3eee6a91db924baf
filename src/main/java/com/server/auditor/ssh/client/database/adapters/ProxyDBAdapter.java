/*
 * Binds the proxy table to ProxyDBModel for the shared adapter methods.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.ProxyDBModel;

/**
 * Proxies used by SSH configs.
 */
public class ProxyDBAdapter extends DbAdapterAbstract<ProxyDBModel> {
    /**
     * Referenced by ssh_config.proxy_id, which host_app shows as proxy_id; each proxy in turn
     * points at an identity row.
     */
    public static final String TABLE = "proxy";

    public ProxyDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public ProxyDBModel createItemFromCursor(Cursor cursor) {
        return new ProxyDBModel(cursor);
    }
}
