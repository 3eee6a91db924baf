/*
 * Exercises the row states that sync relies on through the snippet adapter. Status 1 is a local
 * change, 0 is synced and 2 is deleted.
 */
package com.server.auditor.ssh.client.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The adapter rules that sync rests on: pending deletions, live rows, server-id lookups. */
@RunWith(RobolectricTestRunner.class)
public class DbAdapterAbstractTest {
    private final SnippetDBAdapter mAdapter = AppComponents.getInstance().getSnippetDBAdapter();

    private long add(int status, Long idOnServer) {
        SnippetDBModel model = new SnippetDBModel("s", "ls");
        model.setStatus(status);
        model.setIdOnServer(idOnServer);
        return mAdapter.add(model);
    }

    @Test
    public void syncRules() {
        // Four rows: a new local one, a synced one with server id 5, a deleted one with server id
        // 6, and a deleted one never sent.
        long fresh = add(1, null);
        long synced = add(0, 5L);
        add(2, 6L);
        add(2, null);

        // Only deleted rows that have a server id need a delete request, so the answer is 6 alone.
        assertEquals(Collections.singletonList(6L), mAdapter.getDeletedRemoteId());
        // The two status-2 rows are left out, leaving fresh and synced.
        assertEquals(2, mAdapter.getItemListWhichNotDeleted().size());
        assertEquals(synced, mAdapter.getItemByRemoteId(5).getIdInDatabase());
        assertNull(mAdapter.getItemByRemoteId(7));

        mAdapter.removeItemByRemoteId(6L);
        assertEquals(Collections.emptyList(), mAdapter.getDeletedRemoteId());
        // Removing server id 6 drops just that row; the unsent deleted row still counts among the
        // 3.
        assertEquals(3, mAdapter.getItemCount(null));

        SnippetDBModel merged = new SnippetDBModel("t", "pwd");
        merged.setStatus(0);
        merged.setIdOnServer(7L);
        // Overwrites the fresh row in place, so its local id stays and it now answers to server id
        // 7.
        mAdapter.editByLocalId(fresh, merged);
        assertEquals("pwd", mAdapter.getItemByRemoteId(7).getExpression());
        assertEquals(fresh, mAdapter.getItemByRemoteId(7).getIdInDatabase());

        mAdapter.removeItemByLocalId(fresh);
        assertEquals(2, mAdapter.getItemCount(null));
        // A null condition removes every row.
        mAdapter.remove(null);
        assertEquals(0, mAdapter.getItemCount(null));
    }
}
