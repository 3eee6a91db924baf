/*
 * Sorts the server's groups so that every parent comes before the groups that name it, then hands
 * the ordered list to BulkMerge.merge. The converter finds a parent's local id by its server id,
 * and that lookup succeeds only once the parent has been written.
 */
package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.synchronization.SyncIntentService.MergeType;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData;

import java.util.ArrayList;
import java.util.List;

/** Merges the server's groups, each parent before its children so that they can join it. */
public class BulkMergeGroups extends BulkMerge<GroupFullData, GroupDBModel> {
    public BulkMergeGroups() {
        super(app().getGroupDBAdapter(), DeleteSet::getGroups, (i, old) -> new GroupDBModel(i.mLabel, local(app().getGroupDBAdapter(), i.mParentGroupId),
                local(app().getSshConfigDBAdapter(), i.mSshConfigId), local(app().getTelnetConfigDBAdapter(), i.mTelnetConfigId)));
    }

    @Override
    public void merge(List<GroupFullData> items, DeleteSet deleteSet, MergeType mergeType) {
        List<GroupFullData> left = items == null ? new ArrayList<>() : new ArrayList<>(items), ordered = new ArrayList<>();
        while (!left.isEmpty()) {
            int before = left.size();
            for (GroupFullData item : new ArrayList<>(left)) {
                // An item is ready when no group still waiting has its parent's server id, so a
                // null parent or one absent from the answer counts as ready. For example, given
                // [C, B, A] where A is B's parent and B is C's parent, the passes take A, then B,
                // then C.
                if (left.stream().noneMatch(parent -> parent.mId.equals(item.mParentGroupId))) {
                    ordered.add(item);
                    left.remove(item);
                }
            }
            // The groups still left form a loop, so they are appended in their current order and
            // the loop ends.
            if (left.size() == before) { // a cycle: no parent to wait for
                ordered.addAll(left);
                left.clear();
            }
        }
        super.merge(ordered, deleteSet, mergeType);
    }
}
