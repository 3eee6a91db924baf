/*
 * Builds each link row by mapping both the tag's and the host's server id to local ids; either one
 * is null when that row is not stored here yet.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.taghost.TagHostFullData;

/** Merges the server's tag-host links. */
public class BulkMergeTagHosts extends BulkMerge<TagHostFullData, TagHostDBModel> {
    public BulkMergeTagHosts() {
        super(app().getTagHostDBAdapter(), DeleteSet::getTagHosts, (i, old) -> new TagHostDBModel(local(app().getTagDBAdapter(), i.mTagId),
                local(app().getHostDBAdapter(), i.mHostId)));
    }
}
