/*
 * Builds the bulk-sync payload for an SSH config: the base settings plus identity, startup snippet
 * and proxy command references and an update timestamp. Each reference field is an Object because
 * it holds either the Long server id or a "<set>/<id>" string. The string form is used when the
 * local database has no row with that remote id. Three transient flags record which form each
 * field holds, and Gson skips them because they are transient. The Parcel constructor reads these
 * flags to know what it is restoring.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

/**
 * @see com.google.gson.Gson
 */
public class SshConfigBulk extends SshConfigWithoutForeign implements Parcelable {
    @Expose
    @SerializedName("identity")
    private Object mIdentityId;
    @Expose
    @SerializedName("startup_snippet")
    private Object mSnippetId;
    @Expose
    @SerializedName("proxycommand")
    private Object mProxyId;
    @Expose
    @SerializedName("updated_at")
    public String mUpdatedAt;

    /**
     * True when the matching reference field was replaced by a "<set>/<id>" string in the
     * constructor.
     */
    private transient boolean mLocalIdentityId = false;
    private transient boolean mLocalProxyId = false;
    private transient boolean mLocalSnippetId = false;

    /**
     * Mirrors writeToParcel: base fields, then the three flags, then identity, proxy and snippet
     * in that order, then the timestamp. This order differs from the field declaration order.
     */
    public SshConfigBulk(Parcel in) {
        super(in);
        // Length 3 must match the array written in writeToParcel, or readBooleanArray cannot fill
        // it.
        boolean flags[] = new boolean[3];
        in.readBooleanArray(flags);
        mLocalIdentityId = flags[0];
        mLocalProxyId = flags[1];
        mLocalSnippetId = flags[2];
        // The flag chooses which class loader is passed for each reference value.
        if (mLocalIdentityId) {
            mIdentityId = in.readValue(String.class.getClassLoader());
        } else {
            mIdentityId = in.readValue(Long.class.getClassLoader());
        }
        if (mLocalProxyId) {
            mProxyId = in.readValue(String.class.getClassLoader());
        } else {
            mProxyId = in.readValue(Long.class.getClassLoader());
        }
        if (mLocalSnippetId) {
            mSnippetId = in.readValue(String.class.getClassLoader());
        } else {
            mSnippetId = in.readValue(Long.class.getClassLoader());
        }
        mUpdatedAt = in.readString();
    }

    // Ids without a matching synced record are sent as "<set>/<id>" references instead
    public SshConfigBulk(String colorScheme, Integer port, Integer fontSize, Boolean strictHostKeyCheck, Boolean useSshKey, Integer timeout,
                         Boolean isForwardPorts, Integer keepAlivePackages, Boolean cursorBlink, Boolean isUseMosh,
                         String moshServerCommand, String charset, Long identityId, Long proxyId, Long snippetId, String updatedAt, String envVariables) {
        // This constructor takes charset after moshServerCommand, but it passes charset in the
        // position the base constructor expects, right after keepAlivePackages.
        super(colorScheme, port, fontSize, strictHostKeyCheck, useSshKey, timeout, isForwardPorts, keepAlivePackages, charset,
                cursorBlink, isUseMosh, moshServerCommand, envVariables);

        // Keeps the raw Long ids for now; the lookups below replace each one only when no local
        // row matches.
        mIdentityId = identityId;
        mProxyId = proxyId;
        mSnippetId = snippetId;
        mUpdatedAt = updatedAt;

        IdentityDBModel identityDBModel;
        ProxyDBModel proxyDBModel;
        SnippetDBModel snippetDBModel;
        if (identityId != null) {
            // Looks up the row by its remote id. If none is found, an identityId of 7 becomes
            // "identity_set/7" and the flag is set.
            identityDBModel = AppComponents.getInstance().getIdentityDBAdapter().getItemByRemoteId(identityId);
            if (identityDBModel == null) {
                mIdentityId = String.format("%s/%s", "identity_set", identityId);
                mLocalIdentityId = true;
            }
        }
        // Runs after the lookup, even when identityId is null. When identity is not synced, it
        // clears either form of the reference set above.
        if (!SyncServiceHelper.isIdentitySynced()) {
            mIdentityId = null;
        }
        // Proxy and snippet follow the same lookup pattern with no sync check; a missing proxyId
        // of 3 becomes "proxycommand_set/3".
        if (proxyId != null) {
            proxyDBModel = AppComponents.getInstance().getProxyDBAdapter().getItemByRemoteId(proxyId);
            if (proxyDBModel == null) {
                mProxyId = String.format("%s/%s", "proxycommand_set", proxyId);
                mLocalProxyId = true;
            }
        }
        if (snippetId != null) {
            snippetDBModel = AppComponents.getInstance().getSnippetDBAdapter().getItemByRemoteId(snippetId);
            if (snippetDBModel == null) {
                mSnippetId = String.format("%s/%s", "snippet_set", snippetId);
                mLocalSnippetId = true;
            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Changes only the value; mLocalIdentityId keeps whatever the constructor set, and that flag
     * is what gets written to a Parcel.
     */
    public void setIdentityId(Object identityId) {
        mIdentityId = identityId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flags are written before the values because the reader needs them first.
        boolean referenceFlags[] = new boolean[3];
        referenceFlags[0] = mLocalIdentityId;
        referenceFlags[1] = mLocalProxyId;
        referenceFlags[2] = mLocalSnippetId;
        dest.writeBooleanArray(referenceFlags);
        // writeValue tags each value's type, so null, Long and String values all come back as the
        // same type.
        dest.writeValue(mIdentityId);
        dest.writeValue(mProxyId);
        dest.writeValue(mSnippetId);
        dest.writeString(mUpdatedAt);
    }

    public static final Creator<SshConfigBulk> CREATOR = new Creator<SshConfigBulk>() {
        @Override
        public SshConfigBulk createFromParcel(Parcel in) {
            return new SshConfigBulk(in);
        }

        @Override
        public SshConfigBulk[] newArray(int size) {
            return new SshConfigBulk[size];
        }
    };
}
