/*
 * Abstract base that holds the host fields the host payloads share and maps them to JSON keys for
 * Gson. Subclasses call super.writeToParcel first and then append their own fields, so this fixed
 * order of six strings must match the Parcel constructor exactly. The icon goes through
 * FirstLaunchUtils.normalizeIcon both when built from arguments and when read from a Parcel.
 */
package com.server.auditor.ssh.client.synchronization.api.models.host;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.annotations.SearchableField;
import com.server.auditor.ssh.client.utils.FirstLaunchUtils;

public abstract class HostWithoutForeign implements Parcelable{

    /**
     * The two values that the backspace field can take when set by the argument constructor.
     */
    public final static String DEFAULT_BACKSPACE = "default";
    public final static String LEGACY_BACKSPACE = "legacy";

    @SerializedName("address")
    @Expose
    @SearchableField
    public String mAddress;

    @SerializedName("os_name")
    @Expose
    public String mOsName;

    @SerializedName("label")
    @Expose
    @SearchableField
    public String mLabel;

    @SerializedName("icon")
    public String mIcon;

    @SerializedName("interaction_date")
    @Expose
    private String mInteractionDate;

    @SerializedName("backspace")
    @Expose
    private String mBackspaceType;

    /**
     * Leaves every field null.
     */
    public HostWithoutForeign() {
    }

    public HostWithoutForeign(String address,
                              String label,
                              String osName,
                              String icon,
                              String interactionDate,
                              Boolean legacyBackspace) {

        mAddress = address;
        mOsName = osName;
        mLabel = label;
        mIcon = FirstLaunchUtils.normalizeIcon(icon);
        mInteractionDate = interactionDate;

        // legacyBackspace is a Boolean that is unboxed here, so passing null throws a
        // NullPointerException; true gives "legacy" and false gives "default".
        if (legacyBackspace) {
            mBackspaceType = LEGACY_BACKSPACE;
        }else {
            mBackspaceType = DEFAULT_BACKSPACE;
        }
    }

    public HostWithoutForeign(Parcel in) {
        mAddress = in.readString();
        mOsName = in.readString();
        mLabel = in.readString();
        // The icon is normalized again on read, so a parceled copy matches one built from
        // arguments.
        mIcon = FirstLaunchUtils.normalizeIcon(in.readString());
        mInteractionDate = in.readString();
        mBackspaceType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeString(mOsName);
        dest.writeString(mLabel);
        dest.writeString(mIcon);
        dest.writeString(mInteractionDate);
        dest.writeString(mBackspaceType);
    }

    public String getAddress() {
        return mAddress;
    }

    public String getOsName() {
        return mOsName;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getInteractionDate() {
        return mInteractionDate;
    }

    public String getBackspaceType() {
        return mBackspaceType;
    }
}
