package com.server.auditor.ssh.client.synchronization.merge;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.crypto.ModelCryptor;
import com.server.auditor.ssh.client.crypto.RemoteCryptor;
import com.server.auditor.ssh.client.database.adapters.DbAdapterAbstract;
import com.server.auditor.ssh.client.database.models.SyncableDBModel;
import com.server.auditor.ssh.client.synchronization.SyncIntentService.MergeType;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BaseFullData;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeleteSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes one kind of the server's records into its table as synced, updating the row an item came
 * from (same server id, or the echoed local id); a row deleted here and not yet sent stays deleted.
 * FirstMerge takes the answer as the whole set: rows with a server id it does not list are removed;
 * rows never sent are kept for the next upload.
 */
public class BulkMerge<F extends BaseFullData, M extends SyncableDBModel> {
    /**
     * Picks this record kind's server ids out of the delete set.
     */
    protected interface Deleted {
        List<Long> get(DeleteSet deleteSet);
    }

    /** The item as a model with local references; old is the row it replaces, or null. */
    protected interface Converter<F, M> {
        /**
         * The converter builds a new model, and merge sets the server id, time and status on it
         * afterwards.
         */
        M toModel(F item, M old);
    }

    private final DbAdapterAbstract<M> mAdapter;
    private final Deleted mDeleted;
    private final Converter<F, M> mConverter;

    protected BulkMerge(DbAdapterAbstract<M> adapter, Deleted deleted, Converter<F, M> converter) {
        mAdapter = adapter;
        mDeleted = deleted;
        mConverter = converter;
    }

    protected static AppComponents app() {
        return AppComponents.getInstance();
    }

    /** The local _id of the record with that server id, or null. */
    protected static Long local(DbAdapterAbstract<?> adapter, Long idOnServer) {
        // A null server id is not looked up and maps to null, the same as an unknown one.
        SyncableDBModel row = idOnServer == null ? null : adapter.getItemByRemoteId(idOnServer);
        return row == null ? null : row.getIdInDatabase();
    }

    /**
     * The steps run in a fixed order: items, then the server's deletions, then, for FirstMerge
     * only, the removal of unlisted rows. Either input may be null.
     */
    public void merge(List<F> items, DeleteSet deleteSet, MergeType mergeType) {
        // This collects the server ids present in this answer. Only FirstMerge uses it.
        Set<Long> listed = new HashSet<>();
        for (int n = 0; items != null && n < items.size(); n++) {
            F item = items.get(n);
            listed.add(item.mId);
            // Decryption happens in place, so it must come before the converter reads the item.
            new ModelCryptor(new RemoteCryptor()).decrypt(item, item.getClass());
            M old = mAdapter.getItemByRemoteId(item.mId);
            // An item created here comes back with our local id. It matches only if that row has
            // no server id yet, so an already synced row is never taken over.
            if (old == null && item.mLocalId != null) {
                old = mAdapter.getItemByLocalId(item.mLocalId);
                old = old != null && old.getIdOnServer() == null ? old : null;
            }
            // A row deleted here but not yet sent stays deleted. Its id is already in listed, so
            // FirstMerge keeps it too.
            if (old != null && old.getStatus() == SyncableDBModel.STATUS_DELETED) {
                continue;
            }
            M model = mConverter.toModel(item, old);
            model.setIdOnServer(item.mId);
            model.setUpdatedAtTime(item.mUpdatedAt);
            model.setStatus(SyncableDBModel.STATUS_SYNCED);
            if (old == null) {
                mAdapter.add(model);
            } else {
                // The row is edited under its own local id, so the _id values that other records
                // refer to stay valid.
                mAdapter.editByLocalId(old.getIdInDatabase(), model);
            }
        }
        List<Long> deleted = deleteSet == null ? null : mDeleted.get(deleteSet);
        for (int n = 0; deleted != null && n < deleted.size(); n++) {
            // Deletions run after the items, so a record both listed and deleted ends up removed.
            mAdapter.removeItemByRemoteId(deleted.get(n));
        }
        if (mergeType == MergeType.FirstMerge) {
            // Rows without a server id were never uploaded, and they are kept for the next upload.
            for (M row : mAdapter.getItemList("id_on_server IS NOT NULL")) {
                if (!listed.contains(row.getIdOnServer())) {
                    mAdapter.removeItemByLocalId(row.getIdInDatabase());
                }
            }
        }
    }
}
