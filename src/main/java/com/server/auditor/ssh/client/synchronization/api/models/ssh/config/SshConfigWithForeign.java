/*
 * Holds the base SSH config settings plus three nullable Long foreign ids for identity, startup
 * snippet and proxy command. They use the same JSON keys as SshConfigBulk, but because they are
 * Long, they cannot hold the "<set>/<id>" string form. The getters return these ids as stored. The
 * Parcel layout is the base data followed by identity, proxy and snippet.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SshConfigWithForeign extends SshConfigWithoutForeign {
    @Expose
    @SerializedName("identity")
    private Long mIdentityId;
    @Expose
    @SerializedName("startup_snippet")
    private Long mStartupSnippetId;
    @Expose
    @SerializedName("proxycommand")
    private Long mProxyCommandId;


    /**
     * Leaves every field null.
     */
    public SshConfigWithForeign(){}

    /**
     * Order is identity, proxy, snippet, not the field declaration order; writeToParcel uses the
     * same order.
     */
    public SshConfigWithForeign(Parcel in) {
        super(in);
        mIdentityId = (Long) in.readValue(Long.class.getClassLoader());
        mProxyCommandId = (Long) in.readValue(Long.class.getClassLoader());
        mStartupSnippetId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * The int and boolean parameters are autoboxed into the base class's wrapper fields, so
     * objects built here never have null for those settings.
     */
    public SshConfigWithForeign(String colorScheme, int port, int fontSize, boolean strictHostKeyCheck,
                                boolean useSshKey, int timeout, boolean isForwardPorts,
                                int keepAlivePackages, String charset, boolean cursorBlink,
                                boolean isUseMosh, String moshServerCommand, Long identityId,
                                Long proxyId, Long snippetId, String envVariables) {
        super(colorScheme, port, fontSize, strictHostKeyCheck, useSshKey, timeout, isForwardPorts, keepAlivePackages, charset,
                cursorBlink, isUseMosh, moshServerCommand, envVariables);

        // Any of these ids may be null, meaning there is no reference.
        mIdentityId = identityId;
        mProxyCommandId = proxyId;
        mStartupSnippetId = snippetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getIdentityId() {
        return mIdentityId;
    }

    public Long getProxyId() {
        return mProxyCommandId;
    }

    public Long getStartupSnippetId() {
        return mStartupSnippetId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue records null as its own value type, so missing ids come back as null and not
        // as 0.
        dest.writeValue(mIdentityId);
        dest.writeValue(mProxyCommandId);
        dest.writeValue(mStartupSnippetId);
    }

    public static final Parcelable.Creator<SshConfigWithForeign> CREATOR = new Parcelable.Creator<SshConfigWithForeign>() {
        @Override
        public SshConfigWithForeign createFromParcel(Parcel in) {
            return new SshConfigWithForeign(in);
        }

        @Override
        public SshConfigWithForeign[] newArray(int size) {
            return new SshConfigWithForeign[size];
        }
    };
}
