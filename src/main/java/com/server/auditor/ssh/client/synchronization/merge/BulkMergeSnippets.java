/*
 * Builds each snippet row from its label and script only; it has no references to map, and
 * BulkMerge sets its server id, update time and synced status.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.snippet.SnippetFullData;

/** Merges the server's snippets. */
public class BulkMergeSnippets extends BulkMerge<SnippetFullData, SnippetDBModel> {
    public BulkMergeSnippets() {
        super(app().getSnippetDBAdapter(), DeleteSet::getSnippets, (i, old) -> new SnippetDBModel(i.mLabel, i.mScript));
    }
}
