/*
 * Bulk item variant that adds the config's local database id under the JSON key "local_id".
 * BULK_CREATOR turns a SshRemoteConfigDBModel row into this type. It converts the color scheme to
 * its API form and passes the row's identity, proxy and startup snippet ids to the parent
 * constructor, which resolves them. The Parcel data is the parent's layout with the id appended.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.VariablesConverter;
import com.server.auditor.ssh.client.synchronization.api.adapters.BulkApiAdapter;

import org.apache.commons.lang3.Validate;

public class SshConfigBulkLocal extends SshConfigBulk implements Parcelable{
    @Expose
    @SerializedName("local_id")
    private Long mId;

    /* Creates bulk items of ssh configs with Long(idInDatabase) */
    public static final BulkApiAdapter.BulkItemCreator<SshConfigBulk, SshRemoteConfigDBModel> BULK_CREATOR = new BulkApiAdapter.BulkItemCreator<SshConfigBulk, SshRemoteConfigDBModel>() {
        @Override
        public SshConfigBulk createItem(SshRemoteConfigDBModel item) {
            // Throws NullPointerException for a null row before any getter is called on it.
            Validate.notNull(item);

            // Arguments follow this class's constructor order, with charset right after
            // keepAlivePackages, not the parent's order. The id passed is getIdInDatabase, not the
            // server id.
            return new SshConfigBulkLocal(VariablesConverter.deconvertToAPIColorScheme(item.getColorScheme()), item.getPort(),
                    item.getFontSize(), item.isStrictCheckHostKey(), item.isUseSshKey(), item.getTimeout(), item.isIsPortForwarding(),
                    item.getKeepAlivePackages(), item.getCharset(), item.isIsCursorBlink(), item.isUseMosh(), item.getMoshServerCommand(),
                    item.getIdentityId(), item.getProxyId(), item.getStartupSnippetId(), item.getIdInDatabase(), item.getUpdatedAtTime(),
                    item.getEnvironmentVariables());
        }
    };

    public SshConfigBulkLocal(String colorScheme, Integer port, Integer fontSize, Boolean strictHostKeyCheck, Boolean useSshKey,
                              Integer timeout, Boolean isForwardPorts, Integer keepAlivePackages, String charset, Boolean cursorBlink,
                              Boolean isUseMosh, String moshServerCommand, Long identityId, Long proxyId, Long snippetId, Long id,
                              String updatedAt, String envVariables) {
        // Moves charset into the parent constructor's slot after moshServerCommand; the parent
        // then restores the base order.
        super(colorScheme, port, fontSize, strictHostKeyCheck, useSshKey, timeout,isForwardPorts, keepAlivePackages,
                cursorBlink, isUseMosh, moshServerCommand, charset, identityId, proxyId, snippetId, updatedAt, envVariables);
        // Stored only after super returns, so the parent's reference lookups never see it.
        mId = id;
    }

    public SshConfigBulkLocal(Parcel in) {
        super(in);
        // Read last because writeToParcel appends it after all of the parent's data.
        mId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeLong unboxes the Long, so mId must be non-null when the object is parcelled.
        dest.writeLong(mId);
    }

    public static final Creator<SshConfigBulkLocal> CREATOR = new Creator<SshConfigBulkLocal>() {
        @Override
        public SshConfigBulkLocal createFromParcel(Parcel in) {
            return new SshConfigBulkLocal(in);
        }

        @Override
        public SshConfigBulkLocal[] newArray(int size) {
            return new SshConfigBulkLocal[size];
        }
    };
}
