/*
 * Builds each tag row from its label alone; BulkMerge then sets the server id, update time and
 * synced status before adding or editing the row.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.tag.TagFullData;

/** Merges the server's tags. */
public class BulkMergeTags extends BulkMerge<TagFullData, TagDBModel> {
    public BulkMergeTags() {
        super(app().getTagDBAdapter(), DeleteSet::getTags, (i, old) -> new TagDBModel(i.mLabel));
    }
}
