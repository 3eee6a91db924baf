/*
 * Bulk item variant that adds the config's server id under the JSON key "id". Its BULK_CREATOR
 * maps a SshRemoteConfigDBModel row the same way as the local variant but passes getIdOnServer.
 * The parent constructor resolves the identity, proxy and snippet references, and the Parcel data
 * is the parent's layout followed by this id.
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

public class SshConfigBulkRemote extends SshConfigBulk implements Parcelable {
    @Expose
    @SerializedName("id")
    private Long mId;

    /* Creates bulk items of ssh configs with Long(idOnServer) */
    public static final BulkApiAdapter.BulkItemCreator<SshConfigBulk, SshRemoteConfigDBModel> BULK_CREATOR = new BulkApiAdapter.BulkItemCreator<SshConfigBulk, SshRemoteConfigDBModel>() {
        @Override
        public SshConfigBulk createItem(SshRemoteConfigDBModel item) {
            // A null row causes a NullPointerException here, before any getter runs.
            Validate.notNull(item);

            // The color scheme is converted to its API form, and the parent lowercases it again if
            // it is non-empty. Arguments use this constructor's order, with charset after
            // keepAlivePackages.
            return new SshConfigBulkRemote(VariablesConverter.deconvertToAPIColorScheme(item.getColorScheme()), item.getPort(), item.getFontSize(), item.isStrictCheckHostKey(),
                    item.isUseSshKey(), item.getTimeout(), item.isIsPortForwarding(), item.getKeepAlivePackages(), item.getCharset(), item.isIsCursorBlink(),
                    item.isUseMosh(), item.getMoshServerCommand(), item.getIdentityId(), item.getProxyId(), item.getStartupSnippetId(), item.getIdOnServer(),
                    item.getUpdatedAtTime(), item.getEnvironmentVariables());
        }
    };

    public SshConfigBulkRemote(String colorScheme, Integer port, Integer fontSize, Boolean strictHostKeyCheck, Boolean useSshKey,
                               Integer timeout, Boolean isForwardPorts, Integer keepAlivePackages, String charset, Boolean cursorBlink,
                               Boolean isUseMosh, String moshServerCommand, Long identityId, Long proxyId, Long snippetId, Long id,
                               String updatedAt, String envVariables) {
        // charset moves from this constructor's position to the parent's, after moshServerCommand.
        super(colorScheme, port, fontSize, strictHostKeyCheck, useSshKey, timeout, isForwardPorts, keepAlivePackages,
                cursorBlink, isUseMosh, moshServerCommand, charset, identityId, proxyId, snippetId, updatedAt, envVariables);
        // Stored only after the parent's reference lookups have finished.
        mId = id;
    }

    public SshConfigBulkRemote(Parcel in) {
        super(in);
        // Must stay the last read, matching the append in writeToParcel.
        mId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Unboxing for writeLong requires mId to be non-null at this point.
        dest.writeLong(mId);
    }

    public static final Creator<SshConfigBulkRemote> CREATOR = new Creator<SshConfigBulkRemote>() {
        @Override
        public SshConfigBulkRemote createFromParcel(Parcel in) {
            return new SshConfigBulkRemote(in);
        }

        @Override
        public SshConfigBulkRemote[] newArray(int size) {
            return new SshConfigBulkRemote[size];
        }
    };
}
