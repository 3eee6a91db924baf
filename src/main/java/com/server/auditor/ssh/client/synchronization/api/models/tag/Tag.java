/*
 * Wraps a tag row for upload: the super constructor handles the shared BulkItem part of the row,
 * and the row's title is sent as label.
 */
package com.server.auditor.ssh.client.synchronization.api.models.tag;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Tag item of a bulk request.
 */
public class Tag extends BulkItem {
    @Expose @SerializedName("label") private String mLabel;

    public Tag(TagDBModel model) {
        super(model);
        mLabel = model.getTitle();
    }
}
