/*
 * Turns a local identity row into a bulk item. It copies the label, username, password and
 * visibility, and resolves the ssh key reference through BulkApiAdapter.reference with the key
 * adapter and "sshkey_set".
 */
package com.server.auditor.ssh.client.synchronization.api.models.identity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Identity item of a bulk request, with a reference to its ssh key.
 */
public class IdentityBulk extends BulkItem {
    @Expose @SerializedName("label") private String mLabel;
    @Expose @SerializedName("username") private String mUsername;
    @Expose @SerializedName("password") private String mPassword;
    /**
     * Typed Object so it can hold whatever BulkApiAdapter.reference returns.
     */
    @Expose @SerializedName("ssh_key") private Object mSshKeyId;
    /**
     * A boxed Boolean, so the key can carry null as well as true or false.
     */
    @Expose @SerializedName("is_visible") private Boolean mIsVisible;

    public IdentityBulk(IdentityDBModel model) {
        // The superclass constructor runs first with the same model, before any field here is set.
        super(model);
        mLabel = model.getTitle();
        mUsername = model.getUsername();
        mPassword = model.getPassword();
        // The reference call needs the key table's adapter and its set key together. A null key id
        // in the model is passed on to reference as it is.
        mSshKeyId = BulkApiAdapter.reference(AppComponents.getInstance().getSshKeyDBAdapter(), "sshkey_set", model.getSshKeyId());
        // Autoboxed from isVisible.
        mIsVisible = model.isVisible();
    }
}
