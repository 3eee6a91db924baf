package com.server.auditor.ssh.client.synchronization.api.models.pfrule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

/**
 * Port-forwarding rule item of a bulk request, with a reference to its host record ("host" is the
 * rule's bound address): "id" when the server has it, else "local_id".
 */
public class RuleBulk extends RuleWithoutForeign {
    @Expose @SerializedName("host_id") private Object mHostId;
    @Expose @SerializedName("id") private Long mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;

    public RuleBulk(RuleDBModel model) {
        super(model);
        // host_id is the reference to the host record, resolved with "host_set". The inherited
        // "host" field is only an address string.
        mHostId = BulkApiAdapter.reference(AppComponents.getInstance().getHostDBAdapter(), "host_set", model.getHostId());
        mId = model.getIdOnServer();
        // local_id is set only when there is no server id, so exactly one of the two keys is sent.
        mLocalId = mId == null ? model.getIdInDatabase() : null;
        mUpdatedAt = model.getUpdatedAtTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
