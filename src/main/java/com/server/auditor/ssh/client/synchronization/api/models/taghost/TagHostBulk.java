/*
 * Builds the upload form of a tag-to-host link. BulkApiAdapter.reference turns each local row id
 * into the value sent under tag or host, looking it up through the tag or host adapter with the
 * set name tag_set or host_set.
 */
package com.server.auditor.ssh.client.synchronization.api.models.taghost;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Tag-to-host link of a bulk request.
 */
public class TagHostBulk extends BulkItem {
    /**
     * Typed Object because each holds whatever BulkApiAdapter.reference returns for the linked
     * row.
     */
    @Expose @SerializedName("tag") private Object mTagId;
    @Expose @SerializedName("host") private Object mHostId;

    public TagHostBulk(TagHostDBModel model) {
        super(model);
        AppComponents components = AppComponents.getInstance();
        mTagId = BulkApiAdapter.reference(components.getTagDBAdapter(), "tag_set", model.getTagId());
        mHostId = BulkApiAdapter.reference(components.getHostDBAdapter(), "host_set", model.getHostId());
    }
}
