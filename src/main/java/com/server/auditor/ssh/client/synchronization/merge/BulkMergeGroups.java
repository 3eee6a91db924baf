package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;

/** Merges the server's groups. */
public class BulkMergeGroups extends BulkMerge<GroupFullData, GroupDBModel> {
    public BulkMergeGroups() {
        super(app().getGroupDBAdapter(), DeleteSet::getGroups, (i, old) -> new GroupDBModel(i.mLabel, local(app().getGroupDBAdapter(), i.mParentGroupId),
                local(app().getSshConfigDBAdapter(), i.mSshConfigId), local(app().getTelnetConfigDBAdapter(), i.mTelnetConfigId)));
    }
}
