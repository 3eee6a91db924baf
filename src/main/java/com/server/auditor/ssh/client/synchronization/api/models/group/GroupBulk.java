/*
 * Turns a local group row into a bulk item. The label is copied, and the parent group, ssh config
 * and telnet config are each resolved through BulkApiAdapter.reference. Each reference call pairs
 * the database adapter of the referenced table with that table's set key, so the value written can
 * point at the right record in the request.
 */
package com.server.auditor.ssh.client.synchronization.api.models.group;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkItem;

/**
 * Group item of a bulk request, with references to its parent group and configs.
 */
public class GroupBulk extends BulkItem {
    @Expose @SerializedName("label") private String mLabel;
    /**
     * The three reference fields are typed Object so they can hold whatever
     * BulkApiAdapter.reference returns for a given reference.
     */
    @Expose @SerializedName("parent_group") private Object mParentGroupId;
    @Expose @SerializedName("ssh_config") private Object mSshConfigId;
    @Expose @SerializedName("telnet_config") private Object mTelnetConfigId;

    public GroupBulk(GroupDBModel model) {
        super(model);
        // The component registry is fetched once, because three of its adapters are needed below.
        AppComponents components = AppComponents.getInstance();
        mLabel = model.getTitle();
        // A group can refer to another group. This call therefore uses the group adapter and
        // "group_set" itself. Pairing an adapter with the wrong set key would resolve the id
        // against the wrong table.
        mParentGroupId = BulkApiAdapter.reference(components.getGroupDBAdapter(), "group_set", model.getParentGroupId());
        mSshConfigId = BulkApiAdapter.reference(components.getSshConfigDBAdapter(), "sshconfig_set", model.getSshConfigId());
        mTelnetConfigId = BulkApiAdapter.reference(components.getTelnetConfigDBAdapter(), "telnetconfig_set", model.getTelnetConfigId());
    }
}
