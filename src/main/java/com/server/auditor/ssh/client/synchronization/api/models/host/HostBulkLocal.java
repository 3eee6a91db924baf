/*
 * Builds a host bulk item that names the host by its local database id under "local_id".
 * BULK_CREATOR gives BulkApiAdapter a function from a stored host to this item. It reads the
 * host's API view, and that view supplies the address, labels and the three reference ids.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

/**
 * Bulk host item keyed by its local _id, sent as "local_id", made from the host_api view.
 */
public class HostBulkLocal extends HostBulk {
    /**
     * Written as "local_id", whereas HostBulkRemote writes its id as "id". The two creators differ
     * only in which id they send and the key they send it under.
     */
    @Expose
    @SerializedName("local_id")
    private Long mId;

    /**
     * For each host, the creator asks the host adapter for its API view, then adds the row's local
     * id and update time, which that view does not carry.
     */
    public static final BulkApiAdapter.BulkItemCreator<HostBulk, HostDBModel> BULK_CREATOR = item ->
            new HostBulkLocal(AppComponents.getInstance().getHostDBAdapter().getModelForApi(item), item.getIdInDatabase(), item.getUpdatedAtTime());

    public HostBulkLocal(HostWithForeign host, Long id, String updatedAt) {
        // The constant sits on the left of equals, so a null backspace type gives false rather
        // than throwing.
        super(host.getAddress(), host.getLabel(), host.getOsName(), host.getIcon(), host.getSshConfigId(), host.getTelnetConfigId(),
                host.getGroupId(), updatedAt, host.getInteractionDate(), LEGACY_BACKSPACE.equals(host.getBackspaceType()));
        // Set after the super call, because Java requires the superclass constructor to run first.
        mId = id;
    }
}
