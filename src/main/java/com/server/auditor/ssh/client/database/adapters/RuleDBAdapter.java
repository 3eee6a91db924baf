/*
 * Binds pf_rules to RuleDBModel. The table name differs from the class name, so TABLE is the value
 * that has to match NAMES.
 */
package com.server.auditor.ssh.client.database.adapters;

import android.content.ContentResolver;
import android.database.Cursor;

import com.server.auditor.ssh.client.database.models.RuleDBModel;

/**
 * Port-forwarding rules.
 */
public class RuleDBAdapter extends DbAdapterAbstract<RuleDBModel> {
    /**
     * Each rule points at its host through host_id, which holds a local _id.
     */
    public static final String TABLE = "pf_rules";

    public RuleDBAdapter(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    protected String getTable() {
        return TABLE;
    }

    @Override
    public RuleDBModel createItemFromCursor(Cursor cursor) {
        return new RuleDBModel(cursor);
    }
}
