/*
 * Carries one host in a bulk sync payload: the shared host fields plus group, SSH config and
 * telnet config references and an updated_at stamp, named for Gson by their JSON keys. Each
 * reference is either the Long id that was passed in or, when no local row has that remote id, a
 * String "<set>/<id>". The Parcel constructor and writeToParcel must keep the same order: base
 * fields first, then the three references, then updated_at.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;

public class HostBulk extends HostWithoutForeign implements Parcelable {

    /**
     * Object rather than Long, because the constructor may replace the id with a String path.
     */
    @SerializedName("group")
    @Expose
    private Object mGroupId;

    @SerializedName("ssh_config")
    @Expose
    private Object mSshConfigId;

    @SerializedName("telnet_config")
    @Expose
    private Object mTelnetConfigId;

    @SerializedName("updated_at")
    @Expose
    private String mUpdatedAt;

    /**
     * Reads the base fields, then the references and updated_at, in the order writeToParcel
     * writes them.
     */
    public HostBulk(Parcel in) {
        super(in);
        // readValue returns the type writeValue stored, so a Long comes back as a Long and a
        // "<set>/<id>" path as a String.
        mGroupId = in.readValue(HostBulk.class.getClassLoader());
        mSshConfigId = in.readValue(HostBulk.class.getClassLoader());
        mTelnetConfigId = in.readValue(HostBulk.class.getClassLoader());
        mUpdatedAt = in.readString();
    }

    /**
     * Each non-null id triggers a database lookup through AppComponents, so that instance and its
     * adapters must be ready before a host is built this way.
     */
    public HostBulk(String address,
                    String label,
                    String osName,
                    String icon,
                    Long sshConfigId,
                    Long telnetConfigId,
                    Long groupId,
                    String updatedAt,
                    String interactionDate,
                    Boolean legacyBackspace) {

        super(address, label, osName, icon, interactionDate, legacyBackspace);

        mGroupId = groupId;
        mSshConfigId = sshConfigId;
        mTelnetConfigId = telnetConfigId;
        mUpdatedAt = updatedAt;

        // Ids unknown locally are sent as a path into the bulk set instead of a plain id
        if (groupId != null) {
            GroupDBModel group = AppComponents.getInstance().getGroupDBAdapter().getItemByRemoteId(groupId);
            if (group == null) {
                // mGroupId still holds the Long here, so groupId 42 with no local group gives
                // "group_set/42".
                mGroupId = String.format("%s/%s", "group_set", mGroupId);
            }
        }

        if (sshConfigId != null) {
            SshRemoteConfigDBModel model = AppComponents.getInstance().getSshConfigDBAdapter().getItemByRemoteId(sshConfigId);
            if (model == null) {
                // For example, an sshConfigId of 9 with no local config gives "sshconfig_set/9".
                mSshConfigId = String.format("%s/%s", "sshconfig_set", mSshConfigId);
            }
        }

        if (telnetConfigId != null) {
            TelnetRemoteConfigDBModel model = AppComponents.getInstance().getTelnetConfigDBAdapter().getItemByRemoteId(telnetConfigId);
            if (model == null) {
                // For example, a telnetConfigId of 5 with no local config gives
                // "telnetconfig_set/5".
                mTelnetConfigId = String.format("%s/%s", "telnetconfig_set", mTelnetConfigId);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The references are a Long or a "<set>/<id>" String, which writeValue both keeps.
        super.writeToParcel(dest, flags);
        dest.writeValue(mGroupId);
        dest.writeValue(mSshConfigId);
        dest.writeValue(mTelnetConfigId);
        dest.writeString(mUpdatedAt);
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<HostBulk> CREATOR = new Creator<HostBulk>() {
        @Override
        public HostBulk createFromParcel(Parcel in) {
            return new HostBulk(in);
        }

        @Override
        public HostBulk[] newArray(int size) {
            return new HostBulk[size];
        }
    };
}
