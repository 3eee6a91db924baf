/*
 * Turns a local proxy row into a bulk item. It resolves the identity reference through
 * BulkApiAdapter.reference with the identity adapter and "identity_set". It sends the server id
 * under "id" when there is one, and the local id under "local_id" otherwise. setIdentityId lets a
 * caller replace the resolved reference after construction.
 */
package com.server.auditor.ssh.client.synchronization.api.models.proxy;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

/**
 * Proxy item of a bulk request, with a reference to its identity: "id" when the server has it,
 * else "local_id".
 */
public class ProxyBulk extends Proxy {
    /**
     * Typed Object so it can hold the value from reference or any value a caller passes to
     * setIdentityId.
     */
    @Expose @SerializedName("identity") private Object mIdentityId;
    @Expose @SerializedName("id") private Long mId;
    @Expose @SerializedName("local_id") private Long mLocalId;
    @Expose @SerializedName("updated_at") private String mUpdatedAt;

    public ProxyBulk(ProxyDBModel model) {
        super(model);
        // Resolved once at construction. A later change to the stored identity does not reach this
        // item unless setIdentityId is called.
        mIdentityId = BulkApiAdapter.reference(AppComponents.getInstance().getIdentityDBAdapter(), "identity_set", model.getIdentityId());
        mId = model.getIdOnServer();
        // Example: server id 7 gives id 7 and local_id null. No server id gives id null and
        // local_id set to the row's database id, and Gson by default omits the null key.
        mLocalId = mId == null ? model.getIdInDatabase() : null;
        mUpdatedAt = model.getUpdatedAtTime();
    }

    /**
     * Overwrites the reference taken in the constructor with any value. Whatever is set last is
     * what gets written.
     */
    public void setIdentityId(Object identityId) {
        mIdentityId = identityId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }
}
