package com.server.auditor.ssh.client.synchronization.api.adapters;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one table's pending records into bulk items: records without a server id through the
 * local creator, the others through the remote one.
 */
public class BulkApiAdapter<Item, DbModel extends SyncableDBModel> {

    public interface BulkItemCreator<Item, DbModel> {
        Item createItem(DbModel item);
    }

    private final DbAdapterAbstract<DbModel> mDbAdapter;
    private final BulkItemCreator<? extends Item, DbModel> mLocalCreator;
    private final BulkItemCreator<? extends Item, DbModel> mRemoteCreator;

    public BulkApiAdapter(DbAdapterAbstract<DbModel> dbAdapter, BulkItemCreator<? extends Item, DbModel> localCreator,
                          BulkItemCreator<? extends Item, DbModel> remoteCreator) {
        mDbAdapter = dbAdapter;
        mLocalCreator = localCreator;
        mRemoteCreator = remoteCreator;
    }

    /** For items that pick "id" or "local_id" themselves. */
    public BulkApiAdapter(DbAdapterAbstract<DbModel> dbAdapter, BulkItemCreator<? extends Item, DbModel> creator) {
        this(dbAdapter, creator, creator);
    }

    /** Items of the records with status 1, or of all records not deleted when the last update failed. */
    public List<Item> getUpdateModels() {
        // The flag is read once, so every record of one call follows the same rule.
        boolean all = AppComponents.getInstance().getSyncStateStorage().isTableUpdateFailed();
        List<Item> items = new ArrayList<>();
        // Deleted records are never turned into items here, not even when the update failed.
        for (DbModel model : mDbAdapter.getItemListWhichNotDeleted()) {
            if (all || model.getStatus() == SyncableDBModel.STATUS_TO_SEND) {
                // A record without a server id goes through the local creator, any other through
                // the remote one.
                items.add((model.getIdOnServer() == null ? mLocalCreator : mRemoteCreator).createItem(model));
            }
        }
        return items;
    }

    /** The record with this local _id as an item names it: its server id, else "<set>/<_id>"; null if none. */
    public static Object reference(DbAdapterAbstract<?> adapter, String set, Long localId) {
        SyncableDBModel model = localId == null ? null : adapter.getItemByLocalId(localId);
        // For set "host" and _id 7, a record with server id 42 gives 42 and one without gives
        // "host/7". A null _id, or no record with it, gives null.
        return model == null ? null : model.getIdOnServer() != null ? model.getIdOnServer() : set + "/" + localId;
    }

    /** The record's server id, else its local _id, as HostBulk and SshConfigBulk take them; null if none. */
    public static Long externalId(DbAdapterAbstract<?> adapter, Long localId) {
        Object reference = reference(adapter, "", localId);
        // The empty set name makes the reference a String only when the record has no server id;
        // the local _id 7 is then returned. A server id 42 gives 42.
        return reference instanceof String ? localId : (Long) reference;
    }
}
